/*
 * Manages Note rows in the Notifications table: paging them by read state, counting read and
 * unread rows, marking them read and clearing the table. Listing and counting only consider status
 * 1 rows. read_status 0 means unread and 1 read. Phase 3 means unread and phase 2 means read, both
 * in observeNotifications and as keys of getNotificationCounts, where key 1 is the total.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.RawQuery;
import rx.Single;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Note;

public class NotificationDao extends TableStorage<Note> {

    public NotificationDao(StorIOSQLite database) {
        super(Note.class, "Notifications", database);
    }

    public void deleteAllNotifications() {
        database.delete().byQuery(
                DeleteQuery.builder()
                        .table(tableName)
                        .build()
        ).prepare().executeAsBlocking();

        // loadCounter is called only after the blocking delete has returned.
        loadCounter();
    }

    public Single<List<Note>> observeNotifications(int phase, int offset, int count) {
        // 3 — непрочитанные, 2 — прочитанные, иначе — все
        String selection = "";
        if(phase == 3) {
            selection = " AND read_status = 0";
        } else if(phase == 2) {
            selection = " AND read_status = 1";
        }

        // Newest first, paged by offset and count; any phase other than 2 or 3 lists every status
        // 1 row.
        return database.get().listOfObjects(Note.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("status = 1" + selection)
                        .orderBy("date DESC ")
                        .limit(offset, count)
                        .build()
        ).prepare().asRxSingle();
    }

    public Map<Integer, Integer> getNotificationCounts() {
        // Keys 1, 3 and 2 hold the total, unread and read counts, and all stay 0 if the cursor has
        // no row.
        final Map<Integer, Integer> map = new HashMap<>();
        map.put(1, 0);
        map.put(3, 0);
        map.put(2, 0);

        String selectQuery = "SELECT SUM(CASE WHEN status = 1 THEN 1 ELSE 0 END) as totalCount, "
                + "SUM(CASE WHEN status = 1 AND read_status = 0 THEN 1 ELSE 0 END) as totalUnread "
                + "FROM Notifications ";

        final Cursor cursor = database.get().cursor()
                .withQuery(RawQuery.builder().query(selectQuery).build())
                .prepare().executeAsBlocking();
        if(cursor.moveToFirst()) {
            map.put(1, cursor.getInt(cursor.getColumnIndex("totalCount")));
            map.put(3, cursor.getInt(cursor.getColumnIndex("totalUnread")));
            // The read count is derived, not queried: 10 total and 4 unread give 6 read.
            map.put(2, map.get(1) - map.get(3));
        }

        cursor.close();

        return map;
    }

    public Integer getUnreadCount() {
        // Same unread figure as key 3 of getNotificationCounts, obtained through COUNT(*).
        final String SQL = "SELECT COUNT(*) FROM Notifications WHERE status = 1 " +
                "AND read_status = 0";

        final Cursor cursor = database.get().cursor()
                .withQuery(RawQuery.builder().query(SQL).build())
                .prepare().executeAsBlocking();

        Integer count = 0;
        if(cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    public void markAllRead() {
        // Updates every unread row whatever its status, unlike the counts, which look at status 1
        // only.
        final String selectQuery = "UPDATE Notifications SET read_status = 1 WHERE "
                + "read_status = 0 ";

        database.executeSQL().withQuery(RawQuery.builder().query(selectQuery).build()).prepare().executeAsBlocking();
    }

    public void markRead(String id) {
        // The id is escaped with sqlEscapeString and matched against _id, so at most the rows with
        // that id are marked read.
        final String selectQuery = "UPDATE Notifications SET read_status = 1 WHERE "
                + "_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)) + " ";

        database.executeSQL().withQuery(RawQuery.builder().query(selectQuery).build()).prepare().executeAsBlocking();
    }
}
