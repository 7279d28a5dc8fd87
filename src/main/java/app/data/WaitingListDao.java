package app.data;

import java.util.List;

import app.db.Database;
import app.model.TaskSchedule;
import app.query.SelectQuery;

public class WaitingListDao extends TableStorage<TaskSchedule> {

    public WaitingListDao( Database db ) {
        super(TaskSchedule.class, "WaitingList", db);
    }

    /**
     * Only status = 1 entries, in stored position order.
     */
    public List<TaskSchedule> getActive() {
        return db.select().of(TaskSchedule.class)
                .with(SelectQuery.builder()
                        .from(tableName)
                        .where("status = 1")
                        .orderBy("position ASC ")
                        .build())
                .prepare()
                .execute();
    }
}
