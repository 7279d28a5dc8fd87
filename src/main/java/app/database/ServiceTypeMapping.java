/*
 * Bundles the Services put, get and delete resolvers so StorIO can store, load and delete
 * MeasureItem objects.
 */
package app.database;

import app.model.MeasureItem;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class ServiceTypeMapping extends SQLiteTypeMapping<MeasureItem> {

    public ServiceTypeMapping() {
        super(new ServicePutResolver(), new ServiceCursorMapper(), new ServiceDeleteResolver());
    }
}
