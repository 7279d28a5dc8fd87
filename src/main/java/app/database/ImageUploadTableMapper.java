package app.database;

import android.content.ContentValues;

import app.model.TypedImage;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.query.InsertQuery;
import app.store.query.ObjectKey;

public class ImageUploadTableMapper extends InsertOrUpdatePutResolver<TypedImage> {

    @Override
    public ContentValues toContentValues(TypedImage object) {
        // Capacity 2 matches the two columns put below.
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("id_img", object.imgId);
        contentValues.put("type_img", object.type);
        return contentValues;
    }

    @Override
    public InsertQuery toInsertQuery(TypedImage object) {
        return InsertQuery.builder()
                .table("ImageUpload")
                .build();
    }

    @Override
    public ObjectKey toObjectKey(TypedImage object) {
        return ObjectKey.builder()
                .table("ImageUpload")
                .where("id_img = ? AND type_img = ?")
                .whereArgs(object.imgId, object.type)
                .build();
    }
}
