package app.database;

import app.model.Order;
import app.store.delete.KeyMapper;
import app.store.query.DeleteQuery;

public class MasterKeyMapper extends KeyMapper<Order> {

    @Override
    public DeleteQuery keyQuery(Order entity) {
        return DeleteQuery.builder()
                .table("Masters")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
