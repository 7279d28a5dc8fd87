package app.database;

import app.model.CheckableRecord;
import app.store.delete.KeyMapper;
import app.store.query.DeleteQuery;

public class ServiceCategoriesKeyMapper extends KeyMapper<CheckableRecord> {

    @Override
    public DeleteQuery keyQuery(CheckableRecord entity) {
        return DeleteQuery.builder()
                .table("ServiceCategories")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
