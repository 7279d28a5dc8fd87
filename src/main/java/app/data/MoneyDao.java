/*
 * Lists Payment rows from the Money table and sums income and outlay per master over a time range.
 * Only status 1 rows count; type 1 marks income and type 2 outlay. The total methods add the sums
 * of completed Events rows to the Money sums through two scalar subqueries in one raw statement.
 * Event bounds are clamped to the current local wall-clock time encoded as UTC milliseconds, while
 * Money dates use the range as given.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.RawQuery;
import hirondelle.date4j.DateTime;
import rx.Single;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import app.model.Payment;

public class MoneyDao extends TableStorage<Payment> {

    public MoneyDao(StorIOSQLite database) {
        super(Payment.class, "Money", database);
    }

    /**
     * Наблюдение за записями за период.
     */
    public Single<List<Payment>> observeMoneyByType(int type, long start, long end, String master) {
        // Type, master and the inclusive date range are bound in that order; the result is newest
        // first.
        return database.get().listOfObjects(Payment.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("type = ? AND status = 1 AND master = ? AND date >= ? AND date <= ?")
                        .whereArgs(type, master, start, end)
                        .orderBy("date DESC ")
                        .build()
        ).prepare().asRxSingle();
    }

    public Single<List<Payment>> observeMoneyForMasters(long start, long end, List<String> masterIdList, int timeType) {
        // With timeType 0 the end is clamped down to now; any other value raises start up to now.
        // For example, a range ending tomorrow with timeType 0 stops at the current moment.
        final long cur = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        final Single<List<Payment>> query;
        // 0 — прошедший период (не позже текущего момента), иначе — будущий (не раньше текущего момента)
        if(timeType == 0) {
            final long maxEndTime;
            if(end <= cur) {
                maxEndTime = end;
            } else {
                maxEndTime = cur;
            }

            // One ? per master id, bound in list order, while the two date bounds are inlined as
            // numbers.
            query = database.get().listOfObjects(Payment.class).withQuery(
                    Query.builder()
                            .table(tableName)
                            .where("status = 1 AND " +
                                    "date >= " + start + " AND date <= " + maxEndTime + " AND " +
                                    "master IN (" + TextUtils.join(",", Collections.nCopies(masterIdList.size(), "?")) + ") ")
                            .whereArgs(masterIdList)
                            .orderBy("date DESC ")
                            .build()
            ).prepare().asRxSingle();
        } else {
            final long minStartTime;
            if(start >= cur) {
                minStartTime = start;
            } else {
                minStartTime = cur;
            }

            query = database.get().listOfObjects(Payment.class).withQuery(
                    Query.builder()
                            .table(tableName)
                            .where("status = 1 AND " +
                                    "date >= " + minStartTime + " AND date <= " + end + " AND " +
                                    "master IN (" + TextUtils.join(",", Collections.nCopies(masterIdList.size(), "?")) + ") ")
                            .whereArgs(masterIdList)
                            .orderBy("date DESC ")
                            .build()
            ).prepare().asRxSingle();
        }

        return query;
    }

    public Double getTotalIncome(long start, long end, String master) {
        final String param = "=";

        // Clamping the finish bound leaves bookings still running or ahead out of the event
        // income.
        final long cur = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        final long maxFinishDate;
        if(end <= cur) {
            maxFinishDate = end;
        } else {
            maxFinishDate = cur;
        }

        /*
         Доход записей, завершившихся за период (не позже текущего момента)
         Сумма всех приходов за период (Money, type = 1)
        */
        final String selectQuery = "SELECT (SELECT SUM(income) FROM Events"
                + " WHERE (date+(stop*60*1000)) >= " + start + " AND (date+(stop*60*1000))"
                + " <= " + maxFinishDate + " AND status = 1 AND master = " + DatabaseUtils.sqlEscapeString(String.valueOf(master)) + " ) AS eventsIncome, "
                + "(SELECT SUM(sum) FROM Money"
                + " WHERE date >= " + start + " AND date <= " + end
                + " AND type " + param + " 1"
                + " AND status = 1 AND master = " + DatabaseUtils.sqlEscapeString(String.valueOf(master)) + ") AS customIncome";

        final Cursor cursor = database.get().cursor()
                .withQuery(RawQuery.builder().query(selectQuery).build())
                .prepare().executeAsBlocking();

        // Stays 0 without a row; otherwise the two subquery sums are added together.
        Double sum = (double) 0;
        if(cursor.moveToFirst()) {
            final double eventsAmount = cursor.getDouble(cursor.getColumnIndex("eventsIncome"));
            final double customAmount = cursor.getDouble(cursor.getColumnIndex("customIncome"));
            sum = eventsAmount + customAmount;
        }
        cursor.close();

        return sum;
    }

    public Double getCustomIncome(long start, long end, String master) {
        final String param = "=";

        /*
         Сумма всех приходов за период (Money, type = 1)
        */
        final String selectQuery = "SELECT SUM(sum) AS customIncome FROM Money"
                + " WHERE date >= " + start + " AND date <= " + end
                + " AND type " + param + " 1"
                + " AND status = 1 AND master = " + DatabaseUtils.sqlEscapeString(String.valueOf(master)) + " ";

        final Cursor cursor = database.get().cursor()
                .withQuery(RawQuery.builder().query(selectQuery).build())
                .prepare().executeAsBlocking();

        Double sum = (double) 0;
        if(cursor.moveToFirst()) {
            final double customAmount = cursor.getDouble(cursor.getColumnIndex("customIncome"));
            sum = customAmount;
        }

        cursor.close();

        return sum;
    }

    public Double getTotalOutlay(long start, long end, String master) {
        final String param = "=";

        final long cur = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        final long maxFinishDate;
        if(end <= cur) {
            maxFinishDate = end;
        } else {
            maxFinishDate = cur;
        }

        /*
         Расход записей за период, завершившихся не позже текущего момента
         Сумма всех расходов за период (Money, type = 2)
        */
        final String selectQuery = "SELECT (SELECT SUM(outlay) FROM Events"
                + " WHERE date >= " + start + " AND (date+(stop*60*1000))"
                + " <= " + maxFinishDate + " AND status = 1 AND master = " + DatabaseUtils.sqlEscapeString(String.valueOf(master)) + " )"
                + " AS eventsIncome, (SELECT SUM(sum) FROM Money"
                + " WHERE date >= " + start + " AND date <= " + end
                + " AND type " + param + " 2"
                + " AND status = 1 AND master = " + DatabaseUtils.sqlEscapeString(String.valueOf(master)) + ") AS customIncome";

        final Cursor cursor = database.get().cursor()
                .withQuery(RawQuery.builder().query(selectQuery).build())
                .prepare().executeAsBlocking();

        Double sum = (double) 0;
        if(cursor.moveToFirst()) {
            final double eventsAmount = cursor.getDouble(cursor.getColumnIndex("eventsIncome"));
            final double customAmount = cursor.getDouble(cursor.getColumnIndex("customIncome"));
            sum = eventsAmount + customAmount;
        }

        cursor.close();

        return sum;
    }

    public Double getCustomOutlay(long start, long end, String master) {
        final String param = "=";

        /*
         Сумма всех расходов за период (Money, type = 2)
        */
        final String selectQuery = "SELECT SUM(sum) AS customOutlay FROM Money"
                + " WHERE date >= " + start + " AND date <= " + end
                + " AND type " + param + " 2"
                + " AND status = 1 AND master = " + DatabaseUtils.sqlEscapeString(String.valueOf(master)) + " ";

        final Cursor cursor = database.get().cursor()
                .withQuery(RawQuery.builder().query(selectQuery).build())
                .prepare().executeAsBlocking();

        Double sum = (double) 0;
        if(cursor.moveToFirst()) {
            final double customAmount = cursor.getDouble(cursor.getColumnIndex("customOutlay"));
            sum = customAmount;
        }
        cursor.close();

        return sum;
    }
}
