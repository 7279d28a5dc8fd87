/*
 * Reads and writes the appointment rows of the Events table through StorIO, and imports timed
 * Google Calendar instances as unsaved records. Rows are filtered by master, client and status.
 * Status 1 is an active booking, 2 a canceled one, and any status above 0 still counts as present;
 * a booked row has a non-empty client. Each row keeps a day timestamp in milliseconds in date and
 * start and stop minutes in that day, so an instant is date+minutes*60*1000, compared against the
 * local wall-clock time encoded as UTC milliseconds. Lists come back either blocking or as an
 * RxJava Single, and counts use raw SQL cursors that are closed before returning.
 */
package app.data;

import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.pushtorefresh.storio.sqlite.queries.RawQuery;
import hirondelle.date4j.DateTime;
import rx.Single;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.model.ItemRecord;
import app.model.Order;
import app.util.AppUtils;
import net.garvotro.app.App;

public class EventDao extends TableStorage<ItemRecord> {

    public EventDao(StorIOSQLite database) {
        super(ItemRecord.class, "Events", database);
    }

    /** Количество активных записей мастера (status > 0) с указанным клиентом. */
    public int countByMaster(String masterId) {
        // The master id is escaped with sqlEscapeString and inlined, so this runs as a RawQuery
        // with no bound arguments. A canceled booking (status 2) is counted like an active one,
        // but a row with an empty client is not.
        String sql = "SELECT COUNT(*) FROM " + tableName
                + " WHERE master = " + DatabaseUtils.sqlEscapeString(String.valueOf(masterId)) + " AND status > 0 AND client != '' ";
        Cursor cursor = database.get().cursor()
                .withQuery(RawQuery.builder().query(sql).build())
                .prepare().executeAsBlocking();
        // Stays 0 if the cursor has no row; the cursor is closed on that path too.
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public Long insertEvent(final ItemRecord record) {
        // normalizeExtras runs before the inherited insert, the same step saveAll applies to each
        // element; the inherited result is passed through unchanged.
        record.normalizeExtras();
        return super.insert(record);
    }

    @Override
    public void saveAll(final List<ItemRecord> itemRecords) {
        // Every element is normalized first, then the whole list goes to the inherited saveAll in
        // a single call.
        for(final ItemRecord e : itemRecords) {
            e.normalizeExtras();
        }

        super.saveAll(itemRecords);
    }

    public List<ItemRecord> findByDateAndMaster(Long timestamp, String id) {
        // Because date = ? pins all rows to one day timestamp, ordering by (date + start) amounts
        // to ordering by start minutes within that day.
        return database.get().listOfObjects(ItemRecord.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("date = ? AND status > 0 AND master = ?")
                        .whereArgs(timestamp, id)
                        .orderBy("(date + start) ASC")
                        .build()
        ).prepare().executeAsBlocking();
    }

    public List<ItemRecord> findByDateRangeAndMaster(Long start, Long stop, Order order) {
        // With hideCanceled set on the order's location only active rows (status 1) remain;
        // otherwise canceled rows with status 2 are listed too. The day range is inclusive at both
        // ends, and the master id comes from order.getId().
        final String status = order.getLocation().hideCanceled() ? "= 1" : "> 0";

        return database.get().listOfObjects(ItemRecord.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("date >= ? AND date <= ? AND status " + status + " AND master = ?")
                        .whereArgs(start, stop, order.getId())
                        .orderBy("(date + start) ASC")
                        .build()
        ).prepare().executeAsBlocking();
    }

    /**
     * Наблюдение за записями с заполненным клиентом (записанные события).
     */
    public Single<List<ItemRecord>> observeBookedEvents() {
        // Covers every master and applies no order, so callers get booked rows with status above 0
        // in whatever order SQLite returns them.
        final String sql = "status > 0 AND client != '' ";
        return database.get().listOfObjects(ItemRecord.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where(sql)
                        .build()
        ).prepare().asRxSingle();
    }

    public Single<List<ItemRecord>> observeEventsByClient(String clientId, int phase, int offset, int count, String master) {
        String sql;
        // A null master drops the master filter so rows of every master match; otherwise the
        // escaped id is inlined into the where clause next to the bound client id.
        if(master == null) {
            sql = "";
        } else {
            sql = " AND master = " + DatabaseUtils.sqlEscapeString(master) + " ";
        }

        // The current local wall-clock time is encoded as UTC milliseconds, the same encoding the
        // calendar import uses for day timestamps. That lets it be compared directly with
        // date+minutes*60*1000.
        final long cur = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));

        // 2 — новые, 3 — завершённые, 4 — отменённые, 5 — онлайн
        String phaseSQL = "";
        // Phase 2 keeps active rows whose start is still ahead, phase 3 those whose stop has
        // passed. A row in progress, e.g. start 600 and stop 660 with now at minute 630 of that
        // day, fits neither. Phases outside 2 to 5 add no filter.
        switch (phase) {
            case 2:
                phaseSQL = " AND (date+(start*60*1000)) > " + cur + " AND status = 1 ";
                break;
            case 3:
                phaseSQL = " AND (date+(stop*60*1000)) <= " + cur + " AND status = 1 ";
                break;
            case 4:
                phaseSQL = " AND status = 2 ";
                break;
            case 5:
                phaseSQL = " AND online = 1 ";
                break;
        }

        // Newest first by day plus start minutes, paged through limit with offset rows skipped and
        // at most count returned.
        return database.get().listOfObjects(ItemRecord.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("client= ? AND status > 0 " + sql + phaseSQL)
                        .whereArgs(clientId)
                        .orderBy("(date + start) DESC")
                        .limit(offset, count)
                        .build()
        ).prepare().asRxSingle();
    }

    public Single<List<ItemRecord>> observeEventsWithNotes(String clientId, int offset, int count, String master) {
        String sql;
        if(master == null) {
            sql = "";
        } else {
            sql = " AND master = " + DatabaseUtils.sqlEscapeString(master) + " ";
        }

        // A row has notes when its comment is non-empty or sum_images is above 0. The optional
        // master filter, ordering and paging are the same as in observeEventsByClient.
        return database.get().listOfObjects(ItemRecord.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("client= ? AND status > 0 AND (comment != '' OR sum_images > 0) " + sql)
                        .whereArgs(clientId)
                        .orderBy("(date + start) DESC")
                        .limit(offset, count)
                        .build()
        ).prepare().asRxSingle();
    }

    public Single<List<ItemRecord>> observeEventsByMaster(String masterId, int phase, int offset, int count) {
        final long cur = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));

        // 2 — новые, 3 — завершённые, 4 — отменённые, 5 — онлайн
        String phaseSQL = "";
        // The phase filters match observeEventsByClient, but here they are scoped to one master
        // and to booked rows with a non-empty client.
        switch (phase) {
            case 2:
                phaseSQL = " AND (date+(start*60*1000)) > " + cur + " AND status = 1 ";
                break;
            case 3:
                phaseSQL = " AND (date+(stop*60*1000)) <= " + cur + " AND status = 1 ";
                break;
            case 4:
                phaseSQL = " AND status = 2 ";
                break;
            case 5:
                phaseSQL = " AND online = 1 ";
                break;
        }

        return database.get().listOfObjects(ItemRecord.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("master= ? AND status > 0 AND client != '' " + phaseSQL)
                        .whereArgs(masterId)
                        .orderBy("(date + start) DESC")
                        .limit(offset, count)
                        .build()
        ).prepare().asRxSingle();
    }

    public Single<List<ItemRecord>> observeEventsInRange(Long start, Long stop) {
        // Spans all masters and keeps only active rows (status 1) whose day timestamp lies in the
        // inclusive range, ordered by date and then start.
        return database.get().listOfObjects(ItemRecord.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("date >= ? AND date <= ? AND status = 1 ")
                        .whereArgs(start, stop)
                        .orderBy("(date + start) ASC")
                        .build()
        ).prepare().asRxSingle();
    }

    /**
     * Контрольный таймфейм (конец оказания услуги находится в заданном диапазоне).
     * Показаны записи, завершившиеся со startTime по endTime включительно.
     * endTime меняется на текущее время, если endTime ещё не наступило.
     */
    public Single<List<ItemRecord>> observeEventsEndedBetween(Long startTime, Long endTime,
                                                           String masterId) {
        // The comparison is made on end instants, so the clamp to now means a booking still
        // running or ahead is not included.
        final long cur = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        final long maxEndTime;
        // Example: with endTime tomorrow and now at 15:00 today, only bookings that ended by 15:00
        // are returned. A startTime later than now yields an empty list.
        if(endTime <= cur) {
            maxEndTime = endTime;
        } else {
            maxEndTime = cur;
        }

        // startTime and the clamped bound are inlined as numbers and only the master id is bound.
        // Only active booked rows are kept, and no order is applied.
        return database.get().listOfObjects(ItemRecord.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("(date+(stop*60*1000)) >= " + startTime + " AND (date+(stop*60*1000)) <= " + maxEndTime + " AND master = ? AND status = 1 AND client != '' ")
                        .whereArgs(masterId)
                        .build()
        ).prepare().asRxSingle();
    }

    public Single<List<ItemRecord>> observeEventsForMasters(Long startTime, Long endTime,
                                                         List<String> masterIdList, int timeType) {
        final long cur = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        final Single<List<ItemRecord>> query;
        // 0 — прошедший период (не позже текущего момента), иначе — будущий (не раньше текущего момента)
        if(timeType == 0) {
            // Past branch: the upper bound on the end instant is min(endTime, now), as in
            // observeEventsEndedBetween.
            final long maxEndTime;
            if(endTime <= cur) {
                maxEndTime = endTime;
            } else {
                maxEndTime = cur;
            }

            // One ? is generated per master id, e.g. three ids give IN (?,?,?), and the list is
            // bound in the same order through whereArgs.
            query = database.get().listOfObjects(ItemRecord.class).withQuery(
                    Query.builder()
                            .table(tableName)
                            .where("(date+(stop*60*1000)) >= " + startTime + " AND (date+(stop*60*1000)) <= " + maxEndTime + " AND status = 1 AND client != '' " +
                                    "AND master IN (" + TextUtils.join(",", Collections.nCopies(masterIdList.size(), "?")) + ") ")
                            .whereArgs(masterIdList)
                            .build()
            ).prepare().asRxSingle();
        } else {
            // Future branch: the lower bound is raised to now. With startTime yesterday and now at
            // 12:00, only bookings ending from 12:00 through endTime remain. Both branches test
            // the end instant date+stop*60*1000.
            final long minStartTime;
            if(startTime >= cur) {
                minStartTime = startTime;
            } else {
                minStartTime = cur;
            }

            query = database.get().listOfObjects(ItemRecord.class).withQuery(
                    Query.builder()
                            .table(tableName)
                            .where("(date+(stop*60*1000)) <= " + endTime + " AND (date+(stop*60*1000)) >= " + minStartTime + " AND status = 1 AND client != '' " +
                                    "AND master IN (" + TextUtils.join(",", Collections.nCopies(masterIdList.size(), "?")) + ") ")
                            .whereArgs(masterIdList)
                            .build()
            ).prepare().asRxSingle();
        }

        return query;
    }

    public Map<Integer, Integer> getEventCounts(int phase, String param, String master) {
        // For phase 1, param is the client id and the master filter is optional. For phase 2,
        // param is the master id and the counts cover booked rows only. Any other phase leaves sql
        // empty, so the counts cover the whole table.
        String sql = "";

        // 1 — записи клиента, 2 — записи мастера
        if(phase == 1) {
            if(master != null) {
                sql = " AND master = " + DatabaseUtils.sqlEscapeString(master) + " ";
            }

            // The client condition goes first, giving " AND client = ... AND master = ... " when a
            // master is set.
            sql = " AND client = " + DatabaseUtils.sqlEscapeString(String.valueOf(param)) + " " + sql;
        } else if(phase == 2) {
            sql = " AND master = " + DatabaseUtils.sqlEscapeString(String.valueOf(param)) + " AND client != '' ";
        }

        final long cur = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        // Produces one aggregate row of four conditional sums. sql is repeated inside each CASE so
        // that every counter has the same scope. The new and completed tests mirror phases 2 and 3
        // of the observe methods, and online counts any status above 0.
        final String selectQuery = "SELECT SUM(CASE WHEN status = 1 " + sql + " AND (date+(start*60*1000)) > " + cur + " THEN 1 ELSE 0 END) as totalNew, "+
                "SUM(CASE WHEN status = 1 " + sql + " AND (date+(stop*60*1000)) <= " + cur + " THEN 1 ELSE 0 END) as totalCompleted, "+
                "SUM(CASE WHEN status = 2 " + sql + " THEN 1 ELSE 0 END) as totalCanceled, " +
                "SUM(CASE WHEN status > 0 " + sql + " AND online = 1 THEN 1 ELSE 0 END) as totalOnline FROM Events ";

        // Keys follow the phase numbers 2 to 5 used by the observe methods and start at 0, so a
        // cursor without a row still yields four zero entries.
        final Map<Integer, Integer> map = new HashMap<>();
        map.put(2,0);
        map.put(3,0);
        map.put(4,0);
        map.put(5, 0);

        final Cursor cursor = database.get().cursor()
                .withQuery(RawQuery.builder().query(selectQuery).build())
                .prepare().executeAsBlocking();
        if(cursor.moveToFirst()) {
            map.put(2, cursor.getInt(cursor.getColumnIndex("totalNew")));
            map.put(3, cursor.getInt(cursor.getColumnIndex("totalCompleted")));
            map.put(4, cursor.getInt(cursor.getColumnIndex("totalCanceled")));
            map.put(5, cursor.getInt(cursor.getColumnIndex("totalOnline")));
        }
        cursor.close();

        return map;
    }

    /**
     * Импорт записей из гугл календаря
     */
    public List<ItemRecord> importCalendarEvents(Long start, Long end,
                                                 List<ItemRecord> available, Order master) {
        // Returned even when an exception cuts the import short, holding whatever was collected by
        // then.
        final List<ItemRecord> itemRecords = new ArrayList<>();
        try {
            final String[] projection = new String[] {
                    CalendarContract.Instances._ID,
                    CalendarContract.Instances.EVENT_ID,
                    CalendarContract.Instances.TITLE,
                    CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.END,
            };

            // The Instances URI takes the range as two appended path segments, begin and then end
            // in milliseconds. The provider expands recurring events into their instances inside
            // that window.
            final Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, start);
            ContentUris.appendId(builder, end);
            final ContentResolver cr = App.getAppContext().getContentResolver();
            // События календаря, кроме событий на весь день
            final Cursor cursor = cr.query(
                    builder.build(),
                    projection,
                    CalendarContract.Instances.ALL_DAY + " = 0",
                    null,
                    null
            );
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    // The projection fixes the cursor indices: 0 instance id, 1 event id, 2 title,
                    // 3 begin, 4 end.
                    final DateTime startTime = DateTime.forInstant(cursor.getLong(3), TimeZone.getDefault());
                    final DateTime endTime = DateTime.forInstant(cursor.getLong(4), TimeZone.getDefault());

                    // Local midnight of the start day, encoded as UTC milliseconds; it becomes the
                    // record's timestamp.
                    final Long dayTimeStampUTC = startTime.getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
                    final Long eventOriginId = cursor.getLong(1);

                    boolean exists = false;
                    // The match is on the event id, so once any available record carries it, every
                    // instance of that recurring event in the range is skipped as well.
                    for(final ItemRecord itemRecord : available) {
                        if(itemRecord.getCreated() != null && itemRecord.getCreated().equals(eventOriginId)) {
                            exists = true;
                            break;
                        }
                    }

                    if(!exists) {
                        // Minutes since local midnight: 09:30 to 10:15 gives startMin 570, endMin
                        // 615 and a duration of 45.
                        final int startMin = startTime.getHour() * 60 + startTime.getMinute();
                        final int endMin = endTime.getHour() * 60 + endTime.getMinute();
                        // Instances where endMin is not greater than startMin are dropped, as are
                        // those failing startTime.isSameDayAs(endTime).
                        final int eventDuration = endMin - startMin;

                        if (startTime.isSameDayAs(endTime) && eventDuration > 0) {
                            // Builds an unsaved record. Its id is the instance _id, count and end
                            // carry the start and end minutes, and created keeps the event id for
                            // later duplicate checks.
                            final ItemRecord record = new ItemRecord(master, "");
                            record.setId(String.valueOf(cursor.getLong(0)));
                            record.setTimestamp(dayTimeStampUTC);
                            record.setCount(startMin);
                            record.setEnd(endMin);
                            record.setLabel("Google Calendar: " + cursor.getString(2));
                            record.setSelected(true);
                            record.setCreated(eventOriginId);
                            record.setIndex(master.getLocation().getIndex());

                            itemRecords.add(record);
                        }
                    }
                } while (cursor.moveToNext());

                // The cursor is closed on both the filled and the empty path; a null cursor is
                // simply passed over.
                cursor.close();
            } else if(cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Any exception thrown by the query or the loop is logged, and the method still
            // returns normally.
            AppUtils.logError(e);
        }

        return itemRecords;
    }

    /**
     * Импорт записей из гугл календаря, сгруппированных по дням
     */
    public Map<Long, List<ItemRecord>> importCalendarEventsGrouped(Long start, Long end,
                                                 Map<Long, List<ItemRecord>> available, Order master) {
        // Keyed by day timestamp; each list holds that day's new records in cursor order.
        final Map<Long, List<ItemRecord>> itemRecords = new HashMap<>();
        // minStart is the day of start and maxEnd the day of end minus one day. For example, start
        // Monday 00:00 and end the next Monday 00:00 admit Monday through Sunday.
        final Long minStart = DateTime.forInstant(start, TimeZone.getDefault()).getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
        final Long maxEnd = DateTime.forInstant(end - 86400000L, TimeZone.getDefault()).getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));

        try {
            // Index 5 adds the parent event's RRULE, which is null for events that do not repeat.
            final String[] projection = new String[] {
                    CalendarContract.Instances._ID,
                    CalendarContract.Instances.EVENT_ID,
                    CalendarContract.Instances.TITLE,
                    CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.END,
                    CalendarContract.Events.RRULE,
            };

            final Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, start);
            ContentUris.appendId(builder, end);
            final ContentResolver cr = App.getAppContext().getContentResolver();
            // События календаря, кроме событий на весь день
            final Cursor cursor = cr.query(
                    builder.build(),
                    projection,
                    CalendarContract.Instances.ALL_DAY + " = 0",
                    null,
                    null
            );
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    final DateTime startTime = DateTime.forInstant(cursor.getLong(3), TimeZone.getDefault());
                    final DateTime endTime = DateTime.forInstant(cursor.getLong(4), TimeZone.getDefault());

                    final Long dayTimeStampUTC = startTime.getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
                    final Long eventOriginId = cursor.getLong(1);

                    boolean exists = false;
                    // Only records already held for the same day are checked. A recurring event is
                    // therefore skipped on days that have a record with its event id and imported
                    // on its other days.
                    if (available.containsKey(dayTimeStampUTC)) {
                        List<ItemRecord> masterItemRecords = available.get(dayTimeStampUTC);
                        for (final ItemRecord itemRecord : masterItemRecords) {
                            if (itemRecord.getCreated() != null && itemRecord.getCreated().equals(eventOriginId)) {
                                exists = true;
                                break;
                            }
                        }
                    }

                    // Instances whose day falls outside minStart..maxEnd are dropped even though
                    // the provider returned them, e.g. one that began the evening before start and
                    // runs past it.
                    if(!exists && dayTimeStampUTC >= minStart && dayTimeStampUTC <= maxEnd) {
                        final int startMin = startTime.getHour() * 60 + startTime.getMinute();
                        final int endMin = endTime.getHour() * 60 + endTime.getMinute();
                        // Instances that end on a later day, or have zero or negative length, are
                        // not imported.
                        final int eventDuration = endMin - startMin;

                        if (startTime.isSameDayAs(endTime) && eventDuration > 0) {
                            final ItemRecord record = new ItemRecord(master, "");
                            record.setId(String.valueOf(cursor.getLong(0)));
                            record.setTimestamp(dayTimeStampUTC);
                            record.setCount(startMin);
                            record.setEnd(endMin);
                            record.setLabel("Google Calendar: " + cursor.getString(2));
                            record.setSelected(true);
                            record.setCreated(eventOriginId);
                            record.setIndex(master.getLocation().getIndex());
                            // The RRULE text is carried in priceText, as an empty string for
                            // one-off events.
                            record.setPriceText(cursor.getString(5) == null ? "" : cursor.getString(5));

                            // Opens a day's list on its first record and appends to it afterwards.
                            if (!itemRecords.containsKey(record.getTimestamp())) {
                                final List<ItemRecord> masterItemRecords = new ArrayList<>();
                                masterItemRecords.add(record);
                                itemRecords.put(record.getTimestamp(), masterItemRecords);
                            } else {
                                final List<ItemRecord> masterItemRecords = itemRecords.get(record.getTimestamp());
                                masterItemRecords.add(record);
                            }
                        }
                    }
                } while (cursor.moveToNext());

                cursor.close();
            } else if(cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }

        return itemRecords;
    }

    /**
     * Последние записи клиента у мастера, сгруппированные по набору услуг (services2).
     */
    public List<ItemRecord> getRecentServices(String clientId, String masterId, int count) {
        final List<ItemRecord> records = new ArrayList<>();
        // Only active rows (status 1) count. groupBy gives one row per distinct services2 value,
        // ordered by that group's latest date+start and capped at count.
        final List<ItemRecord> dbRecords = database.get().listOfObjects(ItemRecord.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("client = ? AND master = ? AND status = 1 ")
                        .whereArgs(clientId, masterId)
                        .groupBy("services2")
                        .orderBy("max(date+start) DESC")
                        .limit(0, count)
                        .build()
        ).prepare().executeAsBlocking();
        // parseUnits runs on each grouped row before it is added, keeping the query order.
        for(final ItemRecord record : dbRecords) {
            record.parseUnits();
            records.add(record);
        }

        return records;
    }

    public List<ItemRecord> getRecentCommentedEvents(String masterId, int count) {
        // The bound empty client restricts this to rows without a client. Each distinct non-empty
        // comment appears once, newest group first, with at most count rows.
        return database.get().listOfObjects(ItemRecord.class).withQuery(
                Query.builder()
                        .table(tableName)
                        .where("client = ? AND master = ? AND comment != ? AND status > 0 ")
                        .whereArgs("", masterId, "")
                        .groupBy("comment")
                        .orderBy("max(date+start) DESC")
                        .limit(0, count)
                        .build()
        ).prepare().executeAsBlocking();
    }

    /**
     * Количество активных записей для клиента.
     */
    public int countByClient(String clientId, String master) {
        String sql;
        // With a null master, the client's rows are counted across all masters.
        if(master == null) {
            sql = "";
        } else {
            sql = " AND master = " + DatabaseUtils.sqlEscapeString(master) + " ";
        }

        // Counts rows with status above 0 for the escaped client id, canceled ones included.
        String SQL = "SELECT COUNT(*) FROM " + tableName + " WHERE client = " + DatabaseUtils.sqlEscapeString(String.valueOf(clientId)) + " AND status > 0 " + sql;

        final Cursor cursor = database.get().cursor()
                .withQuery(RawQuery.builder().query(SQL).build())
                .prepare().executeAsBlocking();

        int count = 0;
        if(cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }

    /**
     * Количество активных записей для клиента с заметками или вложениями.
     */
    public int countByClientWithNotes(String clientId, String master) {
        String sql;
        if(master == null) {
            sql = "";
        } else {
            sql = " AND master = " + DatabaseUtils.sqlEscapeString(master) + " ";
        }

        // The notes test matches the one used by observeEventsWithNotes: a non-empty comment or
        // sum_images above 0.
        String SQL="SELECT COUNT(*) FROM "
                + tableName
                + " WHERE client = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(clientId)) + " AND status > 0"
                + " AND (comment != '' OR sum_images > 0 ) " + sql;

        final Cursor cursor = database.get().cursor()
                .withQuery(RawQuery.builder().query(SQL).build())
                .prepare().executeAsBlocking();

        int count = 0;
        if(cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();

        return count;
    }
}
