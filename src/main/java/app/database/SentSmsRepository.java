package app.database;

import app.model.MediaLink;
import app.store.TypeMapping;

public class SentSmsRepository extends TypeMapping<MediaLink> {

    public SentSmsRepository() {
        // Reads, writes and deletes SentSms rows through the three mappers, keyed by _id.
        super(new SentSmsTableMapper(),
                new SentSmsCursorMapper(),
                new SentSmsKeyMapper());
    }
}
