package app.database;

import app.model.Note;
import app.store.type.TypeMapping;

public class NotificationTypeMapping extends TypeMapping<Note> {

    public NotificationTypeMapping() {
        // Put and delete both address Notifications by _id.
        super(new NotificationPutResolver(), new NotificationCursorMapper(), new NotificationDeleteResolver());
    }
}
