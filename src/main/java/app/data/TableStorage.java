package app.data;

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

    protected q5.c_2 db;
    protected String tableName;
    private int counter = 0;
    private Class<T> modelClass;

    public TableStorage(Class<T> modelClass, String tableName, q5.c_2 db) {
        this.db = db;
        this.modelClass = modelClass;
        this.tableName = tableName;
        // The counter is seeded once, when the storage is constructed.
        loadCounter();
    }

    // ids are the unit id followed by a per-table counter
    private void assignId(T item) {
        // Incremented before use: with unit id 7 and counter 4 the item gets "7.5".
        counter++;
        item.setId(SessionManager.getInstance().getUnitSettings().getUnitId() + "." + counter);
    }

    public void close() {
        try {
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void delete(T item) {
        db.b().b(item).a().a();
    }

    public List<T> findAll() {
        return db.f().b(modelClass)
                .a(x5.c_2.a()
                        .a(tableName)
                        .a())
                .a().a();
    }

    public T findById(String id) {
        return (T) db.f().c(modelClass)
                .a(x5.c_2.a()
                        .a(tableName)
                        .f("_id = ?")
                        .h(id)
                        .a())
                .a().a();
    }

    public List<T> findChanged() {
        List<T> items = db.f().b(modelClass)
                .a(x5.c_2.a()
                        .a(tableName)
                        .f("changed > 0")
                        .a())
                .a().a();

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
        db.j().b(collection).a().a();
    }

    public Long insert(T item) {
        if (item.getId() == null || "".equals(item.getId())) {
            assignId(item);
        }
        w5.f_2 result = db.j().a(item).a().a();
        return result.b();
    }

    // seeds the id counter with the current row count
    protected void loadCounter() {
        Cursor cursor = db.f().a().a(x5.d_2.c()
                .a("SELECT COUNT(*) FROM " + tableName)
                .a()).a().a();
        // An empty cursor leaves the counter unchanged.
        if (cursor.moveToFirst()) {
            counter = cursor.getInt(0);
        }
        cursor.close();
    }

    public void markSynced(List<T> items) {
        // A null list does nothing.
        if (items != null) {
            for (T item : items) {
                // changed is cleared only while it still equals the item's revision, so a row
                // edited again since then stays marked.
                db.e().a(x5.d_2.c()
                        .a("UPDATE " + tableName + " SET changed = 0 " +
                                "WHERE changed = " + item.getRevision() +
                                " AND _id = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getId())))
                        .a()).a().a();

            }
        }
    }
}
