/*
 * Bundles the Notifications put, get and delete resolvers so StorIO can store, load and delete
 * Note objects.
 */
package app.database;

import app.model.Note;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class NotificationTypeMapping extends SQLiteTypeMapping<Note> {

    public NotificationTypeMapping() {
        super(new NotificationPutResolver(), new NotificationCursorMapper(), new NotificationDeleteResolver());
    }
}
