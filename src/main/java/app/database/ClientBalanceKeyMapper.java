package app.database;

import app.model.Record;
import app.store.delete.KeyMapper;
import app.store.query.DeleteQuery;

public class ClientBalanceKeyMapper extends KeyMapper<Record> {

    @Override
    public DeleteQuery keyQuery(Record entity) {
        return DeleteQuery.builder()
                .table("ClientBalance")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
