/*
 * Static setters that each put one dependency into a package-visible field of a BookingScheduler.
 * The field is picked by the parameter's type, not by the method name; for example, setLogger
 * fills viewLoader with a RequestExecutor. Each call overwrites the field, and nothing checks for
 * null.
 */
package app.presenter;

import api.RequestExecutor;
import app.data.ClientStorage;
import app.data.EventDao;
import app.data.ReminderStorage;
import app.data.WaitingListDao;
import app.db.provider.ClientRepository;
import app.db.provider.EventCache;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.db.provider.TaskCache;

/**
 * Holds no state of its own, so the setters can run in any order, and only the last value given
 * for a field stays.
 */
public final class ClientDependencyBinder {
    public static void setInteractor(BookingScheduler target, ClientStorage instance) {
        target.eventSink = instance;
    }

    public static void setRepository(BookingScheduler target, EventCache instance) {
        target.notifier = instance;
    }

    public static void setSettings(BookingScheduler target, ClientRepository instance) {
        target.catalog = instance;
    }

    public static void setTracker(BookingScheduler target, MasterRepository instance) {
        target.project = instance;
    }

    public static void setNavigator(BookingScheduler target, ItemCache instance) {
        target.unitConverter = instance;
    }

    public static void setPreferences(BookingScheduler target, TaskCache instance) {
        target.itemList = instance;
    }

    public static void setCache(BookingScheduler target, ReminderStorage instance) {
        target.eventLog = instance;
    }

    public static void setStorage(BookingScheduler target, EventDao instance) {
        target.bookingStore = instance;
    }

    public static void setLogger(BookingScheduler target, RequestExecutor instance) {
        target.viewLoader = instance;
    }

    public static void setView(BookingScheduler target, WaitingListDao instance) {
        target.sessionStore = instance;
    }
}
