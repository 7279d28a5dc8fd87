package app.database;

import app.model.CheckableItem;
import app.store.TypeMapping;

public class ClientCategoriesRepository extends TypeMapping<CheckableItem> {

    public ClientCategoriesRepository() {
        // Rows are written, read and deleted through the client category mappers; deletes match on
        // _id.
        super(new ClientCategoryPutResolver(),
                new ClientCategoryCursorMapper(),
                new ClientCategoriesKeyMapper());
    }
}
