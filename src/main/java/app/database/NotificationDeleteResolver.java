/*
 * Deletes a Note by removing the Notifications row whose _id equals model.id, the same key
 * NotificationPutResolver updates on.
 */
package app.database;


import app.model.Note;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class NotificationDeleteResolver extends DefaultDeleteResolver<Note> {

    @Override
    public DeleteQuery mapToDeleteQuery(Note model) {
        return DeleteQuery.builder()
                .table("Notifications")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
