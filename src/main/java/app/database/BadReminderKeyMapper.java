package app.database;

import app.model.PendingEntity;
import app.store.delete.KeyMapper;
import app.store.query.DeleteQuery;

public class BadReminderKeyMapper extends KeyMapper<PendingEntity> {

    @Override
    public DeleteQuery keyQuery(PendingEntity entity) {
        return DeleteQuery.builder()
                .table("BadReminders")
                .where("_id = ?")
                .whereArgs(entity.localId)
                .build();
    }
}
