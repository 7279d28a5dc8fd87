/*
 * Gives access to the ImageUpload table of TypedImage rows. observeImages emits the whole table
 * once as an Observable, and insertImage passes straight to the inherited insert.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import rx.Observable;
import java.util.List;

import app.model.TypedImage;

public class ImageUploadDao extends TableStorage<TypedImage> {

    public ImageUploadDao(StorIOSQLite database) {
        super(TypedImage.class, "ImageUpload", database);
    }

    public Observable<List<TypedImage>> observeImages() {
        return database.get().listOfObjects(TypedImage.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .build()
        ).prepare().asRxSingle().toObservable();
    }

    public Long insertImage(final TypedImage typedImage) {
        return super.insert(typedImage);
    }
}
