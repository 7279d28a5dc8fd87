package app.database;

import app.model.TypedImage;

/**
 * An image row is identified by id and type together, and a delete needs both to match.
 */
public class ImageUploadDeleteQuery extends s5.a_2<TypedImage> {

    @Override
    public x5.a_2 b(TypedImage typedImage) {
        return x5.a_2.a()
                .a("ImageUpload")
                .b("id_img = ? AND type_img = ?")
                .c(typedImage.imageId, typedImage.imageType)
                .a();
    }

}
