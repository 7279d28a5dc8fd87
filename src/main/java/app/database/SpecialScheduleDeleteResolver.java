/*
 * Deletes a RangeCounter by matching both date and master, so only the entry for that timestamp
 * and name is removed; no _id is used.
 */
package app.database;


import app.model.RangeCounter;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class SpecialScheduleDeleteResolver extends DefaultDeleteResolver<RangeCounter> {

    @Override
    public DeleteQuery mapToDeleteQuery(RangeCounter model) {
        return DeleteQuery.builder()
                .table("SpecialSchedule")
                .where("date = ? AND master = ?")
                .whereArgs(model.timestamp, model.name)
                .build();
    }
}
