/*
 * Gives the delete query for a TypedImage: an ImageUpload row is removed only when both its image
 * id and its image type match the record.
 */
package app.database;

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

import app.model.TypedImage;

public class ImageUploadDeleteQuery extends DefaultDeleteResolver<TypedImage> {

    @Override
    public DeleteQuery mapToDeleteQuery(TypedImage typedImage) {
        return DeleteQuery.builder()
                .table("ImageUpload")
                .where("id_img = ? AND type_img = ?")
                .whereArgs(typedImage.imgId, typedImage.type)
                .build();
    }

}
