/*
 * Bundles the Support put, get and delete resolvers so StorIO can store, load and delete
 * UnitSetting objects.
 */
package app.database;

import app.model.UnitSetting;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class SupportTypeMapping extends SQLiteTypeMapping<UnitSetting> {

    public SupportTypeMapping() {
        super(new SupportRecordMapper(), new SupportCursorMapper(), new SupportDeleteResolver());
    }
}
