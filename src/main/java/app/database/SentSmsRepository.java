/*
 * Joins the SentSms put, get and delete mappers into the StorIO type mapping for MediaLink
 * objects.
 */
package app.database;

import app.model.MediaLink;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class SentSmsRepository extends SQLiteTypeMapping<MediaLink> {

    public SentSmsRepository() {
        super(new SentSmsTableMapper(),
                new SentSmsCursorMapper(),
                new SentSmsKeyMapper());
    }
}
