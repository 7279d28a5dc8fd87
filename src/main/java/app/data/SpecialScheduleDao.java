/*
 * Queries the SpecialSchedule table of RangeCounter rows, taking only status 1 rows. Upcoming
 * lookups start at the beginning of today, and the observable variant wraps the same one-off
 * query. clearChanged resets the changed flag for rows matching a given batch.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.RawQuery;
import hirondelle.date4j.DateTime;
import rx.Observable;
import rx.Single;
import android.database.DatabaseUtils;

import java.util.List;
import java.util.TimeZone;

import app.model.RangeCounter;

public class SpecialScheduleDao extends TableStorage<RangeCounter> {

    public SpecialScheduleDao(StorIOSQLite db) {
        super(RangeCounter.class, "SpecialSchedule", db);
    }

    public List<RangeCounter> getUpcomingByMaster(String masterId) {
        // Start of today in local time, read as UTC milliseconds, so entries from earlier today
        // still count as upcoming.
        long from = DateTime.today(TimeZone.getDefault()).getStartOfDay()
                .getMilliseconds(TimeZone.getTimeZone("UTC"));
        // from is inlined as a number and only the master is bound; rows come back in no set order
        // since no orderBy is given.
        return db.get().listOfObjects(RangeCounter.class)
                .withQuery(Query.builder()
                        .table(tableName)
                        .where("date >= " + from + " AND status = 1 AND master = ?")
                        .whereArgs(masterId)
                        .build())
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Runs the same query, but the Single emits the list once and completes; it does not re-query
     * when the table changes.
     */
    public Observable<List<RangeCounter>> observeUpcomingByMaster(String masterId) {
        // The day start is fixed when this method is called, not when the result is subscribed.
        long from = DateTime.today(TimeZone.getDefault()).getStartOfDay()
                .getMilliseconds(TimeZone.getTimeZone("UTC"));
        return db.get().listOfObjects(RangeCounter.class)
                .withQuery(Query.builder()
                        .table(tableName)
                        .where("date >= " + from + " AND status = 1 AND master = ?")
                        .whereArgs(masterId)
                        .build())
                .prepare()
                .asRxSingle()
                .toObservable();
    }

    /**
     * Both ends are inclusive, so a range from 100 to 200 also takes rows dated exactly 100 and
     * 200.
     */
    public Single<List<RangeCounter>> getInRange(Long from, Long to) {
        return db.get().listOfObjects(RangeCounter.class)
                .withQuery(Query.builder()
                        .table(tableName)
                        .where("date >= " + from + " AND date <= " + to + " AND status = 1")
                        .build())
                .prepare()
                .asRxSingle();
    }

    /**
     * Clears changed only where it still equals the schedule's revision, matching on date and
     * master; a null list does nothing.
     */
    public void clearChanged(List<RangeCounter> schedules) {
        if (schedules != null) {
            for (RangeCounter schedule : schedules) {
                db.executeSQL().withQuery(RawQuery.builder()
                        .query("UPDATE " + tableName + " SET changed = 0" +
                                " WHERE changed = " + schedule.getRevision() +
                                " AND date = " + schedule.getTimestamp() +
                                " AND master = " + DatabaseUtils.sqlEscapeString(String.valueOf(schedule.getName())))
                        .build())
                        .prepare()
                        .executeAsBlocking();
            }
        }
    }
}
