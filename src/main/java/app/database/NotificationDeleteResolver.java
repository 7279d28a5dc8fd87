package app.database;

import app.model.Note;
import app.store.delete.DeleteResolver;
import app.store.sql.DeleteQuery;

public class NotificationDeleteResolver extends DeleteResolver<Note> {

    @Override
    public DeleteQuery toDeleteQuery(Note model) {
        // Matches Notifications by _id alone; read state and type do not matter.
        return DeleteQuery.builder()
                .table("Notifications")
                .where("_id = ?")
                .whereArgs(model.id)
                .build();
    }
}
