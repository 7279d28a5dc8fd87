/*
 * Lets StorIO SQLite put, get and delete TypedImage objects through the ImageUpload mappers,
 * passed in that resolver order.
 */
package app.database;

import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

import app.model.TypedImage;

public class TypedImageTypeMapping extends SQLiteTypeMapping<TypedImage> {
    public TypedImageTypeMapping() {
        super(
                new ImageUploadTableMapper(),
                new ImageUploadCursorMapper(),
                new ImageUploadDeleteQuery());
    }
}
