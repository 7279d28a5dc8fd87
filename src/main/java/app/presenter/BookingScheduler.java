package app.presenter;

import android.view.View;

import app.data.ClientStorage;
import app.data.EventDao;
import app.data.ReminderStorage;
import app.data.WaitingListDao;
import app.db.provider.ClientRepository;
import app.db.provider.EventCache;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.db.provider.TaskCache;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.model.RangeCounter;
import app.model.TaskSchedule;
import app.util.AppUtils;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import app.util.WidgetUpdater;

import rx.functions.Action1;
import rx.functions.Func2;

import api.RequestExecutor;

import net.garvotro.app.App;
import net.garvotro.units.AmountSplit;
import net.garvotro.units.NameValue;
import net.garvotro.units.NamedValue;

import rx.Observable;
import rx.Subscriber;
import rx.Single;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Presenter layer for the booking/scheduling screen.
 * Computes available start times for task schedules based on:
 *   - Unit working hours and breaks
 *   - Weekday filters on the task schedules
 *   - Existing bookings (conflict detection)
 *   - Per-day range overrides
 *
 * Key concepts:
 *   - RangeCounter: a per-day override of the normal schedule
 *   - ItemRecord: an existing booked event on the timeline
 */
public class BookingScheduler {

    @Inject TaskCache itemList;
    @Inject WaitingListDao sessionStore;
    @Inject RequestExecutor viewLoader;
    @Inject MasterRepository project;
    @Inject ClientRepository catalog;
    @Inject EventCache notifier;
    @Inject ItemCache unitConverter;
    @Inject ClientStorage eventSink;
    @Inject ReminderStorage eventLog;
    @Inject EventDao bookingStore;

    private Observable<String> subscription;
    private List<TaskSchedule> items = new ArrayList<>();
    private boolean dirty = false;
    private Long maxTime = 0L;
    private DateTime localTime = DateTime.now(TimeZone.getDefault());
    /**
     * Today's local date is stored as a UTC-midnight millisecond value. This is the same form used
     * as the day key in both caches and by createBooking.
     */
    private Long startOfDay = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));

    /**
     * Both caches are keyed by unit id and then by UTC-midnight day timestamp.
     */
    private Map<String, Map<Long, List<ItemRecord>>> bookingsCache = new HashMap<>();
    private Map<String, Map<Long, RangeCounter>> overridesCache = new HashMap<>();
    private boolean reloadNeeded = false;

    public BookingScheduler() {
        // Injection must run before refreshMaxTime, which reads itemList.
        App.getComponent().inject(this);
        refreshMaxTime();
    }

    /**
     * Rebuild booking slot calculations for all items from start of day to latest range.
     * For each day accepted by an item's formatter, recompute available time slots
     * accounting for existing bookings, buffer times, break ranges, and unit limits.
     */
    private void rebuildSlots() {
        for (TaskSchedule task : items) {
            task.getPendingIds().clear();
            task.refreshWeekdays();
            // Days advance in fixed 86,400,000 ms steps from today up to and including maxTime.
            Long cursor = startOfDay;
            while (cursor <= maxTime) {
                if (task.getFormatter().isDateIncluded(cursor))
                    task.getPendingIds().addAll(computeSlotStarts(cursor, project.getMastersById().get(task.getTitle()), task));
                cursor += 86400000L;
            }
        }
    }

    /**
     * Reassign sort order indices based on current list positions.
     */
    private void reindexItems() {
        for (int idx = 0; idx < itemList.getTasks().size(); idx++) {
            TaskSchedule current = itemList.getTasks().get(idx);
            // Only items whose stored order differs from their position are marked dirty.
            if (current.getSortOrder().intValue() != idx) {
                current.setSortOrder(idx);
                current.setDirty(true);
            }
        }
    }

    /**
     * Check if a unit is closed on a given date, considering range overrides.
     * Range overrides can open or close a unit regardless of the weekly schedule.
     */
    private boolean isClosedOn(Long timestamp, DateTime dateTime, Order unit) {
        // An override for this day decides closure on its own through isEnabled, and the weekly
        // schedule is ignored.
        if (overridesCache.containsKey(unit.getId()) && overridesCache.get(unit.getId()).containsKey(timestamp))
            return overridesCache.get(unit.getId()).get(timestamp).isEnabled();
        return unit.getSchedule().isDue(dateTime);
    }

    /**
     * Get break ranges (time windows removed from availability).
     * Only returns breaks if no range override is active on this timestamp.
     */
    private List<Map<String, Integer>> getBreakRanges(Long timestamp, DateTime dateTime, Order unit) {
        // Any override on this day removes all breaks, even one that only changes limits.
        if (overridesCache.containsKey(unit.getId()) && overridesCache.get(unit.getId()).containsKey(timestamp))
            return null;
        // The day's own break list is used whenever the day has its own window, even if that list
        // is absent. Key 0 is the fallback for days without a window.
        if (unit.getSchedule().timeRanges.containsKey(dateTime.getWeekDay()))
            return unit.getSchedule().getExtraRanges().get(dateTime.getWeekDay());
        else if (unit.getSchedule().getExtraRanges().containsKey(0))
            return unit.getSchedule().getExtraRanges().get(0);
        return null;
    }

    /**
     * Get time window limits for a given day, respecting range overrides.
     * An override with a limit range returns it; one with its own time window has no limits.
     */
    private Map<String, Integer> findLimits(Long timestamp, DateTime dateTime, Order unit) {
        if (overridesCache.containsKey(unit.getId()) && overridesCache.get(unit.getId()).containsKey(timestamp)) {
            // An override with a lower limit supplies its max range. One with only a min value
            // means no limits. Any other override falls through to the weekly defaults.
            if (overridesCache.get(unit.getId()).get(timestamp).hasLowerLimit())
                return overridesCache.get(unit.getId()).get(timestamp).getMaxRange();
            else if (overridesCache.get(unit.getId()).get(timestamp).hasMinValue())
                return null;
        }
        return getDefaultLimits(dateTime, unit);
    }

    /** Get default limit range for a weekday. */
    private Map<String, Integer> getDefaultLimits(DateTime dateTime, Order unit) {
        // The limits lookup uses the same rule as breaks: the presence of a window for the day
        // picks the day's entry, otherwise key 0.
        if (unit.getSchedule().timeRanges.containsKey(dateTime.getWeekDay()))
            return unit.getSchedule().excludedRanges.get(dateTime.getWeekDay());
        else if (unit.getSchedule().excludedRanges.containsKey(0))
            return unit.getSchedule().excludedRanges.get(0);
        return null;
    }

    /**
     * Core slot-finder: compute all available [timestamp] start times for a given
     * item on a given day. Accounts for:
     *   - Unit schedule (open/close times, breaks)
     *   - Existing bookings (conflict buffer)
     *   - Unit limit ranges (restricted windows)
     *   - Range overrides
     *   - Weekdays (only certain days of the week allowed)
     */
    private List<Long> computeSlotStarts(Long timestamp, Order unit, TaskSchedule task) {
        DateTime dateTime = DateTime.forInstant(timestamp, TimeZone.getTimeZone("UTC"));
        List<Long> results = new ArrayList<>();
        boolean overlapAllowed = unit.getLocation().isOverlapAllowed();
        // The result is empty for closed days, days before today, and weekdays the task does not
        // allow.
        if (isClosedOn(timestamp, dateTime, unit) || timestamp < startOfDay || !task.getWeekdays().contains(dateTime.getWeekDay()))
            return results;

        Map<String, Integer> window = getTimeWindow(timestamp, dateTime, unit);
        List<Map<String, Integer>> breaks = null;
        Map<String, Integer> limits = findLimits(timestamp, dateTime, unit);
        // Breaks are only consulted when the day has a limits range. When findLimits returns null,
        // no breaks are applied either.
        if (limits != null)
            breaks = getBreakRanges(timestamp, dateTime, unit);

        int cursor = window.get("s");
        int end = window.get("e");
        int slotSize = unit.getLocation().getSlotLengthFor(dateTime.getWeekDay());
        int buffer = unit.getLocation().getBufferMinutes();

        // Only today's search is trimmed by the current local time. Later days start at the window
        // start.
        if (timestamp.equals(startOfDay)) {
            int now = localTime.getHour() * 60 + localTime.getMinute();
            if (cursor < now) {
                // This rounds today's start up to the next slot boundary counted from the window
                // start. For example, with a window start of 540 (9:00), a current time of 605 and
                // slots of 30, the remainder is 65 % 30 = 5, so the cursor becomes 605 + 25 = 630
                // (10:30).
                int remainder = (now - cursor) % slotSize;
                if (remainder > 0)
                    cursor = now + (slotSize - remainder);
                else
                    cursor = now;
            }
        }

        int totalMinute = task.getTotalMinutes();
        while (cursor < end) {
            boolean skip = false;
            int newStart = 0;
            if (bookingsCache.containsKey(unit.getId()) && bookingsCache.get(unit.getId()).containsKey(timestamp)) {
                List<ItemRecord> watchers = bookingsCache.get(unit.getId()).get(timestamp);
                for (ItemRecord booking : watchers) {
                    if (!booking.isTypeOne()) continue;
                    int bufferMin = booking.isTitleEmpty() ? 0 : buffer;
                    // A booking blocks the half-open span from its start minus the buffer to its
                    // end plus the buffer, and the buffer is dropped when the booking's title is
                    // empty. Only type-one bookings block slots. For example, with a booking from
                    // 600 to 660, a buffer of 15 and a slot length of 30, a cursor of 560 collides
                    // (560 < 675 and 585 < 590).
                    if (cursor < booking.getEnd() + bufferMin && booking.getCount() - bufferMin < cursor + totalMinute) {
                        newStart = booking.getEnd() + bufferMin;
                        skip = true;
                        break;
                    }
                }
            }
            if (!skip && limits != null) {
                // The limits range is treated as a blocked span, just like a break. A colliding
                // slot jumps to the end of the range.
                if (cursor < limits.get("e") && limits.get("s") < cursor + totalMinute) {
                    newStart = limits.get("e");
                    skip = true;
                }
                if (!skip && breaks != null) {
                    for (Map<String, Integer> gap : breaks) {
                        if (cursor < gap.get("e") && gap.get("s") < cursor + totalMinute) {
                            newStart = gap.get("e");
                            skip = true;
                            break;
                        }
                    }
                }
            }
            // A slot running past the end of the day stops the search unless overlap is allowed
            if (!skip && cursor + totalMinute > end && !overlapAllowed) {
                // Setting newStart to end makes the next cursor equal end, which ends the loop.
                newStart = end;
                skip = true;
            }
            if (!skip) {
                // The formatter can still reject a free minute. An accepted slot is the day
                // timestamp plus minutes in milliseconds, so 630 adds 37,800,000.
                if (task.getFormatter().isTimeIncluded(cursor))
                    results.add(timestamp + (cursor * 60 * 1000));
            } else {
                // Subtracting slotSize here cancels the increment below, so the next cursor lands
                // exactly on newStart rather than on the next grid point after it.
                cursor = newStart - slotSize;
            }
            cursor += slotSize;
        }
        return results;
    }

    /** Get time window, respecting range override if present, else default day schedule. */
    private Map<String, Integer> getTimeWindow(Long timestamp, DateTime dateTime, Order unit) {
        // An override replaces the window only when it has a min value. Otherwise the weekly
        // window applies.
        if (overridesCache.containsKey(unit.getId()) && overridesCache.get(unit.getId()).containsKey(timestamp) && overridesCache.get(unit.getId()).get(timestamp).hasMinValue())
            return overridesCache.get(unit.getId()).get(timestamp).getMinRange();
        return getDefaultWindow(dateTime, unit);
    }

    /** Get default time window for a given day. Falls back to key 0. */
    private Map<String, Integer> getDefaultWindow(DateTime dateTime, Order unit) {
        if (unit.getSchedule().timeRanges.containsKey(dateTime.getWeekDay()))
            return unit.getSchedule().timeRanges.get(dateTime.getWeekDay());
        // The schedule must hold either the day's key or key 0. A null window here fails at
        // window.get in computeSlotStarts.
        return unit.getSchedule().timeRanges.get(0);
    }

    /**
     * Recompute the latest date we need to schedule up to.
     * This is max of all item range latest times.
     */
    public void refreshMaxTime() {
        // This takes a snapshot copy, so later changes to itemList do not alter the items iterated
        // here.
        items = new ArrayList<>(itemList.getTasks());
        Long latest = 0L;
        for (TaskSchedule task : items) {
            if (task.getFormatter().getCachedEnd() > latest)
                latest = task.getFormatter().getCachedEnd();
        }
        // A reload is flagged only when the range grows. A shrinking range keeps the cached data.
        if (maxTime < latest) reloadNeeded = true;
        maxTime = latest;
    }

    /**
     * Load the schedule: when a reload is needed, fetch bookings and range overrides,
     * rebuild the caches, then compute slots for all items.
     */
    public void loadSchedule(final View view, final Action1<String> callback) {
        // Today and the current time are refreshed on every load, so stale slots from earlier in
        // the day are not offered.
        startOfDay = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        localTime = DateTime.now(TimeZone.getDefault());
        if (reloadNeeded) {
            // The flag is cleared before the fetch starts, so concurrent calls do not trigger a
            // second fetch.
            reloadNeeded = false;
            subscription = Single.zip(
                    SessionManager.getInstance().getContactRepository().observeEventsInRange(startOfDay, maxTime),
                    SessionManager.getInstance().getNotificationRepository().getInRange(startOfDay, maxTime),
                    new Func2<List<ItemRecord>, List<RangeCounter>, String>() {
                        @Override
                        public String call(List<ItemRecord> events, List<RangeCounter> ranges) {
                            // Both caches are rebuilt from scratch on every fetch, so removed
                            // bookings and overrides do not linger.
                            overridesCache.clear();
                            bookingsCache.clear();
                            // Each unit keeps one override per day. A later range with the same
                            // timestamp replaces the earlier one.
                            for (RangeCounter r : ranges) {
                                r.buildRanges();
                                if (!overridesCache.containsKey(r.getName())) {
                                    Map<Long, RangeCounter> m = new HashMap<>();
                                    m.put(r.getTimestamp(), r);
                                    overridesCache.put(r.getName(), m);
                                } else {
                                    overridesCache.get(r.getName()).put(r.getTimestamp(), r);
                                }
                            }
                            for (ItemRecord ev : events) {
                                if (!bookingsCache.containsKey(ev.getOwnerId())) {
                                    Map<Long, List<ItemRecord>> dm = new HashMap<>();
                                    List<ItemRecord> dl = new ArrayList<>();
                                    dl.add(ev);
                                    dm.put(ev.getTimestamp(), dl);
                                    bookingsCache.put(ev.getOwnerId(), dm);
                                } else if (!bookingsCache.get(ev.getOwnerId()).containsKey(ev.getTimestamp())) {
                                    List<ItemRecord> dl = new ArrayList<>();
                                    dl.add(ev);
                                    bookingsCache.get(ev.getOwnerId()).put(ev.getTimestamp(), dl);
                                } else {
                                    bookingsCache.get(ev.getOwnerId()).get(ev.getTimestamp()).add(ev);
                                }
                            }
                            for (Map.Entry<String, Map<Long, List<ItemRecord>>> o : bookingsCache.entrySet()) {
                                for (Map.Entry<Long, List<ItemRecord>> d : bookingsCache.get(o.getKey()).entrySet())
                                    itemList.sortByTime(d.getValue());
                            }
                            rebuildSlots();
                            return "";
                        }
                    }
            ).toObservable();
        } else {
            // Without a reload, slots are recomputed from the cached bookings and overrides, with
            // no fetch.
            subscription = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> sub) {
                    try {
                        rebuildSlots();
                        sub.onNext("");
                        sub.onCompleted();
                    } catch (Exception e) {
                        sub.onError(e);
                    }
                }
            });
        }
        viewLoader.execute(view, subscription, callback);
    }

    /** Add a new client to the catalog (if it has no id yet). */
    public void addNewItem(ClientProfile item) {
        // Only clients without an id are stored and added. Any other item is ignored.
        if (item.getId() == null) {
            eventSink.insert(item);
            catalog.add(item);
        }
    }

    /** Swap two items in the list and update their sort order. */
    public void swapItems(int from, int to) {
        items.get(from).setSortOrder(to);
        items.get(to).setSortOrder(from);
        itemList.sortTasks();
        items.get(from).setDirty(true);
        items.get(to).setDirty(true);
        reindexItems();
        // The local list is swapped last, so from and to still refer to the original positions in
        // the calls above.
        Collections.swap(items, from, to);
    }

    /**
     * Create a new booking event for a task at a selected timestamp.
     * Converts the timestamp to time-of-day, computes totals from the task's units,
     * and stores the event.
     */
    public ItemRecord createBooking(TaskSchedule task, Long timestamp) {
        DateTime dateTime = DateTime.forInstant(timestamp, TimeZone.getTimeZone("UTC"));
        Order unit = getUnit(task.getTitle());
        ClientProfile assignedUser = getCatalogItem(task.getColor());
        ItemRecord event = new ItemRecord(unit, assignedUser.getId());
        event.setTimestamp(dateTime.getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
        // Start and end are stored as minutes of the day. The end is capped at 1440, so a start of
        // 1380 plus 120 minutes is stored as 1440.
        event.setCount((dateTime.getHour() * 60) + dateTime.getMinute());
        int endTime = event.getCount() + task.getTotalMinutes();
        event.setEnd((endTime > 24 * 60) ? 24 * 60 : endTime);
        Double count = 0d;
        Double baseRate = 0d;
        Map<String, Double> stats = new HashMap<>();
        for (NamedValue entry : task.getUnits()) {
            MeasureItem conv = unitConverter.getItemsById().get(entry.getName());
            // The amount is the quantity times the unit's weight for this booking day.
            Double amount = entry.getIndex() * conv.getWeightFor(event.getTimestamp());
            event.addUnit(new NamedValue(conv.getId(), entry.getIndex(), amount));
            count += amount;
            if (conv.getUnits().size() > 0) {
                for (NameValue val : conv.getUnits()) {
                    if (stats.containsKey(val.getName()))
                        stats.put(val.getName(), val.getValue() * entry.getIndex() + stats.get(val.getName()));
                    else
                        stats.put(val.getName(), val.getValue() * entry.getIndex());
                    baseRate += entry.getIndex() * val.getValue();
                }
            }
        }
        String note = "";
        // The note reads "name:value,name:value" with the trailing comma removed. Its order
        // follows HashMap iteration and is unspecified.
        if (stats.size() > 0) {
            for (Map.Entry<String, Double> stat : stats.entrySet())
                note += stat.getKey() + ":" + AppUtils.formatDouble(stat.getValue()) + ",";
            note = AppUtils.removeLastChar(note);
        }
        // The discount is taken from the assigned client's profile.
        AmountSplit basePrice = new AmountSplit(count, assignedUser.getDiscount());
        event.setDiscount(basePrice.getScale());
        event.setPrice(basePrice.getAmount());
        event.setRate(AppUtils.roundTo2Decimals(baseRate));
        event.setNote(note);
        event.refreshUnitText();
        event.applyProfile(unit);
        AppUtils.syncCalendarEvent(unit, event, catalog);
        bookingStore.insertEvent(event);
        ReminderFormatter.cancelReminders(event);
        notifier.add(event);
        SessionManager.getInstance().applyReminderSettings(true, false, unit.isActive());
        if (project.isShared(unit))
            WidgetUpdater.markWidgetsDirty();
        return event;
    }

    public ClientProfile getCatalogItem(String assignedUserId) { return catalog.getClientsById().get(assignedUserId); }
    public ClientStorage getEventSink() { return eventSink; }
    public List<TaskSchedule> getItems() { return items; }
    public MasterRepository getProject() { return project; }
    public String getProjectId() { return project.getCurrentMaster().getId(); }
    public Order getUnit(String unitId) { return project.getMastersById().get(unitId); }
    public List<Order> getUnits() { return project.getMasters(); }
    public String describeUnits(List<NamedValue> units) { return unitConverter.describeUnits(units); }
    public boolean isDirty() { return dirty; }
    public boolean isReady() { return project.isSingleMaster(); }

    /** Control whether the next loadSchedule should fetch bookings and overrides again. */
    public void setReloadNeeded(boolean setting) { reloadNeeded = setting; }

    /** Stores the item; the cache keeps it on the list only while it is still pending. */
    public void saveItem(TaskSchedule item) {
        item.incrementRevision();
        sessionStore.insert(item);
        itemList.add(item);
        dirty = true;
        reindexItems();
        refreshMaxTime();
    }

    /** Save items that are marked dirty or whose sort order differs from their position. */
    public void normalizeOrder() {
        for (int idx = 0; idx < itemList.getTasks().size(); idx++) {
            TaskSchedule current = itemList.getTasks().get(idx);
            // Saved items get their position as sort order, have the dirty flag cleared and the
            // revision bumped. The presenter-level dirty flag then stays set.
            if (current.isDirty() || current.getSortOrder().intValue() != idx) {
                current.setSortOrder(idx);
                current.setDirty(false);
                current.incrementRevision();
                sessionStore.insert(current);
                dirty = true;
            }
        }
    }
}
