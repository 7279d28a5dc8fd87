/*
 * Deletes a Payment by removing the Money row whose _id equals model.id, the key MoneyPutResolver
 * also updates on.
 */
package app.database;


import app.model.Payment;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class MoneyDeleteResolver extends DefaultDeleteResolver<Payment> {

    @Override
    public DeleteQuery mapToDeleteQuery(Payment model) {
        return DeleteQuery.builder()
                .table("Money")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
