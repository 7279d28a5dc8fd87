package app.data;

import android.text.TextUtils;

import app.model.Reminder;

import java.util.Collections;
import java.util.List;

public class ReminderStorage extends TableStorage<Reminder> {

    public ReminderStorage(q5.c_2 db) {
        super(Reminder.class, "Reminders", db);
    }

    /**
     * Inclusive: reminders whose time equals the given value are removed too.
     */
    public void deleteBefore(Long time) {
        db.b().a(
                x5.a_2.a()
                        .a(tableName)
                        .b("time <= ?")
                        .c(time)
                        .a()
        ).a().a();
    }

    /**
     * Removes every reminder of that event, however many there are.
     */
    public void deleteByEvent(String eventId) {
        db.b().a(
                x5.a_2.a()
                        .a(tableName)
                        .b("event = ?")
                        .c(eventId)
                        .a()
        ).a().a();
    }

    /**
     * One placeholder per id, e.g. two ids give "event IN (?,?)".
     */
    public void deleteEvents(List<String> ids) {
        db.b().a(
                x5.a_2.a()
                        .a(tableName)
                        .b("event IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ") ")
                        .c(ids.toArray())
                        .a()
        ).a().a();
    }

    /**
     * The earliest reminder at or after from; c(1) limits the query to one row, and null is
     * returned when none exists.
     */
    public Long findNextTime(Long from) {
        Reminder reminder = (Reminder) db.f().c(Reminder.class)
                .a(
                        x5.c_2.a()
                                .a(tableName)
                                .f("time >= ?")
                                .h(from)
                                .e("time ASC")
                                .c(1)
                                .a()
                ).a().a();

        if (reminder != null) {
            return reminder.getTime();
        }
        return null;
    }

    /**
     * Inclusive of from; no ordering is applied to the returned rows.
     */
    public List<Reminder> findDueBefore(Long from) {
        return db.f().b(Reminder.class).a(
                x5.c_2.a()
                        .a(tableName)
                        .f("time <= ?")
                        .h(from)
                        .a()
        ).a().a();
    }
}
