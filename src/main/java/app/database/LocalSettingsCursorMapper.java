package app.database;

import android.database.Cursor;

import app.model.Reference;
import app.query.DelegatingCursorMapper;

public class LocalSettingsCursorMapper extends DelegatingCursorMapper<Reference> {

    @Override
    public Reference map(Cursor cursor) {
        Reference entity = new Reference();
        entity.id = cursor.getString(cursor.getColumnIndex("_id"));
        // The value column is read into name; LocalSettingsTableMapper writes it from the same
        // field.
        entity.name = cursor.getString(cursor.getColumnIndex("value"));
        return entity;
    }
}
