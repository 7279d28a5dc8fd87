/*
 * Reads and maintains review rows of the Reviews table, mapped to NoteRecord. Counting and paging
 * take only one master's rows with status above 0. clearChanged and findId locate a stored row by
 * its master and event columns, which the record exposes through getLabel and getDescription.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.RawQuery;
import rx.Single;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.List;

import app.model.NoteRecord;

public class ReviewsDao extends TableStorage<NoteRecord> {

    public ReviewsDao(StorIOSQLite db) {
        super(NoteRecord.class, "Reviews", db);
    }

    /**
     * Returns one page of a master's reviews with status above 0, latest date_review first; offset
     * rows are skipped, then up to limit rows are returned.
     */
    public Single<List<NoteRecord>> getPage(String masterId, int offset, int limit) {
        return db.get().listOfObjects(NoteRecord.class)
            .withQuery(Query.builder()
                .table(tableName)
                .where("master = ? AND status > 0")
                .whereArgs(masterId)
                .orderBy("date_review DESC ")
                .limit(offset, limit)
                .build())
            .prepare()
            .asRxSingle();
    }

    public Integer countByMaster(String masterId) {
        // String.valueOf makes a null id the quoted text null, so the query still runs.
        Cursor cursor = db.get().cursor().withQuery(RawQuery.builder()
            .query("SELECT COUNT(*) FROM Reviews WHERE master = " + DatabaseUtils.sqlEscapeString(String.valueOf(masterId)) + " AND status > 0 ")
            .build())
            .prepare()
            .executeAsBlocking();
        Integer result = 0;
        if (cursor.moveToFirst()) {
            // COUNT(*) has no alias here, so it is read by position.
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Resets the changed flag one row at a time, but only where it still equals the record's
     * revision, so a row changed again since then keeps its flag. A null list does nothing.
     */
    public void clearChanged(List<NoteRecord> reviews) {
        if (reviews != null) {
            for (NoteRecord record : reviews) {
                db.executeSQL().withQuery(RawQuery.builder()
                    .query("UPDATE " + tableName + " SET changed = 0" +
                        " WHERE changed = " + record.getRevision() +
                        " AND master = " + DatabaseUtils.sqlEscapeString(String.valueOf(record.getLabel())) +
                        " AND event = " + DatabaseUtils.sqlEscapeString(String.valueOf(record.getDescription())))
                    .build())
                    .prepare()
                    .executeAsBlocking();
            }
        }
    }

    /**
     * Row id of the stored review for the same event and master, or null when there is none.
     */
    public Long findId(NoteRecord review) {
        // Event and master are bound as arguments; if several rows match, the first one's rowid is
        // returned.
        Cursor cursor = db.get().cursor().withQuery(RawQuery.builder()
                        .query("SELECT rowid FROM " + tableName + " WHERE event = ? AND master = ?")
                        .args(review.getDescription(), review.getLabel())
                        .build())
                .prepare()
                .executeAsBlocking();
        Long id = null;
        if (cursor.moveToFirst()) {
            id = cursor.getLong(0);
        }
        cursor.close();
        return id;
    }
}
