/*
 * Loads service categories from the ServiceCategories table as CheckableRecord objects.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import java.util.List;

import app.model.CheckableRecord;

public class ServiceCategoriesDao extends TableStorage<CheckableRecord> {

    public ServiceCategoriesDao(StorIOSQLite db) {
        super(CheckableRecord.class, "ServiceCategories", db);
    }

    /**
     * Returns only rows with status 1, in their stored position order, read blocking on the
     * calling thread.
     */
    public List<CheckableRecord> getActive() {
        return db.get().listOfObjects(CheckableRecord.class)
                .withQuery(Query.builder()
                        .table(tableName)
                        .where("status = 1")
                        .orderBy("position ASC ")
                        .build())
                .prepare()
                .executeAsBlocking();
    }
}
