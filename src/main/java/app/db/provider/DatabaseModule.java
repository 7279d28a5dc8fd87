/*
 * Creates the database layer objects. createStore builds a StorIOSQLite from an SQLiteOpenHelper,
 * most provide methods wrap a store in a DAO, and five more wrap an existing DAO in a repository
 * or cache. Each method constructs a new object per call and keeps no state, so any sharing
 * depends on whatever holds the results. Construction follows the arguments: helper, then store,
 * then DAO, then the cache or repository built on that DAO.
 */
package app.db.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;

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
import app.data.RemindersDao;
import app.data.ReminderStorage;
import app.data.ReviewsDao;
import app.data.SentSmsDao;
import app.data.ServiceCategoriesDao;
import app.data.ServicesDao;
import app.data.SpecialScheduleDao;
import app.data.SupportDao;
import app.data.WaitingListDao;
import app.database.ClientBalanceRepository;
import app.database.ClientCategoriesRepository;
import app.database.ClientTypeMapping;
import app.database.EventTypeMapping;
import app.database.LocalSettingsRepository;
import app.database.MoneyTypeMapping;
import app.database.NotificationTypeMapping;
import app.database.OrderTypeMapping;
import app.database.ReminderRepository;
import app.database.ReminderTypeMapping;
import app.database.ReviewRepository;
import app.database.ScheduleRepository;
import app.database.SentSmsRepository;
import app.database.ServiceCategoriesRepository;
import app.database.ServiceTypeMapping;
import app.database.SpecialScheduleTypeMapping;
import app.database.SupportTypeMapping;
import app.database.TaskScheduleTypeMapping;
import app.database.TypedImageTypeMapping;
import app.database.ItemTypeMapping;
import app.model.CheckableItem;
import app.model.CheckableRecord;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MediaLink;
import app.model.MeasureItem;
import app.model.Note;
import app.model.NoteRecord;
import app.model.Order;
import app.model.Payment;
import app.model.PendingEntity;
import app.model.RangeCounter;
import app.model.Record;
import app.model.Reference;
import app.model.Reminder;
import app.model.Slot;
import app.model.TaskSchedule;
import app.model.Transaction;
import app.model.TypedImage;
import app.model.UnitSetting;

public class DatabaseModule {
    /**
     * Each store-based method like this one only passes the store to the DAO constructor. The DAO
     * then works against the given store and the type mappings registered on it.
     */
    WaitingListDao provideSessionDao(StorIOSQLite database) {
        return new WaitingListDao(database);
    }

    BadReminderStorage provideUserDao(StorIOSQLite database) {
        return new BadReminderStorage(database);
    }

    ClientBalanceStorage provideTagDao(StorIOSQLite database) {
        return new ClientBalanceStorage(database);
    }

    ClientCategoryStorage provideNoteDao(StorIOSQLite database) {
        return new ClientCategoryStorage(database);
    }

    ClientStorage provideAttachmentDao(StorIOSQLite database) {
        return new ClientStorage(database);
    }

    /**
     * Takes an EventDao, the type provideReminderDao returns, so that DAO must exist before this
     * wrapper is built.
     */
    EventCache provideSyncTask(EventDao dao) {return new EventCache(dao);}

    /**
     * Wraps a ClientStorage, the type provideAttachmentDao returns, in a ClientRepository.
     */
    ClientRepository provideChangeTracker(ClientStorage dao) {return new ClientRepository(dao);}

    SQLiteOpenHelper provideDatabaseHelper() {
        return new DatabaseHelper();
    }

    /**
     * Wraps a MasterDao, the type provideListDao returns.
     */
    MasterRepository provideSerializer(MasterDao dao) {
        return new MasterRepository(dao);
    }

    /**
     * The ItemCache constructor reads every row through ServicesDao.getAll(). This call therefore
     * hits the database once, and its cost grows with the size of that table.
     */
    ItemCache provideItemCache(ServicesDao dao) {
        return new ItemCache(dao);
    }

    /**
     * The TaskCache constructor loads WaitingListDao.getActive() at once, so the cache is already
     * filled when this returns.
     */
    TaskCache provideTaskCache(WaitingListDao dao) {
        return new TaskCache(dao);
    }

    EventDao provideReminderDao(StorIOSQLite database) {
        return new EventDao(database);
    }

    ImageUploadDao provideLabelDao(StorIOSQLite database) {
        return new ImageUploadDao(database);
    }

    MoneyDao provideProfileDao(StorIOSQLite database) {
        return new MoneyDao(database);
    }

    MoneyCategoryDao provideShareDao(StorIOSQLite database) {
        return new MoneyCategoryDao(database);
    }

    LocalSettingsDao provideMediaDao(StorIOSQLite database) {
        return new LocalSettingsDao(database);
    }

    MasterDao provideListDao(StorIOSQLite database) {
        return new MasterDao(database);
    }

    NotificationDao provideSettingDao(StorIOSQLite database) {
        return new NotificationDao(database);
    }

    ReminderStorage provideArchiveDao(StorIOSQLite database) {
        return new ReminderStorage(database);
    }

    RemindersDao provideFilterDao(StorIOSQLite database) {
        return new RemindersDao(database);
    }

    ReviewsDao provideHistoryDao(StorIOSQLite database) {
        return new ReviewsDao(database);
    }

    /**
     * The public DAO methods can be called from outside this package. The others are
     * package-private and reachable only from within app.db.provider, such as from the factory
     * classes.
     */
    public SentSmsDao provideCounterDao(StorIOSQLite database) {
        return new SentSmsDao(database);
    }

    public ServiceCategoriesDao provideBackupDao(StorIOSQLite database) {
        return new ServiceCategoriesDao(database);
    }

    public ServicesDao provideItemDao(StorIOSQLite database) {
        return new ServicesDao(database);
    }

    public SpecialScheduleDao provideRecordDao(StorIOSQLite database) {
        return new SpecialScheduleDao(database);
    }

    // Builds the store with the helper and one type mapping per model class
    public StorIOSQLite createStore(SQLiteOpenHelper helper) {
        // Builds a new store on each call. StorIO picks put, get and delete resolvers by the
        // object's class, so each model class listed here is bound to the mapping beside it. A
        // class left out needs explicit resolvers on each operation.
        return DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(helper)
                .addTypeMapping(Reference.class, new LocalSettingsRepository())
                .addTypeMapping(ClientProfile.class, new ClientTypeMapping())
                .addTypeMapping(CheckableItem.class, new ClientCategoriesRepository())
                .addTypeMapping(MeasureItem.class, new ServiceTypeMapping())
                .addTypeMapping(Reminder.class, new ReminderTypeMapping())
                .addTypeMapping(MediaLink.class, new SentSmsRepository())
                .addTypeMapping(Payment.class, new MoneyTypeMapping())
                .addTypeMapping(Slot.class, new ScheduleRepository())
                .addTypeMapping(ItemRecord.class, new EventTypeMapping())
                .addTypeMapping(UnitSetting.class, new SupportTypeMapping())
                .addTypeMapping(Order.class, new OrderTypeMapping())
                .addTypeMapping(TypedImage.class, new TypedImageTypeMapping())
                .addTypeMapping(RangeCounter.class, new SpecialScheduleTypeMapping())
                .addTypeMapping(NoteRecord.class, new ReviewRepository())
                .addTypeMapping(PendingEntity.class, new ReminderRepository())
                .addTypeMapping(CheckableRecord.class, new ServiceCategoriesRepository())
                .addTypeMapping(Record.class, new ClientBalanceRepository())
                .addTypeMapping(Note.class, new NotificationTypeMapping())
                .addTypeMapping(TaskSchedule.class, new TaskScheduleTypeMapping())
                .addTypeMapping(Transaction.class, new ItemTypeMapping())
            .build();
    }

    /**
     * Same pattern as the other store-based methods: a new SupportDao around the given store on
     * every call.
     */
    SupportDao provideExportDao(StorIOSQLite database) {
        return new SupportDao(database);
    }
}
