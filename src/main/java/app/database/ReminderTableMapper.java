/*
 * Maps a PendingEntity to the five BadReminders columns and provides the insert and update queries
 * for StorIO's default put resolver.
 */
package app.database;


import android.content.ContentValues;

import app.model.PendingEntity;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class ReminderTableMapper extends DefaultPutResolver<PendingEntity> {

    @Override
    public ContentValues mapToContentValues(PendingEntity object) {
        ContentValues contentValues = new ContentValues(5);
        contentValues.put("reminder_text", object.title);
        contentValues.put("appointed_time", object.startTime);
        // localId is stored as _id, the key that both the update query below and
        // BadReminderKeyMapper's delete query match on.
        contentValues.put("_id", object.localId);
        contentValues.put("type", object.size);
        contentValues.put("sending_time", object.endTime);
        return contentValues;
    }

    @Override
    public InsertQuery mapToInsertQuery(PendingEntity object) {
        return InsertQuery.builder()
                .table("BadReminders")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(PendingEntity object) {
        // Updates target the row with the entity's localId, passed as the single where argument.
        return UpdateQuery.builder()
                .table("BadReminders")
                .where("_id = ?")
                .whereArgs(object.localId)
                .build();
    }
}
