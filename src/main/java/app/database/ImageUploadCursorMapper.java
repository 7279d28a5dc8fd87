package app.database;

import android.database.Cursor;

import app.model.TypedImage;
import app.query.DelegatingCursorMapper;

public class ImageUploadCursorMapper extends DelegatingCursorMapper<TypedImage> {

    @Override
    public TypedImage map(Cursor cursor) {
        TypedImage entity = new TypedImage();
        // Reads the same two columns ImageUploadTableMapper writes; together they form the row
        // key.
        entity.imgId = cursor.getString(cursor.getColumnIndex("id_img"));
        entity.type = cursor.getString(cursor.getColumnIndex("type_img"));
        return entity;
    }
}
