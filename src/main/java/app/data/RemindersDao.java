/*
 * Reads and updates reminder rows of the RemindersCenter table, each mapped to a Transaction,
 * through the StorIO db and table name held by TableStorage. Paging and counting methods look only
 * at sent rows (send_status = 1), and the page and count queries take a caller-given date bound.
 * The upcoming, next-date and event deletion methods compare against the current time instead.
 * Page queries return lazy Rx Singles; all other methods run blocking on the calling thread. Raw
 * SQL statements inline their values, escaping strings with DatabaseUtils.sqlEscapeString, and id
 * lists go through toSqlList.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.RawQuery;
import hirondelle.date4j.DateTime;
import rx.Single;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.model.Transaction;
import app.util.AppUtils;

public class RemindersDao extends TableStorage<Transaction> {

    public RemindersDao(StorIOSQLite db) {
        super(Transaction.class, "RemindersCenter", db);
    }

    /**
     * Returns a page of sent reminders dated before startDate, newest first. An empty masterId
     * means no master filter, while any other value, null included, is handed to getPageByMaster.
     */
    public Single<List<Transaction>> getPage(String masterId, Long startDate, int offset, int limit) {
        if (masterId != null && masterId.isEmpty()) {
            // limit(offset, limit) skips offset rows and returns at most limit rows; e.g. offset
            // 20, limit 10 yields the 21st to 30th newest rows.
            return db.get().listOfObjects(Transaction.class)
                .withQuery(Query.builder()
                    .table(tableName)
                    .where("date < ? AND send_status = 1 ")
                    .whereArgs(startDate)
                    .orderBy("date DESC ")
                    .limit(offset, limit)
                    .build())
                .prepare()
            .asRxSingle();
        } else {
            return getPageByMaster(masterId, startDate, offset, limit);
        }
    }

    /**
     * Same page restricted to one master_id; the id is bound as a query argument rather than
     * inlined.
     */
    public Single<List<Transaction>> getPageByMaster(String masterId, Long startDate, int offset, int limit) {
        return db.get().listOfObjects(Transaction.class)
                .withQuery(Query.builder()
                    .table(tableName)
                    .where("date < ? AND send_status = 1 AND master_id = ? ")
                    .whereArgs(startDate, masterId)
                    .orderBy("date DESC ")
                    .limit(offset, limit)
                    .build())
                .prepare()
            .asRxSingle();
    }

    /**
     * Same page keyed by client_id instead of master_id.
     */
    public Single<List<Transaction>> getPageByClient(String clientId, Long startDate, int offset, int limit) {
        return db.get().listOfObjects(Transaction.class)
                .withQuery(Query.builder()
                    .table(tableName)
                    .where("date < ? AND send_status = 1 AND client_id = ? ")
                    .whereArgs(startDate, clientId)
                    .orderBy("date DESC ")
                    .limit(offset, limit)
                    .build())
                .prepare()
            .asRxSingle();
    }

    /**
     * Date of the earliest sent reminder still in the future, or -1 when none is left.
     */
    public Long getNextDate() {
        // Current local wall-clock time read as if it were UTC: at 10:00 local in UTC+3 this gives
        // the milliseconds of 10:00 UTC, not 07:00 UTC. The later methods build now the same way.
        long today = DateTime.now(TimeZone.getDefault())
            .getMilliseconds(TimeZone.getTimeZone("UTC"));
        // Ascending order with a limit of one picks the nearest future row; object() yields null
        // when nothing matches, which becomes -1 below.
        Transaction item = db.get().object(Transaction.class)
                .withQuery(Query.builder()
                    .table(tableName)
                    .where("date > ? AND send_status = 1 ")
                    .whereArgs(today)
                    .orderBy("date ASC ")
                    .limit(0, 1)
                    .build())
                .prepare()
            .executeAsBlocking();
        return item != null ? item.getDate() : Long.valueOf(-1L);
    }

    /**
     * Removes every row dated before timestamp, whatever its send or read status.
     */
    public void deleteBefore(Long timestamp) {
        db.delete().byQuery(DeleteQuery.builder()
                .table(tableName)
                .where("date < ?")
                .whereArgs(timestamp)
                .build())
                .prepare()
            .executeAsBlocking();
    }

    /**
     * Drops only the event's reminders still ahead of now; ones already due stay in the history.
     */
    public void deleteByEventId(final String eventId){

        long today = DateTime.now(TimeZone.getDefault())
                .getMilliseconds(TimeZone.getTimeZone("UTC"));

        db.delete().byQuery(DeleteQuery.builder()
                .table(tableName)
                .where("event_id = ? AND date > ?")
                .whereArgs(eventId, today)
                .build())
                .prepare()
                .executeAsBlocking();
    }

    /**
     * List form of deleteByEventId, keeping past reminders of those events in the same way.
     */
    public void deleteByEventIds(final List<String> eventIds) {
        long today = DateTime.now(TimeZone.getDefault())
                .getMilliseconds(TimeZone.getTimeZone("UTC"));


        // Ids are escaped and inlined into the IN list, so only the time is bound and the
        // placeholder count stays one whatever the list size.
        String whereArgs = "event_id IN (" + toSqlList(eventIds) + ") AND date > ? ";
        db.delete().byQuery(  DeleteQuery.builder()
                .table(tableName)
                .where(whereArgs)
                .whereArgs(today)
                .build())
                .prepare()
                .executeAsBlocking();

    }

    /**
     * All reminders dated after now, sent or not, latest date first.
     */
    public List<Transaction> getUpcoming() {
        long today = DateTime.now(TimeZone.getDefault())
                .getMilliseconds(TimeZone.getTimeZone("UTC"));
        List<Transaction> list = db.get().listOfObjects(Transaction.class)
                .withQuery(Query.builder()
                        .table(tableName)
                        .where("date > ? ")
                        .whereArgs(today)
                        .orderBy("date DESC ")
                        .build())
                .prepare()
                .executeAsBlocking();
        return list;
    }

    /**
     * Same as getUpcoming, limited to one master.
     */
    public List<Transaction> getUpcomingByMaster(String masterId) {
        long today = DateTime.now(TimeZone.getDefault())
                .getMilliseconds(TimeZone.getTimeZone("UTC"));
        List<Transaction> list = db.get().listOfObjects(Transaction.class)
                .withQuery(Query.builder()
                        .table(tableName)
                        .where("date > ? AND master_id = ? ")
                        .whereArgs(today, masterId)
                        .orderBy("date DESC ")
                        .build())
                .prepare()
                .executeAsBlocking();
        return list;
    }

    /**
     * Counts a client's sent reminders before the bound; a null id returns 0 without running a
     * query.
     */
    public Integer countByClient(String clientId, Long before) {
        int totalCount = 0;
        if (clientId != null) {
            Cursor cursor = db.get().cursor().withQuery(RawQuery.builder()
                    .query("SELECT COUNT(*) as totalCount FROM RemindersCenter " +
                            "WHERE client_id = " + DatabaseUtils.sqlEscapeString(clientId) + " AND date < " + before + " AND send_status = 1 ")
                    .build())
                    .prepare()
                    .executeAsBlocking();

            if (cursor.moveToFirst()) {
                // The count is read through its totalCount alias; 0 stays if the cursor has no
                // row.
                totalCount = cursor.getInt(cursor.getColumnIndex("totalCount"));
            }

            cursor.close();
        }
        return totalCount;
    }

    /**
     * Master counterpart of countByClient, with the same null rule.
     */
    public Integer countByMaster(String masterId, Long before) {
        int totalCount = 0;
        if (masterId != null) {
            Cursor cursor = db.get().cursor().withQuery(RawQuery.builder()
                    .query("SELECT COUNT(*) as totalCount FROM RemindersCenter " +
                            "WHERE master_id = " + DatabaseUtils.sqlEscapeString(masterId) + " AND date < " + before + " AND send_status = 1 ")
                    .build())
                    .prepare()
                    .executeAsBlocking();

            if (cursor.moveToFirst()) {
                totalCount = cursor.getInt(cursor.getColumnIndex("totalCount"));
            }

            cursor.close();
        }
        return totalCount;
    }

    /**
     * Counts sent rows before the bound and the unread ones among them in one table scan. The
     * total is stored under Cursor.FIELD_TYPE_INTEGER and the unread count under
     * Cursor.FIELD_TYPE_STRING.
     */
    public Map<Integer, Integer> countStatuses(Long before) {
        Map<Integer, Integer> result = new HashMap<>();
        // Both keys start at 0 so callers find them even when no row is read.
        result.put(Cursor.FIELD_TYPE_INTEGER, 0);
        result.put(Cursor.FIELD_TYPE_STRING, 0);
        // Each SUM adds 1 per matching row: a sent, unread row dated before the bound counts in
        // both columns, while a sent row that has been read counts only in totalCount.
        Cursor cursor = db.get().cursor().withQuery(RawQuery.builder()
                .query("SELECT SUM(CASE WHEN date < " + before + " AND send_status = 1 THEN 1 ELSE 0 END) as totalCount," +
                        " SUM(CASE WHEN read_status = 0 AND date < " + before + " AND send_status = 1 THEN 1 ELSE 0 END) as totalUnread " +
                        "FROM RemindersCenter ")
                .build())
                .prepare()
                .executeAsBlocking();

        if (cursor.moveToFirst()) {
            result.put(Cursor.FIELD_TYPE_INTEGER, cursor.getInt(cursor.getColumnIndex("totalCount")));
            result.put(Cursor.FIELD_TYPE_STRING, cursor.getInt(cursor.getColumnIndex("totalUnread")));
        }

        cursor.close();
        return result;
    }

    /**
     * Sent, unread reminders already due by now, i.e. the unread figure of countStatuses with the
     * bound set to the current time.
     */
    public Integer countUnread() {
        long today = DateTime.now(TimeZone.getDefault())
                .getMilliseconds(TimeZone.getTimeZone("UTC"));
        Cursor cursor = db.get().cursor().withQuery(RawQuery.builder()
                .query("SELECT COUNT(*) as totalCount FROM RemindersCenter " +
                        "WHERE date < " + today + " AND read_status = 0 AND send_status = 1 ")
                .build())
                .prepare()
                .executeAsBlocking();
        int totalCount = 0;
        if (cursor.moveToFirst()) {
            totalCount = cursor.getInt(cursor.getColumnIndex("totalCount"));
        }
        cursor.close();
        return totalCount;

    }

    /**
     * Marks sent, unread reminders before the date as read; later or unsent rows are untouched.
     */
    public void markAllRead(Long date) {
        db.executeSQL().withQuery(RawQuery.builder()
                .query("UPDATE RemindersCenter SET read_status = 1 WHERE read_status = 0 AND date < " + date + " AND send_status = 1 ")
                .build())
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Sets send_status to 1 or 0 on a master's reminders after afterDate, leaving past ones as
     * they were; a null id does nothing.
     */
    public void setSendStatusByMaster(String masterId, boolean sendStatus, Long afterDate) {
        if (masterId != null) {
            db.executeSQL().withQuery(RawQuery.builder()
                    .query("UPDATE RemindersCenter SET send_status = " + (sendStatus ? 1 : 0) + " WHERE master_id = " + DatabaseUtils.sqlEscapeString(masterId) + " AND date > " + afterDate + " ")
                    .build())
                    .prepare()
                    .executeAsBlocking();
        }
    }

    /**
     * Multi-master form of setSendStatusByMaster; an empty list returns without running any
     * statement.
     */
    public void setSendStatusByMasters(List<String> masterIds, boolean sendStatus, Long afterDate) {
        if( masterIds.size() > 0 ){
            String masterIdsString = "(" + toSqlList(masterIds) + ")";
            AppUtils.log("masterIdsString " + masterIdsString);
            db.executeSQL().withQuery(RawQuery.builder()
                    .query("UPDATE RemindersCenter SET send_status = " + (sendStatus ? 1 : 0) + " WHERE master_id IN " + masterIdsString + " AND date > " + afterDate + " ")
                    .build())
                    .prepare()
                    .executeAsBlocking();

        }
    }

    // Quotes and escapes each value for an SQL IN (...) list; an empty list gives ''
    private static String toSqlList(List<String> values) {
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            // A comma goes only between items, so [a, b] becomes 'a','b'.
            if (builder.length() > 0) {
                builder.append(',');
            }
            // String.valueOf turns a null entry into the text null before it is quoted.
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(value)));
        }
        return builder.length() > 0 ? builder.toString() : "''";
    }
}
