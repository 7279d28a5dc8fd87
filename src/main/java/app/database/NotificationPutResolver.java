package app.database;

import android.content.ContentValues;
import app.model.Note;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.sql.InsertQuery;
import app.store.sql.UpdateQuery;

public class NotificationPutResolver extends InsertOrUpdatePutResolver<Note> {

    @Override
    public InsertQuery toInsertQuery(Note model) {
        return InsertQuery.builder().table("Notifications").build();
    }

    @Override
    public UpdateQuery toUpdateQuery(Note model) {
        return UpdateQuery.builder().table("Notifications").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues toContentValues(Note model) {
        // Eight values, the columns NotificationCursorMapper reads. Unlike the other tables there
        // is no changed column.
        ContentValues contentValues = new ContentValues(8);
        // Date is always written; after a NULL read it stores the Note default.
        contentValues.put("date", model.date);
        contentValues.put("read_status", model.readStatus);
        contentValues.put("_id", model.id);
        contentValues.put("type", model.type);
        contentValues.put("entity_id", model.entityId);
        contentValues.put("title", model.title);
        contentValues.put("message", model.message);
        contentValues.put("status", model.status);
        return contentValues;
    }
}
