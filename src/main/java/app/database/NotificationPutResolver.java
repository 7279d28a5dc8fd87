/*
 * Maps a Note onto the Notifications table. Inserts go straight into it, updates hit only the row
 * whose _id equals model.id, and eight columns are written. Field names differ from column names:
 * first goes to entity_id, second to message, third to title, weight to type and staleFlag to
 * read_status.
 */
package app.database;


import android.content.ContentValues;
import app.model.Note;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class NotificationPutResolver extends DefaultPutResolver<Note> {

    @Override
    public InsertQuery mapToInsertQuery(Note model) {
        return InsertQuery.builder().table("Notifications").build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Note model) {
        return UpdateQuery.builder().table("Notifications").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues mapToContentValues(Note model) {
        // Exactly eight puts follow, matching the constructor's size hint.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put("date", model.stamp);
        contentValues.put("read_status", model.staleFlag);
        contentValues.put("_id", model.id);
        contentValues.put("type", model.weight);
        contentValues.put("entity_id", model.first);
        contentValues.put("title", model.third);
        contentValues.put("message", model.second);
        contentValues.put("status", model.lifeState);
        return contentValues;
    }
}
