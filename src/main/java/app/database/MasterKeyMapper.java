/*
 * Builds the delete query for an Order, removing the Masters row whose _id equals the order's id,
 * the key that MasterTableMapper's updates also use.
 */
package app.database;


import app.model.Order;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class MasterKeyMapper extends DefaultDeleteResolver<Order> {

    @Override
    public DeleteQuery mapToDeleteQuery(Order entity) {
        return DeleteQuery.builder()
                .table("Masters")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
