/*
 * Joins the LocalSettings put, get and delete mappers into one StorIO type mapping for Reference
 * objects.
 */
package app.database;

import app.model.Reference;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class LocalSettingsRepository extends SQLiteTypeMapping<Reference> {

    public LocalSettingsRepository() {
        super(new LocalSettingsTableMapper(),
                new LocalSettingsCursorMapper(),
                new LocalSettingsKeyMapper());
    }
}
