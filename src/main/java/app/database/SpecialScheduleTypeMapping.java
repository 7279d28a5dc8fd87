/*
 * Bundles the SpecialSchedule put, get and delete resolvers so StorIO can store, load and delete
 * RangeCounter objects.
 */
package app.database;

import app.model.RangeCounter;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class SpecialScheduleTypeMapping extends SQLiteTypeMapping<RangeCounter> {

    public SpecialScheduleTypeMapping() {
        super(new SpecialSchedulePutResolver(), new SpecialScheduleCursorMapper(), new SpecialScheduleDeleteResolver());
    }
}
