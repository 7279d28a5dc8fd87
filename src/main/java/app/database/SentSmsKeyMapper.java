package app.database;

import app.model.MediaLink;
import app.store.delete.KeyMapper;
import app.store.query.DeleteQuery;

public class SentSmsKeyMapper extends KeyMapper<MediaLink> {

    @Override
    public DeleteQuery keyQuery(MediaLink entity) {
        return DeleteQuery.builder()
                .table("SentSms")
                .where("_id = ?")
                .whereArgs(entity.id)
                .build();
    }
}
