/*
 * Gives the delete query for a TaskSchedule, removing the WaitingList row whose _id equals its id,
 * so each call targets at most one row.
 */
package app.database;

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

import app.model.TaskSchedule;

public class WaitingListDeleteQuery extends DefaultDeleteResolver<TaskSchedule> {

    @Override
    public DeleteQuery mapToDeleteQuery(TaskSchedule taskSchedule) {
        return DeleteQuery.builder()
                .table("WaitingList")
                .where("_id = ?")
                .whereArgs(taskSchedule.id)
                .build();
    }

}
