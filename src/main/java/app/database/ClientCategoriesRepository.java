/*
 * Combines a put resolver, a cursor mapper and ClientCategoriesKeyMapper into the StorIO type
 * mapping for CheckableItem rows.
 */
package app.database;

import app.model.CheckableItem;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class ClientCategoriesRepository extends SQLiteTypeMapping<CheckableItem> {

    public ClientCategoriesRepository() {
        super(new ClientCategoryPutResolver(),
                new ClientCategoryCursorMapper(),
                new ClientCategoriesKeyMapper());
    }
}
