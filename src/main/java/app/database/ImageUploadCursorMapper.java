/*
 * Reads an ImageUpload cursor row into a TypedImage, taking its image id from id_img and its type
 * from type_img, the two columns ImageUploadTableMapper writes.
 */
package app.database;

import android.database.Cursor;

import app.model.TypedImage;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class ImageUploadCursorMapper extends DefaultGetResolver<TypedImage> {

    @Override
    public TypedImage mapFromCursor(Cursor cursor) {
        TypedImage entity = new TypedImage();
        entity.imgId = cursor.getString(cursor.getColumnIndex("id_img"));
        entity.type = cursor.getString(cursor.getColumnIndex("type_img"));
        return entity;
    }
}
