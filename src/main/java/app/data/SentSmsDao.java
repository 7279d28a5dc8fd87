/*
 * Keeps the log of sent SMS rows in the SentSms table as MediaLink objects. Status 1 marks a row
 * shown in the list and 0 a row cleared from it. Paging and count cover only shown rows, while
 * countWithoutEventSince counts across both.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.RawQuery;
import rx.Single;
import android.database.Cursor;

import java.util.List;

import app.model.MediaLink;

public class SentSmsDao extends TableStorage<MediaLink> {

    public SentSmsDao(StorIOSQLite db) {
        super(MediaLink.class, "SentSms", db);
    }

    /**
     * Hides all listed messages by setting status to 0 instead of deleting them, so the rows
     * remain for countWithoutEventSince.
     */
    public void clearAll() {
        // affectsTables lets StorIO notify observers of this table about the update.
        db.executeSQL().withQuery(RawQuery.builder()
            .query("UPDATE " + tableName + " SET status = 0 WHERE status = 1")
            .affectsTables(tableName)
            .build())
            .prepare()
            .executeAsBlocking();
        // Runs after the update has executed, so it follows the emptied list.
        loadCounter();
    }

    /**
     * Shown messages, newest first, with offset rows skipped and at most limit rows returned.
     */
    public Single<List<MediaLink>> getPage(int offset, int limit) {
        return db.get().listOfObjects(MediaLink.class)
            .withQuery(Query.builder()
                .table(tableName)
                .where("status = 1")
                .orderBy("date DESC ")
                .limit(offset, limit)
                .build())
            .prepare()
            .asRxSingle();
    }

    /**
     * Number of rows getPage can page through.
     */
    public Integer count() {
        Cursor cursor = db.get().cursor().withQuery(RawQuery.builder()
            .query("SELECT COUNT(*) FROM SentSms WHERE status = 1")
            .build())
            .prepare()
            .executeAsBlocking();
        Integer result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Messages written to the number since the given time that belong to no event (the caller
     * card's online-booking SMS); rows cleared from the list still count, they were sent.
     */
    public Integer countWithoutEventSince(String phone, Long since) {
        // since is inclusive, and an event that is NULL or an empty string both count as no event.
        Cursor cursor = db.get().cursor().withQuery(RawQuery.builder()
            .query("SELECT COUNT(*) FROM SentSms WHERE phone = ? AND (event IS NULL OR event = '') AND date >= ?")
            .args(phone, since)
            .build())
            .prepare()
            .executeAsBlocking();
        Integer result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }
}
