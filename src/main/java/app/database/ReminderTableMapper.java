package app.database;

import android.content.ContentValues;

import app.model.PendingEntity;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.query.InsertQuery;
import app.store.query.ObjectKey;

public class ReminderTableMapper extends InsertOrUpdatePutResolver<PendingEntity> {

    @Override
    public ContentValues toContentValues(PendingEntity object) {
        // Capacity 5 matches the five columns below.
        ContentValues contentValues = new ContentValues(5);
        contentValues.put("reminder_text", object.title);
        contentValues.put("appointed_time", object.startTime);
        contentValues.put("_id", object.localId);
        contentValues.put("type", object.size);
        contentValues.put("sending_time", object.endTime);
        return contentValues;
    }

    @Override
    public InsertQuery toInsertQuery(PendingEntity object) {
        return InsertQuery.builder()
                .table("BadReminders")
                .build();
    }

    @Override
    public ObjectKey toObjectKey(PendingEntity object) {
        return ObjectKey.builder()
                .table("BadReminders")
                .where("_id = ?")
                .whereArgs(object.localId)
                .build();
    }
}
