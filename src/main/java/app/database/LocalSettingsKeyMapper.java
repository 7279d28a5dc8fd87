package app.database;

import app.model.Reference;
import app.store.delete.KeyMapper;
import app.store.query.DeleteQuery;

public class LocalSettingsKeyMapper extends KeyMapper<Reference> {

    @Override
    public DeleteQuery keyQuery(Reference entity) {
        return DeleteQuery.builder()
                .table("LocalSettings")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
