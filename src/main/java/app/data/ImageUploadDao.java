package app.data;

import java.util.List;

import app.model.TypedImage;

/**
 * Rows of the ImageUpload table. observeImages has no filter and no ordering.
 */
public class ImageUploadDao extends TableStorage<TypedImage> {

    public ImageUploadDao(q5.c_2 database) {
        super(TypedImage.class, "ImageUpload", database);
    }

    public rx.c_2<List<TypedImage>> observeImages() {
        return database.f().b(TypedImage.class).a(
                x5.c_2.a()
                        .a(tableName)
                        .a()
        ).a().b().k();
    }

    public Long insertImage(final TypedImage typedImage) {
        return super.insert(typedImage);
    }
}
