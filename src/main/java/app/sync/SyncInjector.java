/*
 * Static setters that write each dependency straight into a SyncManager's @Inject fields, one
 * field per setter. Each takes the target manager and a value, and overwrites that field with no
 * check. A null argument is stored as given, and whatever the constructor injected is replaced.
 */
package app.sync;

import app.data.ClientBalanceStorage;
import app.data.ClientCategoryStorage;
import app.data.ClientStorage;
import app.data.EventDao;
import app.data.ImageUploadDao;
import app.data.MasterDao;
import app.data.MoneyCategoryDao;
import app.data.MoneyDao;
import app.data.ReminderStorage;
import app.data.RemindersDao;
import app.data.ReviewsDao;
import app.data.ServiceCategoriesDao;
import app.data.ServicesDao;
import app.data.SpecialScheduleDao;
import app.data.SupportDao;
import app.data.WaitingListDao;
import app.db.provider.ClientRepository;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.db.provider.TaskCache;
import api.ApiService;
import api.RequestExecutor;

public final class SyncInjector {
    /**
     * Writes the package-private field directly, which works only because this class sits in the
     * same app.sync package as SyncManager.
     */
    public static void setCommentRepo(SyncManager _receiver, ClientBalanceStorage commentRepo) {
        _receiver.commentRepo = commentRepo;
    }

    public static void setDayRepo(SyncManager _receiver, ClientCategoryStorage dayRepo) {
        _receiver.dayRepo = dayRepo;
    }

    public static void setItemRepo(SyncManager _receiver, ClientStorage itemRepo) {
        _receiver.itemRepo = itemRepo;
    }

    /**
     * itemCache supplies client names for event notifications during a sync and receives the
     * clients the server returns.
     */
    public static void setItemCache(SyncManager _receiver, ClientRepository itemCache) {
        _receiver.itemCache = itemCache;
    }

    /**
     * masterCache is read during a sync to find each master's previous copy and each event's
     * owner, then refreshed with the response.
     */
    public static void setMasterCache(SyncManager _receiver, MasterRepository masterCache) {
        _receiver.masterCache = masterCache;
    }

    public static void setScheduleCache(SyncManager _receiver, ItemCache scheduleCache) {
        _receiver.scheduleCache = scheduleCache;
    }

    public static void setTagCache(SyncManager _receiver, TaskCache tagCache) {
        _receiver.tagCache = tagCache;
    }

    public static void setEventReminderRepo(SyncManager _receiver, ReminderStorage eventReminderRepo) {
        _receiver.eventReminderRepo = eventReminderRepo;
    }

    public static void setEventRepo(SyncManager _receiver, EventDao eventRepo) {
        _receiver.eventRepo = eventRepo;
    }

    public static void setUploadRepo(SyncManager _receiver, ImageUploadDao uploadRepo) {
        _receiver.uploadRepo = uploadRepo;
    }

    public static void setMasterRepo(SyncManager _receiver, MasterDao masterRepo) {
        _receiver.masterRepo = masterRepo;
    }

    public static void setMoneyCategoryRepo(SyncManager _receiver, MoneyCategoryDao moneyCategoryRepo) {
        _receiver.moneyCategoryRepo = moneyCategoryRepo;
    }

    public static void setSettingRepo(SyncManager _receiver, MoneyDao settingRepo) {
        _receiver.settingRepo = settingRepo;
    }

    /**
     * This RequestExecutor is the one runSync and uploadFiles use to subscribe their requests
     * together with the success and error callbacks.
     */
    public static void setSubscriber(SyncManager _receiver, RequestExecutor subscriber) {
        _receiver.subscriber = subscriber;
    }

    /**
     * The ApiService set here serves both the sync request and every image upload.
     */
    public static void setSyncApi(SyncManager _receiver, ApiService syncApi) {
        _receiver.syncApi = syncApi;
    }

    /**
     * reminderScheduler is the RemindersDao that runSync uses for send statuses, device reminder
     * items and their deletion.
     */
    public static void setReminderScheduler(SyncManager _receiver, RemindersDao reminderScheduler) {
        _receiver.reminderScheduler = reminderScheduler;
    }

    public static void setReviewRepo(SyncManager _receiver, ReviewsDao reviewRepo) {
        _receiver.reviewRepo = reviewRepo;
    }

    public static void setTabRepo(SyncManager _receiver, ServiceCategoriesDao tabRepo) {
        _receiver.tabRepo = tabRepo;
    }

    public static void setScheduleRepo(SyncManager _receiver, ServicesDao scheduleRepo) {
        _receiver.scheduleRepo = scheduleRepo;
    }

    public static void setSpecialRepo(SyncManager _receiver, SpecialScheduleDao specialRepo) {
        _receiver.specialRepo = specialRepo;
    }

    public static void setSupportRepo(SyncManager _receiver, SupportDao supportRepo) {
        _receiver.supportRepo = supportRepo;
    }

    public static void setTagRepo(SyncManager _receiver, WaitingListDao tagRepo) {
        _receiver.tagRepo = tagRepo;
    }
}
