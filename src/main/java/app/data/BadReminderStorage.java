/*
 * Stores PendingEntity rows in the BadReminders table through the shared TableStorage operations.
 * It adds a blocking wipe of the whole table and a blocking read of every row sorted by _id.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio.sqlite.queries.Query;
import app.model.PendingEntity;

import java.util.List;

public class BadReminderStorage extends TableStorage<PendingEntity> {

    public BadReminderStorage(StorIOSQLite db) {
        super(PendingEntity.class, "BadReminders", db);
    }

    /**
     * The delete query has no where clause, so every row of the table is removed.
     */
    public void deleteAll() {
        db.delete().byQuery(
                DeleteQuery.builder()
                        .table(tableName)
                        .build()
        ).prepare().executeAsBlocking();
    }

    public List<PendingEntity> findAllOrdered() {
        return db.get().listOfObjects(PendingEntity.class)
                .withQuery(Query.builder().table(tableName).orderBy("_id ASC ").build())
                .prepare().executeAsBlocking();
    }
}
