package app.database;

import android.content.ContentValues;

import app.model.Reference;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.query.InsertQuery;
import app.store.query.ObjectKey;

public class LocalSettingsTableMapper extends InsertOrUpdatePutResolver<Reference> {

    @Override
    public ContentValues toContentValues(Reference object) {
        // Capacity 2 matches the two columns; value is written from name, as
        // LocalSettingsCursorMapper reads it back.
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("_id", object.id);
        contentValues.put("value", object.name);
        return contentValues;
    }

    @Override
    public InsertQuery toInsertQuery(Reference object) {
        return InsertQuery.builder()
                .table("LocalSettings")
                .build();
    }

    @Override
    public ObjectKey toObjectKey(Reference object) {
        return ObjectKey.builder()
                .table("LocalSettings")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
