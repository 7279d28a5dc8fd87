/*
 * Implements AppComponent by wiring 29 providers once in the constructor and then filling objects
 * through static setter classes. initialize wraps each factory in DoubleCheck, so within one
 * component each dependency is created on its first get() and that same instance is returned
 * afterwards to every injected object. Each public inject overload forwards to a private helper
 * that calls get() on the providers it needs and passes the results to setters. Builder supplies
 * the two modules. Only ContextBinder and ContextModule read AppModule; every other provider comes
 * from DatabaseModule.
 */
package net.garvotro.app;

import javax.inject.Provider;

import android.database.sqlite.SQLiteOpenHelper;

import app.data.BadReminderStorage;
import app.data.ClientBalanceStorage;
import app.data.ClientCategoryStorage;
import app.data.ClientStorage;
import app.data.EventDao;
import app.data.ImageUploadDao;
import app.data.LocalSettingsDao;
import app.data.MasterDao;
import app.data.MoneyCategoryDao;
import app.data.MoneyDao;
import app.data.NotificationDao;
import app.data.ReminderStorage;
import app.data.RemindersDao;
import app.data.ReviewsDao;
import app.data.SentSmsDao;
import app.data.ServiceCategoriesDao;
import app.data.ServicesDao;
import app.data.SpecialScheduleDao;
import app.data.SupportDao;
import app.data.WaitingListDao;

import app.db.provider.ArchiveDaoFactory;
import app.db.provider.AttachmentDaoFactory;
import app.db.provider.ChangeTrackerFactory;
import app.db.provider.ClientRepository;
import db.DatabaseFactory;
import app.db.provider.DatabaseHelperFactory;
import app.db.provider.DatabaseModule;
import app.db.provider.EventCache;
import app.db.provider.ExportDaoFactory;
import app.db.provider.FilterDaoFactory;
import app.db.provider.HistoryDaoFactory;
import app.db.provider.ItemCache;
import app.db.provider.ItemCacheFactory;
import app.db.provider.LabelDaoFactory;
import app.db.provider.ListDaoFactory;
import app.db.provider.MasterRepository;
import app.db.provider.MediaDaoFactory;
import app.db.provider.NoteDaoFactory;
import app.db.provider.ProfileDaoFactory;
import app.db.provider.ReminderDaoFactory;
import db.SentSmsDaoFactory;
import app.db.provider.SerializerFactory;
import db.ServiceCategoriesDaoFactory;
import db.ServicesDaoFactory;
import app.db.provider.SessionDaoFactory;
import app.db.provider.SettingDaoFactory;
import app.db.provider.ShareDaoFactory;
import db.SpecialScheduleDaoFactory;
import app.db.provider.SyncTaskFactory;
import app.db.provider.TagDaoFactory;
import app.db.provider.TaskCache;
import app.db.provider.TaskCacheFactory;
import app.db.provider.UserDaoFactory;

import app.presenter.BookingScheduler;
import app.presenter.CaleventPresenter;
import app.presenter.CaleventPresenterInjector;
import app.presenter.ClientDependencyBinder;
import app.presenter.ClientListPresenter;
import app.presenter.ClientListPresenterFields;
import app.presenter.ClientProfileBinder;
import app.presenter.ClientProfilePresenter;
import app.presenter.ClientsAnalyticsBinder;
import app.presenter.ClientsAnalyticsPresenter;
import app.presenter.EntryFieldInjector;
import app.presenter.EventEditInjector;
import app.presenter.EventEditPresenter;
import app.presenter.LedgerPresenter;
import app.presenter.LedgerPresenterInjector;
import app.presenter.LoginPresenter;
import app.presenter.LoginPresenterInjector;
import app.presenter.MasterEditPresenter;
import app.presenter.RegistrationHelper;
import app.presenter.RegistrationInjector;
import app.presenter.ReportsPresenter;
import app.presenter.ReportsPresenterBinder;
import app.presenter.SupportTicketManager;
import app.presenter.SupportTicketManagerBinder;
import app.presenter.UnitListInjector;
import app.presenter.UnitListManager;

import app.sync.EventBus;
import sync.EventBusInjector;
import app.sync.SyncInjector;
import app.sync.SyncManager;

import app.util.EntityCache;
import app.util.EntityCacheInjector;
import app.util.PhotoManager;
import app.util.PhotoManagerBinder;
import app.util.ServiceRegistry;
import app.util.ServiceRegistryInjector;
import app.util.SessionManager;
import app.util.SessionManagerInjector;

import api.ApiService;
import api.RequestExecutor;

import net.garvotro.modules.OnlineMasterModulePortfolio;
import net.garvotro.modules.OnlineMasterModulePortfolioFieldSetter;
import net.garvotro.modules.OnlineMasterModuleSettings;
import net.garvotro.modules.OnlineMasterModuleSettingsSetters;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import di.AppComponent;
import di.AppModule;
import di.ContextBinder;
import di.ContextModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

/**
 * Instances come only from Builder.build() because the constructor is private. Each instance owns
 * its own provider set, so two components never share singletons.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Provider fields are assigned only in initialize. Field names don't follow factory names
     * (eventDaoProvider is backed by ReminderDaoFactory, clientStorageProvider by
     * AttachmentDaoFactory), so check initialize before assuming what a field holds.
     */
    private Provider<ApiService> apiServiceProvider;
    private Provider<ClientStorage> clientStorageProvider;
    private Provider<MasterDao> masterDaoProvider;
    private Provider<SentSmsDao> sentSmsDaoProvider;
    /**
     * Created by ChangeTrackerFactory from clientStorageProvider rather than from the database
     * provider.
     */
    private Provider<ClientRepository> clientRepositoryProvider;
    private Provider<EventDao> eventDaoProvider;
    /**
     * From AppModule via ContextModule. It reaches 14 of the 21 inject targets, more than any
     * other provider.
     */
    private Provider<RequestExecutor> requestExecutorProvider;
    /**
     * Root of the database chain; only databaseProvider is built on it.
     */
    private Provider<SQLiteOpenHelper> databaseHelperProvider;
    /**
     * Passed to twenty DAO factories, so those DAOs share one StorIOSQLite instance per component.
     */
    private Provider<StorIOSQLite> databaseProvider;
    /**
     * Created by SyncTaskFactory from eventDaoProvider.
     */
    private Provider<EventCache> eventCacheProvider;
    /**
     * Created by SerializerFactory from masterDaoProvider.
     */
    private Provider<MasterRepository> masterRepositoryProvider;
    private Provider<ServicesDao> servicesDaoProvider;
    private Provider<SpecialScheduleDao> specialScheduleDaoProvider;
    private Provider<ClientCategoryStorage> clientCategoryStorageProvider;
    /**
     * Created by ItemCacheFactory from servicesDaoProvider.
     */
    private Provider<ItemCache> itemCacheProvider;
    /**
     * Created by TaskCacheFactory from waitingListDaoProvider.
     */
    private Provider<TaskCache> taskCacheProvider;
    private Provider<WaitingListDao> waitingListDaoProvider;
    private Provider<RemindersDao> remindersDaoProvider;
    private Provider<ServiceCategoriesDao> serviceCategoriesDaoProvider;
    private Provider<ReviewsDao> reviewsDaoProvider;
    private Provider<LocalSettingsDao> localSettingsDaoProvider;
    private Provider<SupportDao> supportDaoProvider;
    private Provider<ImageUploadDao> imageUploadDaoProvider;
    private Provider<ClientBalanceStorage> clientBalanceStorageProvider;
    private Provider<BadReminderStorage> badReminderStorageProvider;
    private Provider<ReminderStorage> reminderStorageProvider;
    private Provider<MoneyDao> moneyDaoProvider;
    private Provider<MoneyCategoryDao> moneyCategoryDaoProvider;
    /**
     * Read only by the SessionManager helper.
     */
    private Provider<NotificationDao> notificationDaoProvider;

    /**
     * The only caller is Builder.build(), which guarantees both modules are non-null.
     */
    private AppComponentImpl(AppModule appModule, DatabaseModule databaseModule) {
        initialize(appModule, databaseModule);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: a provider passed as a factory argument must already be assigned, or the
     * factory receives null. databaseHelperProvider must come before databaseProvider,
     * databaseProvider before the DAO providers, and each DAO provider before anything built on
     * it. Wrapping in DoubleCheck defers every factory call to the first get(), so no database
     * object is created here.
     */
    private void initialize(AppModule appModule, DatabaseModule databaseModule) {
        // DoubleCheck memoizes with double-checked locking, so concurrent first calls still
        // produce a single instance.
        this.databaseHelperProvider = DoubleCheck.provider(DatabaseHelperFactory.create(databaseModule));
        this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(databaseModule, databaseHelperProvider));
        // The fields are private and read only by the helpers below, so the EventDao is first
        // created by the first inject call that needs it.
        this.eventDaoProvider = DoubleCheck.provider(ReminderDaoFactory.create(databaseModule, databaseProvider));
        this.clientStorageProvider = DoubleCheck.provider(AttachmentDaoFactory.create(databaseModule, databaseProvider));
        this.servicesDaoProvider = DoubleCheck.provider(ServicesDaoFactory.create(databaseModule, databaseProvider));
        this.masterDaoProvider = DoubleCheck.provider(ListDaoFactory.create(databaseModule, databaseProvider));
        this.sentSmsDaoProvider = DoubleCheck.provider(SentSmsDaoFactory.create(databaseModule, databaseProvider));
        // From here through masterRepositoryProvider, each provider is built on a DAO provider
        // assigned above instead of on databaseProvider. Moving one of them above its source would
        // pass null.
        this.clientRepositoryProvider = DoubleCheck.provider(ChangeTrackerFactory.create(databaseModule, clientStorageProvider));
        this.itemCacheProvider = DoubleCheck.provider(ItemCacheFactory.create(databaseModule, servicesDaoProvider));
        this.eventCacheProvider = DoubleCheck.provider(SyncTaskFactory.create(databaseModule, eventDaoProvider));
        this.masterRepositoryProvider = DoubleCheck.provider(SerializerFactory.create(databaseModule, masterDaoProvider));
        // These are the only two providers fed from AppModule. Neither takes another provider, so
        // their position in this method doesn't matter.
        this.apiServiceProvider = DoubleCheck.provider(ContextBinder.create(appModule));
        this.requestExecutorProvider = DoubleCheck.provider(ContextModule.create(appModule));
        this.specialScheduleDaoProvider = DoubleCheck.provider(SpecialScheduleDaoFactory.create(databaseModule, databaseProvider));
        this.clientCategoryStorageProvider = DoubleCheck.provider(NoteDaoFactory.create(databaseModule, databaseProvider));
        this.reminderStorageProvider = DoubleCheck.provider(ArchiveDaoFactory.create(databaseModule, databaseProvider));
        this.waitingListDaoProvider = DoubleCheck.provider(SessionDaoFactory.create(databaseModule, databaseProvider));
        // Depends on waitingListDaoProvider, which is why that provider is assigned on the line
        // before.
        this.taskCacheProvider = DoubleCheck.provider(TaskCacheFactory.create(databaseModule, waitingListDaoProvider));
        this.remindersDaoProvider = DoubleCheck.provider(FilterDaoFactory.create(databaseModule, databaseProvider));
        this.imageUploadDaoProvider = DoubleCheck.provider(LabelDaoFactory.create(databaseModule, databaseProvider));
        this.clientBalanceStorageProvider = DoubleCheck.provider(TagDaoFactory.create(databaseModule, databaseProvider));
        this.moneyDaoProvider = DoubleCheck.provider(ProfileDaoFactory.create(databaseModule, databaseProvider));
        this.moneyCategoryDaoProvider = DoubleCheck.provider(ShareDaoFactory.create(databaseModule, databaseProvider));
        this.supportDaoProvider = DoubleCheck.provider(ExportDaoFactory.create(databaseModule, databaseProvider));
        this.reviewsDaoProvider = DoubleCheck.provider(HistoryDaoFactory.create(databaseModule, databaseProvider));
        this.localSettingsDaoProvider = DoubleCheck.provider(MediaDaoFactory.create(databaseModule, databaseProvider));
        this.badReminderStorageProvider = DoubleCheck.provider(UserDaoFactory.create(databaseModule, databaseProvider));
        this.notificationDaoProvider = DoubleCheck.provider(SettingDaoFactory.create(databaseModule, databaseProvider));
        this.serviceCategoriesDaoProvider = DoubleCheck.provider(ServiceCategoriesDaoFactory.create(databaseModule, databaseProvider));
    }

    /**
     * Each public inject method fills the object passed in and returns nothing. The parameter
     * type decides which set of fields is filled.
     */
    @Override
    public void inject(ServiceRegistry serviceRegistry) {
        // The overload is chosen by the argument's static type, so an object passed through a
        // ServiceRegistry reference gets only the ServiceRegistryInjector setters. The helper's
        // returned object is discarded.
        injectStartupMembers(serviceRegistry);
    }

    /**
     * Helper method names don't describe their targets (injectEventHandlerMembers fills a
     * ClientListPresenter). When editing a target's wiring, follow the call, not the name.
     */
    @Override
    public void inject(ClientListPresenter clientListPresenter) {
        injectEventHandlerMembers(clientListPresenter);
    }

    @Override
    public void inject(ClientProfilePresenter clientProfilePresenter) {
        injectReminderMembers(clientProfilePresenter);
    }

    @Override
    public void inject(RegistrationHelper registrationHelper) {
        injectNotificationMembers(registrationHelper);
    }

    @Override
    public void inject(EventEditPresenter eventEditPresenter) {
        injectSyncWorkerMembers(eventEditPresenter);
    }

    @Override
    public void inject(SyncManager syncManager) {
        injectSettingsStoreMembers(syncManager);
    }

    @Override
    public void inject(SessionManager sessionManager) {
        injectBootReceiverMembers(sessionManager);
    }

    @Override
    public void inject(EntityCache entityCache) {
        injectRefreshMembers(entityCache);
    }

    @Override
    public void inject(LoginPresenter loginPresenter) {
        injectAlertTaskMembers(loginPresenter);
    }

    @Override
    public void inject(UnitListManager unitListManager) {
        injectWidgetTaskMembers(unitListManager);
    }

    @Override
    public void inject(BookingScheduler bookingScheduler) {
        injectWidgetMembers(bookingScheduler);
    }

    @Override
    public void inject(LedgerPresenter ledgerPresenter) {
        injectTickerTaskMembers(ledgerPresenter);
    }

    @Override
    public void inject(OnlineMasterModuleSettings onlineMasterModuleSettings) {
        injectSettingsMembers(onlineMasterModuleSettings);
    }

    @Override
    public void inject(EventBus eventBus) {
        injectAlarmMembers(eventBus);
    }

    @Override
    public void inject(ReportsPresenter reportsPresenter) {
        injectBroadcastMembers(reportsPresenter);
    }

    @Override
    public void inject(OnlineMasterModulePortfolio onlineMasterModulePortfolio) {
        injectPortfolioMembers(onlineMasterModulePortfolio);
    }

    @Override
    public void inject(CaleventPresenter caleventPresenter) {
        injectTradeTaskMembers(caleventPresenter);
    }

    @Override
    public void inject(PhotoManager photoManager) {
        injectProfileMembers(photoManager);
    }

    @Override
    public void inject(MasterEditPresenter masterEditPresenter) {
        injectSearchTaskMembers(masterEditPresenter);
    }

    @Override
    public void inject(SupportTicketManager supportTicketManager) {
        injectSupportJobMembers(supportTicketManager);
    }

    @Override
    public void inject(ClientsAnalyticsPresenter clientsAnalyticsPresenter) {
        injectSessionMembers(clientsAnalyticsPresenter);
    }

    /**
     * Gives ServiceRegistry eight database-backed values and neither AppModule provider. Each of
     * these eight setter names also exists on SessionManagerInjector and receives the same
     * provider there, so both objects hold identical instances.
     */
    private ServiceRegistry injectStartupMembers(ServiceRegistry serviceRegistry) {
        ServiceRegistryInjector.setContactRepository(serviceRegistry, eventDaoProvider.get());
        ServiceRegistryInjector.setAccountRepository(serviceRegistry, clientStorageProvider.get());
        ServiceRegistryInjector.setTimeRepository(serviceRegistry, servicesDaoProvider.get());
        ServiceRegistryInjector.setGroupRepository(serviceRegistry, masterDaoProvider.get());
        ServiceRegistryInjector.setNotificationRepository(serviceRegistry, specialScheduleDaoProvider.get());
        ServiceRegistryInjector.setUserCache(serviceRegistry, masterRepositoryProvider.get());
        ServiceRegistryInjector.setTimeFormatter(serviceRegistry, itemCacheProvider.get());
        ServiceRegistryInjector.setCacheRepository(serviceRegistry, localSettingsDaoProvider.get());
        return serviceRegistry;
    }

    /**
     * ClientListPresenter gets the ClientStorage together with the ClientRepository created from
     * it. It also gets the RequestExecutor, which injectSettingsStore receives despite its name.
     */
    private ClientListPresenter injectEventHandlerMembers(ClientListPresenter clientListPresenter) {
        ClientListPresenterFields.injectClientStore(clientListPresenter, clientStorageProvider.get());
        ClientListPresenterFields.injectClientRepository(clientListPresenter, clientRepositoryProvider.get());
        ClientListPresenterFields.injectSettingsStore(clientListPresenter, requestExecutorProvider.get());
        return clientListPresenter;
    }

    /**
     * Seven database-backed values and no network provider. Names diverge from types: setAnalytics
     * takes the ImageUploadDao, setNavigator the ClientBalanceStorage and setGroupsStore the
     * RemindersDao.
     */
    private ClientProfilePresenter injectReminderMembers(ClientProfilePresenter clientProfilePresenter) {
        ClientProfileBinder.setInteractor(clientProfilePresenter, clientStorageProvider.get());
        ClientProfileBinder.setSettings(clientProfilePresenter, clientRepositoryProvider.get());
        ClientProfileBinder.setAnalytics(clientProfilePresenter, imageUploadDaoProvider.get());
        ClientProfileBinder.setReminders(clientProfilePresenter, sentSmsDaoProvider.get());
        ClientProfileBinder.setStorage(clientProfilePresenter, eventDaoProvider.get());
        ClientProfileBinder.setNavigator(clientProfilePresenter, clientBalanceStorageProvider.get());
        ClientProfileBinder.setGroupsStore(clientProfilePresenter, remindersDaoProvider.get());
        return clientProfilePresenter;
    }

    /**
     * Receives only the two AppModule-backed providers, the same pair LoginPresenter gets.
     */
    private RegistrationHelper injectNotificationMembers(RegistrationHelper registrationHelper) {
        RegistrationInjector.injectService(registrationHelper, apiServiceProvider.get());
        RegistrationInjector.injectRepository(registrationHelper, requestExecutorProvider.get());
        return registrationHelper;
    }

    /**
     * Ten values mixing DAOs with what is built on them. The ClientRepository, MasterRepository
     * and EventCache given here are created from the ClientStorage, MasterDao and EventDao also
     * given, so for one component each pair comes from the same provider chain. The ServicesDao
     * behind the ItemCache is not passed.
     */
    private EventEditPresenter injectSyncWorkerMembers(EventEditPresenter eventEditPresenter) {
        EventEditInjector.injectClientRepo(eventEditPresenter, clientRepositoryProvider.get());
        EventEditInjector.injectMasterRepo(eventEditPresenter, masterRepositoryProvider.get());
        EventEditInjector.injectServiceRepo(eventEditPresenter, itemCacheProvider.get());
        EventEditInjector.injectClientSaver(eventEditPresenter, clientStorageProvider.get());
        EventEditInjector.injectBalanceSaver(eventEditPresenter, clientBalanceStorageProvider.get());
        EventEditInjector.injectMasterSaver(eventEditPresenter, masterDaoProvider.get());
        EventEditInjector.injectEventSaver(eventEditPresenter, eventDaoProvider.get());
        EventEditInjector.injectReminderSaver(eventEditPresenter, reminderStorageProvider.get());
        EventEditInjector.injectEventRepo(eventEditPresenter, eventCacheProvider.get());
        EventEditInjector.injectFileSaver(eventEditPresenter, imageUploadDaoProvider.get());
        return eventEditPresenter;
    }

    /**
     * Largest sync target, with 22 setters. Setter names do not follow provider names:
     * setSettingRepo takes the MoneyDao, setItemCache the ClientRepository and setTagRepo the
     * WaitingListDao. The parameter types fix the pairing, so re-pair by type, not by name.
     */
    private SyncManager injectSettingsStoreMembers(SyncManager syncManager) {
        // Besides the two raw database providers, this leaves out sentSmsDao, eventCache,
        // localSettingsDao, badReminderStorage and notificationDao; every other provider is passed
        // in.
        SyncInjector.setEventRepo(syncManager, eventDaoProvider.get());
        SyncInjector.setItemRepo(syncManager, clientStorageProvider.get());
        SyncInjector.setMasterRepo(syncManager, masterDaoProvider.get());
        SyncInjector.setSpecialRepo(syncManager, specialScheduleDaoProvider.get());
        SyncInjector.setScheduleRepo(syncManager, servicesDaoProvider.get());
        SyncInjector.setDayRepo(syncManager, clientCategoryStorageProvider.get());
        SyncInjector.setTabRepo(syncManager, serviceCategoriesDaoProvider.get());
        SyncInjector.setSupportRepo(syncManager, supportDaoProvider.get());
        SyncInjector.setMoneyCategoryRepo(syncManager, moneyCategoryDaoProvider.get());
        SyncInjector.setSettingRepo(syncManager, moneyDaoProvider.get());
        SyncInjector.setItemCache(syncManager, clientRepositoryProvider.get());
        SyncInjector.setMasterCache(syncManager, masterRepositoryProvider.get());
        SyncInjector.setScheduleCache(syncManager, itemCacheProvider.get());
        SyncInjector.setSyncApi(syncManager, apiServiceProvider.get());
        SyncInjector.setSubscriber(syncManager, requestExecutorProvider.get());
        SyncInjector.setUploadRepo(syncManager, imageUploadDaoProvider.get());
        SyncInjector.setEventReminderRepo(syncManager, reminderStorageProvider.get());
        SyncInjector.setReviewRepo(syncManager, reviewsDaoProvider.get());
        SyncInjector.setCommentRepo(syncManager, clientBalanceStorageProvider.get());
        SyncInjector.setTagRepo(syncManager, waitingListDaoProvider.get());
        SyncInjector.setTagCache(syncManager, taskCacheProvider.get());
        SyncInjector.setReminderScheduler(syncManager, remindersDaoProvider.get());
        return syncManager;
    }

    /**
     * The other 22-setter target. It gets every provider except the two raw database ones,
     * eventCache, taskCache, clientCategoryStorage, serviceCategoriesDao and clientBalanceStorage.
     * Names diverge from types: setSettingsRepository takes the MoneyDao, setTagRepository the
     * SupportDao, setReminderSettings the ApiService and setLocalStore the RequestExecutor.
     */
    private SessionManager injectBootReceiverMembers(SessionManager sessionManager) {
        SessionManagerInjector.setReminderRepository(sessionManager, remindersDaoProvider.get());
        SessionManagerInjector.setEventRepository(sessionManager, reminderStorageProvider.get());
        SessionManagerInjector.setSessionStore(sessionManager, sentSmsDaoProvider.get());
        SessionManagerInjector.setContactRepository(sessionManager, eventDaoProvider.get());
        SessionManagerInjector.setAccountRepository(sessionManager, clientStorageProvider.get());
        SessionManagerInjector.setSettingsRepository(sessionManager, moneyDaoProvider.get());
        SessionManagerInjector.setStatusRepository(sessionManager, moneyCategoryDaoProvider.get());
        SessionManagerInjector.setTimeRepository(sessionManager, servicesDaoProvider.get());
        SessionManagerInjector.setGroupRepository(sessionManager, masterDaoProvider.get());
        SessionManagerInjector.setNotificationRepository(sessionManager, specialScheduleDaoProvider.get());
        SessionManagerInjector.setTagRepository(sessionManager, supportDaoProvider.get());
        SessionManagerInjector.setMessageStore(sessionManager, reviewsDaoProvider.get());
        SessionManagerInjector.setUserCache(sessionManager, masterRepositoryProvider.get());
        SessionManagerInjector.setDepartmentCache(sessionManager, clientRepositoryProvider.get());
        SessionManagerInjector.setTimeFormatter(sessionManager, itemCacheProvider.get());
        SessionManagerInjector.setCacheRepository(sessionManager, localSettingsDaoProvider.get());
        SessionManagerInjector.setReminderSettings(sessionManager, apiServiceProvider.get());
        SessionManagerInjector.setLocalStore(sessionManager, requestExecutorProvider.get());
        SessionManagerInjector.setBadReminderRepository(sessionManager, badReminderStorageProvider.get());
        SessionManagerInjector.setPendingRepository(sessionManager, imageUploadDaoProvider.get());
        SessionManagerInjector.setCalendarRepository(sessionManager, notificationDaoProvider.get());
        SessionManagerInjector.setSyncRepository(sessionManager, waitingListDaoProvider.get());
        return sessionManager;
    }

    /**
     * Only the two category DAOs. SyncManager receives the same two instances through setDayRepo
     * and setTabRepo.
     */
    private EntityCache injectRefreshMembers(EntityCache entityCache) {
        EntityCacheInjector.setItemStore(entityCache, clientCategoryStorageProvider.get());
        EntityCacheInjector.setTaskStore(entityCache, serviceCategoriesDaoProvider.get());
        return entityCache;
    }

    /**
     * The ApiService and RequestExecutor from AppModule, with nothing database-backed.
     */
    private LoginPresenter injectAlertTaskMembers(LoginPresenter loginPresenter) {
        LoginPresenterInjector.injectApiService(loginPresenter, apiServiceProvider.get());
        LoginPresenterInjector.injectRequestExecutor(loginPresenter, requestExecutorProvider.get());
        return loginPresenter;
    }

    /**
     * Gets the money DAO pair. LedgerPresenter and ReportsPresenter receive the same two instances
     * first in their own lists.
     */
    private UnitListManager injectWidgetTaskMembers(UnitListManager unitListManager) {
        UnitListInjector.injectRepository(unitListManager, moneyDaoProvider.get());
        UnitListInjector.injectUnitStore(unitListManager, moneyCategoryDaoProvider.get());
        return unitListManager;
    }

    /**
     * ClientDependencyBinder fills a BookingScheduler despite its name. setView takes the
     * WaitingListDao, setPreferences the TaskCache built from it, and setLogger the
     * RequestExecutor.
     */
    private BookingScheduler injectWidgetMembers(BookingScheduler bookingScheduler) {
        ClientDependencyBinder.setView(bookingScheduler, waitingListDaoProvider.get());
        ClientDependencyBinder.setPreferences(bookingScheduler, taskCacheProvider.get());
        ClientDependencyBinder.setLogger(bookingScheduler, requestExecutorProvider.get());
        ClientDependencyBinder.setSettings(bookingScheduler, clientRepositoryProvider.get());
        ClientDependencyBinder.setInteractor(bookingScheduler, clientStorageProvider.get());
        ClientDependencyBinder.setTracker(bookingScheduler, masterRepositoryProvider.get());
        ClientDependencyBinder.setNavigator(bookingScheduler, itemCacheProvider.get());
        ClientDependencyBinder.setStorage(bookingScheduler, eventDaoProvider.get());
        ClientDependencyBinder.setCache(bookingScheduler, reminderStorageProvider.get());
        ClientDependencyBinder.setRepository(bookingScheduler, eventCacheProvider.get());
        return bookingScheduler;
    }

    /**
     * Same six providers in the same order as ReportsPresenter: the money DAO pair, EventDao,
     * ItemCache, MasterRepository and RequestExecutor.
     */
    private LedgerPresenter injectTickerTaskMembers(LedgerPresenter ledgerPresenter) {
        LedgerPresenterInjector.injectRepository(ledgerPresenter, moneyDaoProvider.get());
        LedgerPresenterInjector.injectUnitStore(ledgerPresenter, moneyCategoryDaoProvider.get());
        LedgerPresenterInjector.injectSource(ledgerPresenter, eventDaoProvider.get());
        LedgerPresenterInjector.injectHolder(ledgerPresenter, itemCacheProvider.get());
        LedgerPresenterInjector.injectListener(ledgerPresenter, masterRepositoryProvider.get());
        LedgerPresenterInjector.injectFactory(ledgerPresenter, requestExecutorProvider.get());
        return ledgerPresenter;
    }

    /**
     * setFirstPart to setFourthPart take, in order, the MasterRepository, the MasterDao it is
     * built from, the RequestExecutor and the ApiService.
     */
    private OnlineMasterModuleSettings injectSettingsMembers(OnlineMasterModuleSettings onlineMasterModuleSettings) {
        OnlineMasterModuleSettingsSetters.setFirstPart(onlineMasterModuleSettings, masterRepositoryProvider.get());
        OnlineMasterModuleSettingsSetters.setSecondPart(onlineMasterModuleSettings, masterDaoProvider.get());
        OnlineMasterModuleSettingsSetters.setThirdPart(onlineMasterModuleSettings, requestExecutorProvider.get());
        OnlineMasterModuleSettingsSetters.setFourthPart(onlineMasterModuleSettings, apiServiceProvider.get());
        return onlineMasterModuleSettings;
    }

    /**
     * EventBusInjector comes from the sync package, not app.sync. Seven database-backed values and
     * no network provider; this and SessionManager are the only targets given the
     * BadReminderStorage.
     */
    private EventBus injectAlarmMembers(EventBus eventBus) {
        EventBusInjector.setReminderStorage(eventBus, reminderStorageProvider.get());
        EventBusInjector.setEventDao(eventBus, eventDaoProvider.get());
        EventBusInjector.setItemCache(eventBus, itemCacheProvider.get());
        EventBusInjector.setClientRepository(eventBus, clientRepositoryProvider.get());
        EventBusInjector.setMasterRepository(eventBus, masterRepositoryProvider.get());
        EventBusInjector.setSentSmsDao(eventBus, sentSmsDaoProvider.get());
        EventBusInjector.setBadReminderStorage(eventBus, badReminderStorageProvider.get());
        return eventBus;
    }

    /**
     * Mirrors the LedgerPresenter wiring provider for provider.
     */
    private ReportsPresenter injectBroadcastMembers(ReportsPresenter reportsPresenter) {
        ReportsPresenterBinder.injectReportRepository(reportsPresenter, moneyDaoProvider.get());
        ReportsPresenterBinder.injectUnitStore(reportsPresenter, moneyCategoryDaoProvider.get());
        ReportsPresenterBinder.injectTransactionRepository(reportsPresenter, eventDaoProvider.get());
        ReportsPresenterBinder.injectStatsSource(reportsPresenter, itemCacheProvider.get());
        ReportsPresenterBinder.injectMasterStore(reportsPresenter, masterRepositoryProvider.get());
        ReportsPresenterBinder.injectLoader(reportsPresenter, requestExecutorProvider.get());
        return reportsPresenter;
    }

    /**
     * Only the MasterRepository, with no DAO or network dependency.
     */
    private OnlineMasterModulePortfolio injectPortfolioMembers(OnlineMasterModulePortfolio onlineMasterModulePortfolio) {
        OnlineMasterModulePortfolioFieldSetter.setPortfolioModel(onlineMasterModulePortfolio, masterRepositoryProvider.get());
        return onlineMasterModulePortfolio;
    }

    /**
     * Sixteen values: both AppModule providers plus fourteen database-backed ones. Names often
     * diverge from types: injectAccountStore takes the ServicesDao, injectSettingsStore the
     * SentSmsDao, injectUnitStore the ClientRepository, injectCalendarManager the MasterRepository
     * and injectWorkHours the RemindersDao.
     */
    private CaleventPresenter injectTradeTaskMembers(CaleventPresenter caleventPresenter) {
        CaleventPresenterInjector.injectEventRepository(caleventPresenter, eventDaoProvider.get());
        CaleventPresenterInjector.injectEventCreator(caleventPresenter, clientStorageProvider.get());
        CaleventPresenterInjector.injectAccountStore(caleventPresenter, servicesDaoProvider.get());
        CaleventPresenterInjector.injectCalendarStore(caleventPresenter, masterDaoProvider.get());
        CaleventPresenterInjector.injectSettingsStore(caleventPresenter, sentSmsDaoProvider.get());
        CaleventPresenterInjector.injectUnitStore(caleventPresenter, clientRepositoryProvider.get());
        CaleventPresenterInjector.injectUnitRegistry(caleventPresenter, itemCacheProvider.get());
        CaleventPresenterInjector.injectEventCache(caleventPresenter, eventCacheProvider.get());
        CaleventPresenterInjector.injectCalendarManager(caleventPresenter, masterRepositoryProvider.get());
        CaleventPresenterInjector.injectApiService(caleventPresenter, apiServiceProvider.get());
        CaleventPresenterInjector.injectRequestExecutor(caleventPresenter, requestExecutorProvider.get());
        CaleventPresenterInjector.injectDayLoader(caleventPresenter, specialScheduleDaoProvider.get());
        CaleventPresenterInjector.injectDayRepository(caleventPresenter, clientCategoryStorageProvider.get());
        CaleventPresenterInjector.injectEventSync(caleventPresenter, reminderStorageProvider.get());
        CaleventPresenterInjector.injectPreferences(caleventPresenter, taskCacheProvider.get());
        CaleventPresenterInjector.injectWorkHours(caleventPresenter, remindersDaoProvider.get());
        return caleventPresenter;
    }

    private PhotoManager injectProfileMembers(PhotoManager photoManager) {
        // setLoader takes the RequestExecutor and setStorage the ClientStorage, and nothing else
        // is set.
        PhotoManagerBinder.setLoader(photoManager, requestExecutorProvider.get());
        PhotoManagerBinder.setStorage(photoManager, clientStorageProvider.get());
        return photoManager;
    }

    /**
     * Twelve setters whose names say little about their values: injectFactory takes the
     * ServicesDao, injectSink the ImageUploadDao, injectProvider the SentSmsDao and injectCache
     * the ReviewsDao. Both AppModule providers are included.
     */
    private MasterEditPresenter injectSearchTaskMembers(MasterEditPresenter masterEditPresenter) {
        EntryFieldInjector.injectMapper(masterEditPresenter, masterDaoProvider.get());
        EntryFieldInjector.injectHolder(masterEditPresenter, itemCacheProvider.get());
        EntryFieldInjector.injectCallback(masterEditPresenter, clientRepositoryProvider.get());
        EntryFieldInjector.injectSource(masterEditPresenter, eventDaoProvider.get());
        EntryFieldInjector.injectListener(masterEditPresenter, masterRepositoryProvider.get());
        EntryFieldInjector.injectFactory(masterEditPresenter, servicesDaoProvider.get());
        EntryFieldInjector.injectSink(masterEditPresenter, imageUploadDaoProvider.get());
        EntryFieldInjector.injectProvider(masterEditPresenter, sentSmsDaoProvider.get());
        EntryFieldInjector.injectCache(masterEditPresenter, reviewsDaoProvider.get());
        EntryFieldInjector.injectRepository(masterEditPresenter, requestExecutorProvider.get());
        EntryFieldInjector.injectService(masterEditPresenter, apiServiceProvider.get());
        EntryFieldInjector.injectStore(masterEditPresenter, remindersDaoProvider.get());
        return masterEditPresenter;
    }

    /**
     * Called from inject(SupportTicketManager); receives the SupportDao and the request executor only.
     */
    private SupportTicketManager injectSupportJobMembers(SupportTicketManager supportTicketManager) {
        // The same SupportDao instance reaches SyncManager through setSupportRepo and
        // SessionManager through setTagRepository.
        SupportTicketManagerBinder.injectTicketStore(supportTicketManager, supportDaoProvider.get());
        SupportTicketManagerBinder.injectLoader(supportTicketManager, requestExecutorProvider.get());
        return supportTicketManager;
    }

    /**
     * setSettings takes the ClientRepository, setStorage the EventDao and setLogger the
     * RequestExecutor.
     */
    private ClientsAnalyticsPresenter injectSessionMembers(ClientsAnalyticsPresenter clientsAnalyticsPresenter) {
        ClientsAnalyticsBinder.setSettings(clientsAnalyticsPresenter, clientRepositoryProvider.get());
        ClientsAnalyticsBinder.setStorage(clientsAnalyticsPresenter, eventDaoProvider.get());
        ClientsAnalyticsBinder.setLogger(clientsAnalyticsPresenter, requestExecutorProvider.get());
        return clientsAnalyticsPresenter;
    }

    /**
     * Only AppModule can be supplied, since no setter assigns dataModule.
     */
    public static final class Builder {
        private AppModule module;
        private DatabaseModule dataModule;

        private Builder() {
        }

        public Builder setModule(AppModule appModule) {
            // Preconditions.checkNotNull throws NullPointerException on null, so an explicit null
            // fails here instead of falling back to the default in build().
            this.module = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Each call creates a new component with fresh providers. Calling build again on the same
         * builder reuses its modules, including defaults created on the first call, but the
         * singletons are not shared.
         */
        public AppComponent build() {
            if (module == null) {
                this.module = new AppModule();
            }
            // No setter assigns dataModule, so the first build creates a DatabaseModule and later
            // builds on the same builder reuse it.
            if (this.dataModule == null) {
                this.dataModule = new DatabaseModule();
            }
            return new AppComponentImpl(module, dataModule);
        }
    }
}
