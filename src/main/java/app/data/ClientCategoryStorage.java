/*
 * Reads ClientCategories rows as CheckableItem objects. Besides the shared TableStorage
 * operations, it only adds a blocking read of the rows whose status is 1, sorted by ascending
 * position.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import app.model.CheckableItem;

import java.util.List;

public class ClientCategoryStorage extends TableStorage<CheckableItem> {

    public ClientCategoryStorage(StorIOSQLite db) {
        super(CheckableItem.class, "ClientCategories", db);
    }


    public List<CheckableItem> findActiveCategories() {
        return db.get().listOfObjects(CheckableItem.class)
                .withQuery(Query.builder()
                        .table(tableName)
                        .where("status = 1")
                        .orderBy("position ASC ")
                        .build())
                .prepare().executeAsBlocking();
    }
}
