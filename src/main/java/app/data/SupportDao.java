/*
 * Loads support entries from the Support table as UnitSetting objects.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import java.util.List;

import app.model.UnitSetting;

public class SupportDao extends TableStorage<UnitSetting> {

    public SupportDao(StorIOSQLite db) {
        super(UnitSetting.class, "Support", db);
    }

    /**
     * Returns rows with status above 0, oldest date first, read blocking on the calling thread.
     */
    public List<UnitSetting> getActive() {
        return db.get().listOfObjects(UnitSetting.class)
                .withQuery(Query.builder()
                        .table(tableName)
                        .where("status > 0")
                        .orderBy("date ASC ")
                        .build())
                .prepare()
                .executeAsBlocking();
    }
}
