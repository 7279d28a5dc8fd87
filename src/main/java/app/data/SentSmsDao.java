package app.data;

import android.database.Cursor;

import java.util.List;

import app.db.Database;
import app.model.SentSms;
import app.query.DeleteQuery;
import app.query.RawQuery;
import app.query.SelectQuery;

/**
 * Data access for the SentSms table; only rows with status = 1 are paged or counted.
 */
public class SentSmsDao extends TableStorage<SentSms> {

    public SentSmsDao(Database db) {
        super(SentSms.class, "SentSms", db);
    }

    public void clearAll() {
        db.delete().with(DeleteQuery.builder()
            .from(tableName)
            .build())
            .prepare()
            .execute();
        // Runs after the delete has executed, so it follows the emptied table.
        loadCounter();
    }

    /**
     * Newest first, one page of limit rows starting at offset.
     */
    public rx.g_2<List<SentSms>> getPage(int offset, int limit) {
        return db.select().of(SentSms.class)
            .with(SelectQuery.builder()
                .from(tableName)
                .where("status = 1")
                .orderBy("date DESC ")
                .limit(offset, limit)
                .build())
            .prepare()
            .observe();
    }

    /**
     * Uses the same status filter as getPage so the total matches the pages.
     */
    public Integer count() {
        Cursor cursor = db.select().raw().with(RawQuery.builder()
            .sql("SELECT COUNT(*) FROM SentSms WHERE status = 1")
            .build())
            .prepare()
            .execute();
        Integer result = 0;
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }
}
