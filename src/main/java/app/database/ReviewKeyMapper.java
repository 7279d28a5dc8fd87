package app.database;

import app.model.NoteRecord;
import app.store.delete.KeyMapper;
import app.store.query.DeleteQuery;

public class ReviewKeyMapper extends KeyMapper<NoteRecord> {

    @Override
    public DeleteQuery keyQuery(NoteRecord entity) {
        return DeleteQuery.builder()
                .table("Reviews")
                .where("event = ? AND master = ?")
                .whereArgs(entity.description, entity.label)
                .build();
    }
}
