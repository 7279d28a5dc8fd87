package app.database;

import app.model.TypedImage;

/**
 * Combines the ImageUpload mappers with a delete keyed on image id and type.
 */
public class ImageUploadDao extends q5.b_2<TypedImage> {
    public ImageUploadDao() {
        super(
                new ImageUploadTableMapper(),
                new ImageUploadCursorMapper(),
                new ImageUploadDeleteQuery());
    }
}
