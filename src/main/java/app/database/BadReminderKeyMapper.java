/*
 * Builds the StorIO delete query for a PendingEntity, removing the BadReminders row whose _id
 * matches the entity's localId. ReminderRepository registers it as its delete resolver.
 */
package app.database;


import app.model.PendingEntity;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class BadReminderKeyMapper extends DefaultDeleteResolver<PendingEntity> {

    @Override
    public DeleteQuery mapToDeleteQuery(PendingEntity entity) {
        return DeleteQuery.builder()
                .table("BadReminders")
                .where("_id = ?")
                .whereArgs(entity.localId)
                .build();
    }
}
