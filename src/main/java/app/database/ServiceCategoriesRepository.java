/*
 * Combines a put resolver, a cursor mapper and ServiceCategoriesKeyMapper into the StorIO type
 * mapping for CheckableRecord rows.
 */
package app.database;

import app.model.CheckableRecord;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class ServiceCategoriesRepository extends SQLiteTypeMapping<CheckableRecord> {

    public ServiceCategoriesRepository() {
        super(new ServiceCategoryPutResolver(),
                new ServiceCategoryCursorMapper(),
                new ServiceCategoriesKeyMapper());
    }
}
