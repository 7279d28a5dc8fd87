package app.database;

import app.model.MeasureItem;
import app.store.type.TypeMapping;

public class ServiceTypeMapping extends TypeMapping<MeasureItem> {

    public ServiceTypeMapping() {
        // Put and delete both address the Services table by _id.
        super(new ServicePutResolver(), new ServiceCursorMapper(), new ServiceDeleteResolver());
    }
}
