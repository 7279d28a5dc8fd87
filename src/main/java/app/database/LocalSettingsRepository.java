package app.database;

import app.model.Reference;
import app.store.TypeMapping;

public class LocalSettingsRepository extends TypeMapping<Reference> {

    public LocalSettingsRepository() {
        // Each setting is one row keyed by its _id, holding a single value column.
        super(new LocalSettingsTableMapper(),
                new LocalSettingsCursorMapper(),
                new LocalSettingsKeyMapper());
    }
}
