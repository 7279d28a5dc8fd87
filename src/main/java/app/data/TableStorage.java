package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.operations.put.PutResult;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.RawQuery;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.model.Identifiable;
import app.util.SessionManager;

import java.io.IOException;
import java.util.List;

/**
 * Base for one table each; also issues row ids from a counter kept per instance.
 */
public abstract class TableStorage<T extends Identifiable> {

    protected StorIOSQLite db;
    // the same store under the name the subclasses use
    protected StorIOSQLite database;
    protected String tableName;
    private int counter = 0;
    private Class<T> modelClass;

    public TableStorage(Class<T> modelClass, String tableName, StorIOSQLite db) {
        this.db = db;
        this.database = db;
        this.modelClass = modelClass;
        this.tableName = tableName;
        // The counter is seeded here, and again by SyncManager once a sync has stored rows.
        loadCounter();
    }

    // ids are the unit id followed by a per-table counter
    private void assignId(T item) {
        // Incremented before use: with unit id 7 and counter 4 the item gets "7.5".
        counter++;
        item.setId(SessionManager.getInstance().getUnitSettings().getAccountId() + "." + counter);
    }

    public void close() {
        try {
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void delete(T item) {
        db.delete().object(item).prepare().executeAsBlocking();
    }

    public List<T> findAll() {
        return db.get().listOfObjects(modelClass)
                .withQuery(Query.builder()
                        .table(tableName)
                        .build())
                .prepare().executeAsBlocking();
    }

    public T findById(String id) {
        return (T) db.get().object(modelClass)
                .withQuery(Query.builder()
                        .table(tableName)
                        .where("_id = ?")
                        .whereArgs(id)
                        .build())
                .prepare().executeAsBlocking();
    }

    public List<T> findChanged() {
        List<T> items = db.get().listOfObjects(modelClass)
                .withQuery(Query.builder()
                        .table(tableName)
                        .where("changed > 0")
                        .build())
                .prepare().executeAsBlocking();

        // An empty result comes back as null, not an empty list, so callers must check for null.
        return (items.size() == 0) ? null : items;
    }

    public void saveAll(List<T> collection) {
        for (T item : collection) {
            // Both a null and an empty id count as missing.
            if (item.getId() == null || "".equals(item.getId())) {
                assignId(item);
            }
        }
        // Ids are assigned first so every item has one before the collection put.
        db.put().objects(collection).prepare().executeAsBlocking();
    }

    /**
     * Writes one item: an insert for a new id, an update of the row with the same key otherwise.
     */
    public Long insert(T item) {
        if (item.getId() == null || "".equals(item.getId())) {
            assignId(item);
        }
        PutResult result = db.put().object(item).prepare().executeAsBlocking();
        return result.insertedId();
    }

    public Long update(T item) {
        return insert(item);
    }

    // seeds the id counter with the current row count, or with the highest counter part among
    // the stored ids where that is higher, as it is once rows have been deleted
    public void loadCounter() {
        Cursor cursor = db.get().cursor().withQuery(RawQuery.builder()
                .query("SELECT COUNT(*) FROM " + tableName)
                .build()).prepare().executeAsBlocking();
        // An empty cursor leaves the counter unchanged.
        if (cursor.moveToFirst()) {
            counter = cursor.getInt(0);
        }
        cursor.close();
        // Tables without an _id column hold models that ignore ids, so they are not scanned. The
        // empty query only reads the column names; the scan then reads the ids alone.
        cursor = db.get().cursor().withQuery(RawQuery.builder()
                .query("SELECT * FROM " + tableName + " LIMIT 0")
                .build()).prepare().executeAsBlocking();
        boolean hasIds = cursor.getColumnIndex("_id") >= 0;
        cursor.close();
        if (!hasIds) {
            return;
        }
        cursor = db.get().cursor().withQuery(RawQuery.builder()
                .query("SELECT _id FROM " + tableName)
                .build()).prepare().executeAsBlocking();
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            if (id != null) {
                try {
                    counter = Math.max(counter, Integer.parseInt(id.substring(id.lastIndexOf('.') + 1)));
                } catch (NumberFormatException e) {
                    // ids without a numeric counter part are skipped
                }
            }
        }
        cursor.close();
    }

    public void markSynced(List<T> items) {
        // A null list does nothing.
        if (items != null) {
            for (T item : items) {
                // changed is cleared only while it still equals the item's revision, so a row
                // edited again since then stays marked.
                db.executeSQL().withQuery(RawQuery.builder()
                        .query("UPDATE " + tableName + " SET changed = 0 " +
                                "WHERE changed = " + item.getRevision() +
                                " AND _id = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getId())))
                        .build()).prepare().executeAsBlocking();

            }
        }
    }
}
