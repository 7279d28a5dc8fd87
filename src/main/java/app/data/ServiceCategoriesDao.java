package app.data;

import java.util.List;

import app.db.Database;
import app.model.CheckableRecord;
import app.query.SelectQuery;

public class ServiceCategoriesDao extends TableStorage<CheckableRecord> {

    public ServiceCategoriesDao( Database db ) {
        super(CheckableRecord.class, "ServiceCategories", db);
    }

    /**
     * Active categories only, in their stored position order.
     */
    public List<CheckableRecord> getActive() {
        return db.select().of(CheckableRecord.class)
                .with(SelectQuery.builder()
                        .from(tableName)
                        .where("status = 1")
                        .orderBy("position ASC ")
                        .build())
                .prepare()
                .execute();
    }
}
