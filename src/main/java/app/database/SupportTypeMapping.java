package app.database;

import app.model.UnitSetting;
import app.store.type.TypeMapping;

public class SupportTypeMapping extends TypeMapping<UnitSetting> {

    public SupportTypeMapping() {
        // Put and delete both address the Support table by _id.
        super(new SupportRecordMapper(), new SupportCursorMapper(), new SupportDeleteResolver());
    }
}
