package app.database;

import app.model.RangeCounter;
import app.store.delete.DeleteResolver;
import app.store.sql.DeleteQuery;

public class SpecialScheduleDeleteResolver extends DeleteResolver<RangeCounter> {

    @Override
    public DeleteQuery toDeleteQuery(RangeCounter model) {
        // Both date and master must match; every row sharing that pair is removed.
        return DeleteQuery.builder()
                .table("SpecialSchedule")
                .where("date = ? AND master = ?")
                .whereArgs(model.timestamp, model.name)
                .build();
    }
}
