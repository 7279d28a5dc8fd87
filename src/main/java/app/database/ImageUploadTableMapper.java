/*
 * Maps a TypedImage to the two ImageUpload columns and builds the insert and update queries used
 * when StorIO puts it.
 */
package app.database;


import android.content.ContentValues;

import app.model.TypedImage;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class ImageUploadTableMapper extends DefaultPutResolver<TypedImage> {

    @Override
    public ContentValues mapToContentValues(TypedImage object) {
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("id_img", object.imgId);
        contentValues.put("type_img", object.type);
        return contentValues;
    }

    @Override
    public InsertQuery mapToInsertQuery(TypedImage object) {
        return InsertQuery.builder()
                .table("ImageUpload")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(TypedImage object) {
        // The table has no single id column, so an update targets the row matching both the image
        // id and the type. Two rows that share an image id but differ in type stay separate.
        return UpdateQuery.builder()
                .table("ImageUpload")
                .where("id_img = ? AND type_img = ?")
                .whereArgs(object.imgId, object.type)
                .build();
    }
}
