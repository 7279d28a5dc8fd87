/*
 * Reads a LocalSettings row into a Reference: the _id column becomes its id and the value column
 * its name, mirroring LocalSettingsTableMapper.
 */
package app.database;

import android.database.Cursor;

import app.model.Reference;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class LocalSettingsCursorMapper extends DefaultGetResolver<Reference> {

    @Override
    public Reference mapFromCursor(Cursor cursor) {
        Reference entity = new Reference();
        entity.id = cursor.getString(cursor.getColumnIndex("_id"));
        entity.name = cursor.getString(cursor.getColumnIndex("value"));
        return entity;
    }
}
