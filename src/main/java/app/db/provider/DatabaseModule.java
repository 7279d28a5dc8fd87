package app.db.provider;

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
import q5.c_2;
import r5.a_2;

/**
 * Creates the store and every DAO, cache and repository over it. Each provide method builds a new
 * object on every call, so any sharing of one instance has to happen where these are called.
 */
public class DatabaseModule {
    WaitingListDao provideSessionDao(c_2 database) {
        return new WaitingListDao(database);
    }

    BadReminderStorage provideUserDao(c_2 database) {
        return new BadReminderStorage(database);
    }

    ClientBalanceStorage provideTagDao(c_2 database) {
        return new ClientBalanceStorage(database);
    }

    ClientCategoryStorage provideNoteDao(c_2 database) {
        return new ClientCategoryStorage(database);
    }

    ClientStorage provideAttachmentDao(c_2 database) {
        return new ClientStorage(database);
    }

    /**
     * EventCache, ClientRepository, MasterRepository, ItemCache and TaskCache are built over a
     * DAO, not over the store itself.
     */
    EventCache provideSyncTask(EventDao dao) {return new EventCache(dao);}

    ClientRepository provideChangeTracker(ClientStorage dao) {return new ClientRepository(dao);}

    /**
     * Takes no arguments, and a new helper is made on each call.
     */
    SQLiteOpenHelper provideDatabaseHelper() {
        return new DatabaseHelper();
    }

    MasterRepository provideSerializer(MasterDao dao) {
        return new MasterRepository(dao);
    }

    /**
     * ItemCache reads every item from the DAO in its constructor, so this call already hits the
     * database.
     */
    ItemCache provideItemCache(ServicesDao dao) {
        return new ItemCache(dao);
    }

    /**
     * TaskCache reads the active tasks from the DAO in its constructor, so this call also hits the
     * database.
     */
    TaskCache provideTaskCache(WaitingListDao dao) {
        return new TaskCache(dao);
    }

    EventDao provideReminderDao(c_2 database) {
        return new EventDao(database);
    }

    ImageUploadDao provideLabelDao(c_2 database) {
        return new ImageUploadDao(database);
    }

    MoneyDao provideProfileDao(c_2 database) {
        return new MoneyDao(database);
    }

    MoneyCategoryDao provideShareDao(c_2 database) {
        return new MoneyCategoryDao(database);
    }

    LocalSettingsDao provideMediaDao(c_2 database) {
        return new LocalSettingsDao(database);
    }

    MasterDao provideListDao(c_2 database) {
        return new MasterDao(database);
    }

    NotificationDao provideSettingDao(c_2 database) {
        return new NotificationDao(database);
    }

    ReminderStorage provideArchiveDao(c_2 database) {
        return new ReminderStorage(database);
    }

    RemindersDao provideFilterDao(c_2 database) {
        return new RemindersDao(database);
    }

    ReviewsDao provideHistoryDao(c_2 database) {
        return new ReviewsDao(database);
    }

    SentSmsDao provideCounterDao(c_2 database) {
        return new SentSmsDao(database);
    }

    ServiceCategoriesDao provideBackupDao(c_2 database) {
        return new ServiceCategoriesDao(database);
    }

    ServicesDao provideItemDao(c_2 database) {
        return new ServicesDao(database);
    }

    SpecialScheduleDao provideRecordDao(c_2 database) {
        return new SpecialScheduleDao(database);
    }

    // Builds the store with the helper and one type mapping per model class
    c_2 createStore(SQLiteOpenHelper helper) {
        // Model classes and mappings are paired by their place in this chain, not by name. For
        // example, Reference goes with LocalSettingsRepository and ClientProfile with
        // ClientTypeMapping. When editing, keep each class next to its mapping.
        return a_2.n()
                .a(helper)
                .a(Reference.class, new LocalSettingsRepository())
                .a(ClientProfile.class, new ClientTypeMapping())
                .a(CheckableItem.class, new ClientCategoriesRepository())
                .a(MeasureItem.class, new ServiceTypeMapping())
                .a(Reminder.class, new ReminderTypeMapping())
                .a(MediaLink.class, new SentSmsRepository())
                .a(Payment.class, new MoneyTypeMapping())
                .a(Slot.class, new ScheduleRepository())
                .a(ItemRecord.class, new EventTypeMapping())
                .a(UnitSetting.class, new SupportTypeMapping())
                .a(Order.class, new OrderTypeMapping())
                .a(TypedImage.class, new TypedImageTypeMapping())
                .a(RangeCounter.class, new SpecialScheduleTypeMapping())
                .a(NoteRecord.class, new ReviewRepository())
                .a(PendingEntity.class, new ReminderRepository())
                .a(CheckableRecord.class, new ServiceCategoriesRepository())
                .a(Record.class, new ClientBalanceRepository())
                .a(Note.class, new NotificationTypeMapping())
                .a(TaskSchedule.class, new TaskScheduleTypeMapping())
                .a(Transaction.class, new ItemTypeMapping())
            .b();
    }

    /**
     * ExportDaoFactory calls this method by the name provideExportDao even though it returns a
     * SupportDao.
     */
    SupportDao provideExportDao(c_2 database) {
        return new SupportDao(database);
    }
}
