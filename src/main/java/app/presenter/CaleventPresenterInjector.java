/*
 * Sets each package-private dependency field of CaleventPresenter, one static method per field,
 * sixteen in all, with no checks or logic. Three method names differ from the fields they set:
 * injectDayRepository sets dayCacheStore, injectEventSync sets eventSyncStore and injectWorkHours
 * sets workHoursStore. The presenter's constructor reads calendarManager and starts a request
 * through requestExecutor and dayLoader right after its inject call, so those must already be set
 * by then.
 */
package app.presenter;

import app.data.ClientCategoryStorage;
import app.data.ClientStorage;
import app.data.EventDao;
import app.data.MasterDao;
import app.data.ReminderStorage;
import app.data.RemindersDao;
import app.data.SentSmsDao;
import app.data.ServicesDao;
import app.data.SpecialScheduleDao;
import app.db.provider.ClientRepository;
import app.db.provider.EventCache;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.db.provider.TaskCache;
import api.ApiService;
import api.RequestExecutor;

/**
 * Holds only static methods; renaming a presenter field or making it private breaks the matching
 * assignment here.
 */
public final class CaleventPresenterInjector {
    public static void injectDayRepository(CaleventPresenter target, ClientCategoryStorage dayRepository) {
        target.dayCacheStore = dayRepository;
    }

    public static void injectEventCreator(CaleventPresenter target, ClientStorage eventCreator) {
        target.eventCreator = eventCreator;
    }

    public static void injectEventCache(CaleventPresenter target, EventCache eventCache) {
        target.eventCache = eventCache;
    }

    public static void injectUnitStore(CaleventPresenter target, ClientRepository unitStore) {
        target.unitStore = unitStore;
    }

    /**
     * calendarManager is read inside the presenter's constructor, so it cannot be supplied later.
     */
    public static void injectCalendarManager(CaleventPresenter target, MasterRepository calendarManager) {
        target.calendarManager = calendarManager;
    }

    public static void injectUnitRegistry(CaleventPresenter target, ItemCache unitRegistry) {
        target.unitRegistry = unitRegistry;
    }

    public static void injectPreferences(CaleventPresenter target, TaskCache preferences) {
        target.preferences = preferences;
    }

    public static void injectEventSync(CaleventPresenter target, ReminderStorage eventSync) {
        target.eventSyncStore = eventSync;
    }

    public static void injectEventRepository(CaleventPresenter target, EventDao eventRepository) {
        target.eventRepository = eventRepository;
    }

    public static void injectCalendarStore(CaleventPresenter target, MasterDao calendarStore) {
        target.calendarStore = calendarStore;
    }

    public static void injectRequestExecutor(CaleventPresenter target, RequestExecutor requestExecutor) {
        target.requestExecutor = requestExecutor;
    }

    public static void injectApiService(CaleventPresenter target, ApiService apiService) {
        target.apiService = apiService;
    }

    public static void injectWorkHours(CaleventPresenter target, RemindersDao workHours) {
        target.workHoursStore = workHours;
    }

    public static void injectSettingsStore(CaleventPresenter target, SentSmsDao settingsStore) {
        target.settingsStore = settingsStore;
    }

    public static void injectAccountStore(CaleventPresenter target, ServicesDao accountStore) {
        target.accountStore = accountStore;
    }

    public static void injectDayLoader(CaleventPresenter target, SpecialScheduleDao dayLoader) {
        target.dayLoader = dayLoader;
    }
}
