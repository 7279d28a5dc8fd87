package app.database;

import app.model.NoteRecord;
import app.store.TypeMapping;

public class ReviewRepository extends TypeMapping<NoteRecord> {

    public ReviewRepository() {
        // Updates and deletes both find rows by event and master, not by _id.
        super(new ReviewTableMapper(),
                new ReviewCursorMapper(),
                new ReviewKeyMapper());
    }
}
