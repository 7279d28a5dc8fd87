package app.data;

import app.model.Reference;

/**
 * Reference rows in the LocalSettings table; all access comes from TableStorage.
 */
public class LocalSettingsDao extends TableStorage<Reference> {

    public LocalSettingsDao(q5.c_2 database) {
        super(Reference.class, "LocalSettings", database);
    }
}
