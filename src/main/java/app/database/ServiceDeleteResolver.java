package app.database;

import app.model.MeasureItem;
import app.store.delete.DeleteResolver;
import app.store.sql.DeleteQuery;

public class ServiceDeleteResolver extends DeleteResolver<MeasureItem> {

    @Override
    public DeleteQuery toDeleteQuery(MeasureItem model) {
        // Deletes from Services every row whose _id equals model.id.
        return DeleteQuery.builder()
                .table("Services")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
