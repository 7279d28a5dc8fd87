package app.database;

import app.model.CheckableRecord;
import app.store.TypeMapping;

public class ServiceCategoriesRepository extends TypeMapping<CheckableRecord> {

    public ServiceCategoriesRepository() {
        // Rows are written, read and deleted through the service category mappers; deletes match
        // on _id.
        super(new ServiceCategoryPutResolver(),
                new ServiceCategoryCursorMapper(),
                new ServiceCategoriesKeyMapper());
    }
}
