/*
 * Reads the Services table as MeasureItem objects, giving a full list in position order and a
 * per-master count of rows that are not deleted.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.RawQuery;
import android.database.Cursor;

import java.util.List;

import app.model.MeasureItem;

public class ServicesDao extends TableStorage<MeasureItem> {

    public ServicesDao(StorIOSQLite db) {
        super(MeasureItem.class, "Services", db);
    }

    /**
     * Returns every row, deleted ones included, sorted by position.
     */
    public List<MeasureItem> getAll() {
        return db.get().listOfObjects(MeasureItem.class)
                .withQuery(Query.builder()
                        .table(tableName)
                        .orderBy("position ASC ")
                        .build())
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Number of the master's services that are not deleted.
     */
    public int countByMaster(String masterId) {
        // masterId is bound as an argument; rows with status 0 or below are left out of the count.
        Cursor cursor = db.get().cursor().withQuery(RawQuery.builder()
                        .query("SELECT COUNT(*) FROM " + tableName + " WHERE master = ? AND status > 0")
                        .args(masterId)
                        .build())
                .prepare()
                .executeAsBlocking();
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
}
