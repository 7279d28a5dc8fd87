/*
 * Creates the app's SQLite schema and hands the database to callers through SQLiteOpenHelper. The
 * constructor only records the name and version. The file is opened on the first
 * getReadableDatabase or getWritableDatabase call. SQLiteOpenHelper then calls onCreate only for a
 * file without a schema, and onCreate runs each statement of CREATE_TABLES in array order. When
 * the stored version is lower than DATABASE_VERSION, onUpgrade is called instead, and it changes
 * nothing.
 */
package app.db.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.garvotro.app.App;

/**
 * The app's SQLite file. Each table holds the columns its put resolver writes and its cursor
 * mapper reads (app.database), plus the ones the raw queries of app.data use. Row ids made by
 * TableStorage ("unit.counter") are text, so those _id columns are TEXT; the two tables whose
 * models keep a Long id let SQLite number the rows.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name inside the app's databases directory. A different name makes SQLiteOpenHelper
     * create a fresh, empty database and leaves the old file unread.
     */
    static final String DATABASE_NAME = "garvotro.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on every existing file rather than
     * onCreate. With the empty onUpgrade, installed databases would keep their current tables
     * while the new number is stored.
     */
    static final int DATABASE_VERSION = 1;

    /**
     * The statements have no IF NOT EXISTS, so running them on a database that already has these
     * tables fails. SpecialSchedule, Reviews, Reminders and ImageUpload have no primary key, so
     * duplicate rows are accepted. RemindersCenter and BadReminders use INTEGER PRIMARY KEY, which
     * SQLite fills with the next rowid when the inserted _id is null.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE LocalSettings (_id TEXT PRIMARY KEY, value TEXT)",
            "CREATE TABLE Clients (_id TEXT PRIMARY KEY, name TEXT, phone TEXT, phone2 TEXT,"
                    + " email TEXT, address TEXT, comment TEXT, birthday INTEGER, discount INTEGER,"
                    + " balance REAL, name_reminder TEXT, categories TEXT, image INTEGER,"
                    + " update_image INTEGER, status INTEGER, changed INTEGER)",
            "CREATE TABLE ClientCategories (_id TEXT PRIMARY KEY, name TEXT, position INTEGER,"
                    + " status INTEGER, changed INTEGER)",
            "CREATE TABLE ClientBalance (_id TEXT PRIMARY KEY, date INTEGER, client TEXT, sum REAL,"
                    + " comment TEXT, status INTEGER, changed INTEGER)",
            "CREATE TABLE Services (_id TEXT PRIMARY KEY, name TEXT, description TEXT, cost REAL,"
                    + " duration INTEGER, outlays TEXT, color INTEGER, master TEXT, category TEXT,"
                    + " settings TEXT, online INTEGER, image INTEGER, update_image INTEGER,"
                    + " position INTEGER, status INTEGER, changed INTEGER)",
            "CREATE TABLE ServiceCategories (_id TEXT PRIMARY KEY, name TEXT, position INTEGER,"
                    + " status INTEGER, changed INTEGER)",
            "CREATE TABLE Events (_id TEXT PRIMARY KEY, date INTEGER, start INTEGER, stop INTEGER,"
                    + " client TEXT, services TEXT, services2 TEXT, master TEXT, income REAL,"
                    + " outlay REAL, outlay_string TEXT, discount INTEGER, reminders TEXT,"
                    + " comment TEXT, color INTEGER, online INTEGER, calendar_id INTEGER,"
                    + " sum_images INTEGER, update_images INTEGER, status INTEGER, changed INTEGER)",
            "CREATE TABLE Masters (_id TEXT PRIMARY KEY, name TEXT, phone TEXT, about TEXT,"
                    + " sticker TEXT, page TEXT, settings TEXT, schedule TEXT, date_paid INTEGER,"
                    + " image INTEGER, update_image INTEGER, catalog INTEGER, online INTEGER,"
                    + " portfolio INTEGER, update_portfolio INTEGER, position INTEGER,"
                    + " status INTEGER, changed INTEGER)",
            "CREATE TABLE Money (_id TEXT PRIMARY KEY, date INTEGER, sum REAL, comment TEXT,"
                    + " type INTEGER, category TEXT, master TEXT, status INTEGER, changed INTEGER)",
            "CREATE TABLE MoneyCategories (_id TEXT PRIMARY KEY, name TEXT, color INTEGER,"
                    + " position INTEGER, type INTEGER, status INTEGER, changed INTEGER)",
            "CREATE TABLE SpecialSchedule (date INTEGER, master TEXT, is_holiday INTEGER,"
                    + " start_work INTEGER, end_work INTEGER, start_break INTEGER,"
                    + " end_break INTEGER, status INTEGER, changed INTEGER)",
            "CREATE TABLE Reviews (event TEXT, master TEXT, phone TEXT, rate INTEGER, review TEXT,"
                    + " comment TEXT, date_review INTEGER, date_comment INTEGER, status INTEGER,"
                    + " changed INTEGER)",
            "CREATE TABLE Support (_id TEXT PRIMARY KEY, date INTEGER, message TEXT, master TEXT,"
                    + " who INTEGER, status INTEGER, changed INTEGER)",
            "CREATE TABLE WaitingList (_id TEXT PRIMARY KEY, client TEXT, master TEXT,"
                    + " services TEXT, duration INTEGER, actual_unit TEXT, comment TEXT,"
                    + " position INTEGER, status INTEGER, changed INTEGER)",
            "CREATE TABLE Reminders (time INTEGER, string_event_reminder TEXT, event TEXT,"
                    + " master TEXT)",
            "CREATE TABLE RemindersCenter (_id INTEGER PRIMARY KEY, date INTEGER, master_id TEXT,"
                    + " client_id TEXT, event_id TEXT, reminder_string TEXT, message TEXT,"
                    + " read_status INTEGER, send_status INTEGER)",
            "CREATE TABLE BadReminders (_id INTEGER PRIMARY KEY, reminder_text TEXT,"
                    + " appointed_time INTEGER, sending_time INTEGER, type INTEGER)",
            "CREATE TABLE SentSms (_id TEXT PRIMARY KEY, date INTEGER, phone TEXT, name TEXT,"
                    + " client TEXT, event TEXT, master TEXT, message TEXT, parts INTEGER,"
                    + " sent INTEGER, delivered INTEGER, status INTEGER)",
            "CREATE TABLE Notifications (_id TEXT PRIMARY KEY, date INTEGER, type INTEGER,"
                    + " entity_id TEXT, title TEXT, message TEXT, read_status INTEGER,"
                    + " status INTEGER)",
            "CREATE TABLE ImageUpload (id_img TEXT, type_img TEXT)",
    };

    /**
     * Uses the application context from App, so the helper keeps no screen alive. The null factory
     * gives the default cursors.
     */
    public DatabaseHelper() {
        super(App.getAppContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement rolls back
        // the tables made before it and the open fails.
        for (String sql : CREATE_TABLES) {
            db.execSQL(sql);
        }
    }

    /**
     * Leaving this empty keeps every table as it is; only the version stored in the file moves to
     * newVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }
}
