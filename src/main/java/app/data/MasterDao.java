/*
 * Maps Order rows to the Masters table, which getAllMasters reads blocking.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import java.util.List;

import app.model.Order;

public class MasterDao extends TableStorage<Order> {

    public MasterDao(StorIOSQLite database) {
        super(Order.class, "Masters", database);
    }

    public List<Order> getAllMasters() {
        // Returns every row with no filter, ascending by position.
        return database.get().listOfObjects(Order.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .orderBy("position ASC ")
                        .build()
        ).prepare().executeAsBlocking();
    }
}
