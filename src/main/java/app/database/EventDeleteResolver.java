package app.database;

import app.model.ItemRecord;
import app.store.delete.DeleteResolver;
import app.store.sql.DeleteQuery;

public class EventDeleteResolver extends DeleteResolver<ItemRecord> {

    @Override
    public DeleteQuery toDeleteQuery(ItemRecord model) {
        // Deletes Events rows whose _id equals model.id; nothing else is compared.
        return DeleteQuery.builder()
                .table("Events")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
