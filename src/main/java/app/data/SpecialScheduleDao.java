package app.data;

import android.database.DatabaseUtils;

import java.util.List;
import java.util.TimeZone;

import app.db.Database;
import app.model.RangeCounter;
import app.query.RawQuery;
import app.query.SelectQuery;
import app.time.DateTime;

/**
 * Data access for the SpecialSchedule table; queries see only rows with status = 1.
 */
public class SpecialScheduleDao extends TableStorage<RangeCounter> {

    public SpecialScheduleDao( Database db ) {
        super(RangeCounter.class, "SpecialSchedule", db);
    }

    /**
     * Includes today: the cutoff is the start of the current day, compared with >=.
     */
    public List<RangeCounter> getUpcomingByMaster(String masterId) {
        // The cutoff is inlined as a number into the SQL; the master id is bound.
        long from = DateTime.startOfDay(TimeZone.getDefault())
                .toEpochMillis(TimeZone.getTimeZone("UTC"));
        return db.select().of(RangeCounter.class)
                .with(SelectQuery.builder()
                        .from(tableName)
                        .where("date >= " + from + " AND status = 1 AND master = ?")
                        .whereArgs(masterId)
                        .build())
                .prepare()
                .execute();
    }

    /**
     * Same filter as getUpcomingByMaster. The cutoff is fixed when this method is called, so an
     * observer that stays subscribed past midnight keeps the earlier day's start.
     */
    public rx.c_2<List<RangeCounter>> observeUpcomingByMaster(String masterId) {
        long from = DateTime.startOfDay(TimeZone.getDefault())
                .toEpochMillis(TimeZone.getTimeZone("UTC"));
        return db.select().of(RangeCounter.class)
                .with(SelectQuery.builder()
                        .from(tableName)
                        .where("date >= " + from + " AND status = 1 AND master = ?")
                        .whereArgs(masterId)
                        .build())
                .prepare()
                .observe()
                .k();
    }

    /**
     * Both ends are inclusive, so a row dated exactly to is returned.
     */
    public rx.g_2<List<RangeCounter>> getInRange(Long from, Long to) {
        return db.select().of(RangeCounter.class)
                .with(SelectQuery.builder()
                        .from(tableName)
                        .where("date >= " + from + " AND date <= " + to + " AND status = 1")
                        .build())
                .prepare()
                .observe();
    }

    /**
     * Same compare-and-clear as the reviews version: a row is reset only where changed equals the
     * schedule's revision, matched on its exact date and on master by name. A null list is
     * ignored.
     */
    public void clearChanged(List<RangeCounter> schedules) {
        if (schedules != null) {
            for (RangeCounter schedule : schedules) {
                db.update().with(RawQuery.builder()
                        .sql("UPDATE " + tableName + " SET changed = 0" +
                                " WHERE changed = " + schedule.getRevision() +
                                " AND date = " + schedule.getTimestamp() +
                                " AND master = " + DatabaseUtils.sqlEscapeString(String.valueOf(schedule.getName())))
                        .build())
                        .prepare()
                        .execute();
            }
        }
    }
}
