package app.database;

import app.model.RangeCounter;
import app.store.type.TypeMapping;

public class SpecialScheduleTypeMapping extends TypeMapping<RangeCounter> {

    public SpecialScheduleTypeMapping() {
        // Rows are keyed by date plus master, not by _id.
        super(new SpecialSchedulePutResolver(), new SpecialScheduleCursorMapper(), new SpecialScheduleDeleteResolver());
    }
}
