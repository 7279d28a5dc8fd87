package app.database;

import app.model.Payment;
import app.store.delete.DeleteResolver;
import app.store.sql.DeleteQuery;

public class MoneyDeleteResolver extends DeleteResolver<Payment> {

    @Override
    public DeleteQuery toDeleteQuery(Payment model) {
        // Deletes Money rows whose _id equals model.id; no other column is checked.
        return DeleteQuery.builder()
                .table("Money")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
