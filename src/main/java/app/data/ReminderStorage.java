/*
 * Keeps Reminder rows in the Reminders table and reads them by time: the earliest reminder time at
 * or after a moment, and all reminders due by a moment. Deletes run by time, by one event id or by
 * a list of event ids, each as a blocking query with bound arguments.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.Query;
import android.text.TextUtils;

import app.model.Reminder;

import java.util.Collections;
import java.util.List;

public class ReminderStorage extends TableStorage<Reminder> {

    public ReminderStorage(StorIOSQLite db) {
        super(Reminder.class, "Reminders", db);
    }

    /**
     * The bound is inclusive, the same as in findDueBefore, so passing the same value removes the
     * rows that read would return.
     */
    public void deleteBefore(Long time) {
        db.delete().byQuery(
                DeleteQuery.builder()
                        .table(tableName)
                        .where("time <= ?")
                        .whereArgs(time)
                        .build()
        ).prepare().executeAsBlocking();
    }

    public void deleteByEvent(String eventId) {
        db.delete().byQuery(
                DeleteQuery.builder()
                        .table(tableName)
                        .where("event = ?")
                        .whereArgs(eventId)
                        .build()
        ).prepare().executeAsBlocking();
    }

    public void deleteEvents(List<String> ids) {
        // One placeholder per event id, so two ids give "event IN (?,?) " with both ids bound.
        db.delete().byQuery(
                DeleteQuery.builder()
                        .table(tableName)
                        .where("event IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ") ")
                        .whereArgs(ids.toArray())
                        .build()
        ).prepare().executeAsBlocking();
    }

    /**
     * Sorting by time and keeping one row yields the earliest time not before from; from = 100
     * with stored times 90, 120 and 150 returns 120.
     */
    public Long findNextTime(Long from) {
        Reminder reminder = (Reminder) db.get().object(Reminder.class)
                .withQuery(
                        Query.builder()
                                .table(tableName)
                                .where("time >= ?")
                                .whereArgs(from)
                                .orderBy("time ASC")
                                .limit(1)
                                .build()
                ).prepare().executeAsBlocking();

        if (reminder != null) {
            return reminder.getTime();
        }
        return null;
    }

    /**
     * There is no order clause, so the due reminders come back in no defined order.
     */
    public List<Reminder> findDueBefore(Long from) {
        return db.get().listOfObjects(Reminder.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("time <= ?")
                        .whereArgs(from)
                        .build()
        ).prepare().executeAsBlocking();
    }
}
