/*
 * Binds Reference rows to the LocalSettings table using only inherited storage methods.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import app.model.Reference;

public class LocalSettingsDao extends TableStorage<Reference> {

    public LocalSettingsDao(StorIOSQLite database) {
        super(Reference.class, "LocalSettings", database);
    }
}
