/*
 * Bundles the Reviews put, get and delete mappers into the StorIO type mapping for NoteRecord.
 */
package app.database;

import app.model.NoteRecord;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class ReviewRepository extends SQLiteTypeMapping<NoteRecord> {

    public ReviewRepository() {
        super(new ReviewTableMapper(),
                new ReviewCursorMapper(),
                new ReviewKeyMapper());
    }
}
