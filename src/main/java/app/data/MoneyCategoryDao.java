/*
 * Reads Slot rows from the MoneyCategories table, blocking and always in ascending position order.
 * It returns either all of them, those of one type, or only the active ones of one type.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import java.util.List;

import app.model.Slot;

public class MoneyCategoryDao extends TableStorage<Slot> {

    public MoneyCategoryDao(StorIOSQLite database) {
        super(Slot.class, "MoneyCategories", database);
    }

    public List<Slot> getAllCategories() {
        // No type or status filter is applied here.
        return database.get().listOfObjects(Slot.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .orderBy("position ASC ")
                        .build()
        ).prepare().executeAsBlocking();
    }

    public List<Slot> getCategoriesByType(int type) {
        // Every status of the given type is included, whereas getActiveCategoriesByType keeps only
        // status 1.
        return database.get().listOfObjects(Slot.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("type = ?")
                        .whereArgs(type)
                        .orderBy("position ASC ")
                        .build()
        ).prepare().executeAsBlocking();
    }

    public List<Slot> getActiveCategoriesByType(int type) {
        // Both conditions must hold: status 1 and the bound type.
        return database.get().listOfObjects(Slot.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("status = 1 AND type = ?")
                        .whereArgs(type)
                        .orderBy("position ASC ")
                        .build()
        ).prepare().executeAsBlocking();
    }
}
