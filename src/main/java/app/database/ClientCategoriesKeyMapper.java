package app.database;

import app.model.CheckableItem;
import app.store.delete.KeyMapper;
import app.store.query.DeleteQuery;

public class ClientCategoriesKeyMapper extends KeyMapper<CheckableItem> {

    @Override
    public DeleteQuery keyQuery(CheckableItem entity) {
        return DeleteQuery.builder()
                .table("ClientCategories")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
