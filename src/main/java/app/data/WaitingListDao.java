/*
 * Loads the waiting list from the WaitingList table as TaskSchedule objects.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import java.util.List;

import app.model.TaskSchedule;

public class WaitingListDao extends TableStorage<TaskSchedule> {

    public WaitingListDao(StorIOSQLite db) {
        super(TaskSchedule.class, "WaitingList", db);
    }

    /**
     * Returns only status 1 rows, in position order, read blocking on the calling thread.
     */
    public List<TaskSchedule> getActive() {
        return db.get().listOfObjects(TaskSchedule.class)
                .withQuery(Query.builder()
                        .table(tableName)
                        .where("status = 1")
                        .orderBy("position ASC ")
                        .build())
                .prepare()
                .executeAsBlocking();
    }
}
