/*
 * Presents a calendar screen: it answers the view's per-day questions (colors, highlight, work
 * hours, whether a day is blocked) and loads, saves and deletes events for the chosen calendar, an
 * Order. Two caches back the drawing. dayCache holds per-day RangeCounter overrides filled
 * asynchronously by loadDayCache and loadSchedules, and the EventCache's events-by-day map is
 * filled synchronously by fillDayCache or on a background thread by RefreshTask. Day queries check
 * dayCache first and fall back to the current calendar's weekly schedule. A selected event
 * survives recreation of the presenter through saveSelection and the constructor.
 */
package app.presenter;

import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import net.garvotro.EventsActivity;
import net.garvotro.app.App;
import net.garvotro.calevent.CaleventView;
import net.garvotro.units.NamedValue;

import app.data.ClientCategoryStorage;
import app.data.ClientStorage;
import app.data.EventDao;
import app.data.MasterDao;
import app.data.ReminderStorage;
import app.data.RemindersDao;
import app.data.SentSmsDao;
import app.data.ServicesDao;
import app.data.SpecialScheduleDao;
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
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.WidgetUpdater;

import api.ApiService;
import api.RequestExecutor;
import rx.functions.Action1;
import hirondelle.date4j.DateTime;

public class CaleventPresenter {

    /**
     * Package-private, like the other dependency fields up to settingsStore, so
     * CaleventPresenterInjector can assign it; it supplies the RangeCounter day overrides read by
     * loadDayCache and loadSchedules.
     */
    SpecialScheduleDao dayLoader;

    ServicesDao accountStore;

    /**
     * Keeps the calendar list and the default calendar; its getMasters order is the tab order in
     * setupCalendarTabs and the index used by getCalendarAt.
     */
    MasterRepository calendarManager;

    RemindersDao workHoursStore;

    RequestExecutor requestExecutor;

    ApiService apiService;

    ClientRepository unitStore;

    MasterDao calendarStore;

    EventCache eventCache;

    ClientCategoryStorage dayCacheStore;

    ClientStorage eventCreator;

    EventDao eventRepository;

    ReminderStorage eventSyncStore;

    TaskCache preferences;

    ItemCache unitRegistry;

    SentSmsDao settingsStore;

    private CaleventView calendarView;
    private EventsActivity activity;
    private ItemRecord selectedEvent;
    private int selectedPosition;
    private Order currentCalendar;
    /**
     * Day overrides keyed by each counter's timestamp and looked up with a date read as UTC
     * milliseconds. ConcurrentHashMap lets releaseDays remove keys while iterating them without a
     * ConcurrentModificationException.
     */
    private Map<Long, RangeCounter> dayCache = new ConcurrentHashMap<>();
    /**
     * Day numbers 1 to 7 still open to the selected event; all seven until an event is selected,
     * then narrowed by computeAvailableDays.
     */
    private List<Integer> availableDays = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));
    /**
     * Only the most recent task from loadEventsAsync is kept, so cancelRefresh reaches that one
     * alone.
     */
    private RefreshTask refreshTask;

    public CaleventPresenter(CaleventView calendarView, EventsActivity activity

    ) {
        // Runs before anything else because the lines below and loadDayCache read injected fields
        // such as calendarManager and dayLoader.
        App.getComponent().inject(this);
        this.calendarView = calendarView;
        this.activity = activity;

        // A non-empty value is a selection stored by saveSelection; it is read once and the
        // preference is reset to empty so the next presenter starts without it.
        String newEvent = AppPreferences.getNewEvent();
        if (!newEvent.equals("")) {
            selectedEvent = AppUtils.fromJson(newEvent, ItemRecord.class);
            selectedEvent.parseUnits();
            AppPreferences.setNewEvent("");
            selectedPosition = AppPreferences.getNewEventType();
            availableDays = computeAvailableDays(selectedEvent);
        }

        // Must be set before loadDayCache, which reads its id to request and filter the day
        // overrides.
        currentCalendar = calendarManager.getCurrentMaster();

        loadDayCache();
    }

    /**
     * Reads the current calendar's events from start to end and buckets them by each event's
     * getTimestamp value, the key the event cache uses per day; events with equal timestamps share
     * one list. The event currently dragged in the view is skipped by id, so it is absent from the
     * grouped lists.
     */
    private ConcurrentHashMap<Long, List<ItemRecord>> groupEventsByDay(Long start, Long end) {
        ConcurrentHashMap<Long, List<ItemRecord>> groupedEvents = new ConcurrentHashMap<>();
        List<ItemRecord> eventList = eventRepository
                .findByDateRangeAndMaster(start, end, currentCalendar);

        for (ItemRecord ev : eventList) {
            ev.parseUnits();
            if (calendarView.getDraggingEvent() != null && calendarView.getDraggingEvent().getId().equals(ev.getId())) {
                continue;
            }

            if (!groupedEvents.containsKey(ev.getTimestamp())) {
                groupedEvents.put(ev.getTimestamp(), new ArrayList<ItemRecord>());
            }

            groupedEvents.get(ev.getTimestamp()).add(ev);
        }

        return groupedEvents;
    }

    /**
     * Starts from all seven day numbers and, when the event has a title, removes every day
     * excluded by any of its units, looked up by unit name in unitRegistry. For example, units
     * excluding [6, 7] and [1] leave [2, 3, 4, 5]; removeAll also drops repeated values. An event
     * with an empty title keeps all seven.
     */
    private List<Integer> computeAvailableDays(ItemRecord event) {
        List<Integer> days = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7));

        if (!event.isTitleEmpty()) {
            for (NamedValue unit : event.getUnits()) {
                MeasureItem measureItem = unitRegistry.getItemsById().get(unit.getName());

                // Once the list is empty the remaining units' exclusions are skipped, though each
                // unit is still looked up above.
                if (!days.isEmpty()) {
                    if (!measureItem.getUnitSettings().getExcludedDays().isEmpty()) {
                        days.removeAll(measureItem.getUnitSettings().getExcludedDays());
                    }
                }
            }
        }

        return days;
    }

    public ItemRecord getEventById(String uuid) {
        return eventRepository.findById(uuid);
    }

    /**
     * Index i follows getMasters order, which is also the order of the tabs built by
     * setupCalendarTabs.
     */
    public Order getCalendarAt(int i) {
        return calendarManager.getMasters().get(i);
    }

    public List<Order> getCalendars() {
        return calendarManager.getMasters();
    }

    public List<Integer> getAvailableDays() {
        return availableDays;
    }

    public ItemRecord getSelectedEvent() {
        return selectedEvent;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public String formatUnitNames(List<NamedValue> units) {
        return unitRegistry.describeUnits(units);
    }

    /**
     * date4j reads the DateTime's wall-clock fields as if they were UTC, so the key for a given
     * date does not depend on the device zone. Returns null when that key has no override.
     */
    public RangeCounter getCachedDay(DateTime dateTime) {
        if (dayCache.size() > 0) {
            Long timestamp = dateTime.getMilliseconds(TimeZone.getTimeZone("UTC"));

            if (dayCache.containsKey(timestamp)) {
                return dayCache.get(timestamp);
            }
        }

        return null;
    }

    /**
     * A cached day supplies its own colors only when hasMinValue is true; every other day uses the
     * weekly defaults.
     */
    public Map<String, Integer> getDayColors(DateTime dateTime) {
        if (dayCache.size() > 0) {
            Long timestamp = dateTime.getMilliseconds(TimeZone.getTimeZone("UTC"));

            if (dayCache.containsKey(timestamp) &&
                    dayCache.get(timestamp).hasMinValue()) {
                return dayCache.get(timestamp).getMinRange();
            }
        }

        return getDefaultColors(dateTime);
    }

    /**
     * date4j numbers week days 1 (Sunday) to 7 (Saturday), and key 0 in timeRanges is the fallback
     * for days without their own entry. A Saturday therefore uses key 7 if present, else key 0,
     * which is null when absent.
     */
    public Map<String, Integer> getDefaultColors(DateTime dateTime) {
        if (currentCalendar.getSchedule().timeRanges.containsKey(dateTime.getWeekDay())) {
            return currentCalendar.getSchedule().timeRanges.get(dateTime.getWeekDay());
        } else {
            return currentCalendar.getSchedule().timeRanges.get(0);
        }
    }

    /**
     * Reads the manager's current master rather than currentCalendar.
     */
    public boolean isCalendarEnabled() {
        return calendarManager.getCurrentMaster().getLocation().isCalendarSync();
    }

    public void prepareEvents(List<ItemRecord> events) {
        eventCache.prepare(events);
    }

    /**
     * Replaces any counter with the same timestamp. Loaders pass invalidate false for each counter
     * and redraw once after the batch.
     */
    public void putDayCache(RangeCounter rangeCount, boolean invalidate) {
        dayCache.put(rangeCount.getTimestamp(), rangeCount);
        if (invalidate) {
            calendarView.invalidate();
        }
    }

    /**
     * Rebuilds the tabs from scratch, one per calendar in getMasters order, selecting the tab
     * whose calendar id equals currentCalendar's.
     */
    public void setupCalendarTabs(TabLayout profileTabs) {
        profileTabs.removeAllTabs();

        for (Order calendar : calendarManager.getMasters()) {
            boolean selected = currentCalendar.getId().equals(calendar.getId());

            profileTabs.addTab(profileTabs.newTab().setText(calendar.getCustomerId()), selected);
        }
    }

    /**
     * The view is redrawn even when the day had no entry.
     */
    public void removeDayCache(RangeCounter rangeCount) {
        if (dayCache.containsKey(rangeCount.getTimestamp())) {
            dayCache.remove(rangeCount.getTimestamp());
        }

        calendarView.invalidate();
    }

    /**
     * AsyncTask.execute(Runnable) queues on AsyncTask's default serial executor, so loads run one
     * at a time off the caller's thread. The field is replaced without stopping any earlier task.
     */
    public void loadEventsAsync(DateTime date, int range, Handler handler) {
        refreshTask = new RefreshTask(date, range, handler);
        AsyncTask.execute(refreshTask);
    }

    /**
     * Loads the days from date to date + dayOffset into the event cache on the calling thread.
     * Unlike RefreshTask it never evicts, and days already cached keep their lists. When syncing
     * is allowed, system calendar events are fetched over device-zone instants and merged into the
     * matching day.
     */
    public void fillDayCache(DateTime date, int dayOffset) {
        DateTime start = date;
        DateTime end = start.plusDays(dayOffset);
        Long beginKey = start.getMilliseconds(TimeZone.getTimeZone("UTC"));
        Long endKey = end.getMilliseconds(TimeZone.getTimeZone("UTC"));

        ConcurrentHashMap<Long, List<ItemRecord>> groupedEvents = groupEventsByDay(beginKey, endKey);

        boolean canSyncCalendar = AppUtils.canSyncCalendar(currentCalendar);
        // The system range ends at the midnight after end, one day later than the own-event range.
        DateTime localEnd = date.plusDays(dayOffset + 1);
        Map<Long, List<ItemRecord>> systemEvents = new HashMap<>();

        if (canSyncCalendar) {
            systemEvents = eventRepository.importCalendarEventsGrouped(
                    date.getMilliseconds(TimeZone.getDefault()), localEnd.getMilliseconds(TimeZone.getDefault()),
                    groupedEvents, currentCalendar
            );
        }

        for (Map.Entry<Long, List<ItemRecord>> dayEntry : groupedEvents.entrySet()) {
            // A day already in the cache is left untouched, including its system events.
            if (!eventCache.getEventsByDay().containsKey(dayEntry.getKey())) {
                if (canSyncCalendar && systemEvents.containsKey(dayEntry.getKey())) {
                    dayEntry.getValue().addAll(systemEvents.get(dayEntry.getKey()));
                    // Merged days are removed from systemEvents, so the loop below adds only days
                    // that have system events and no own events.
                    systemEvents.remove(dayEntry.getKey());
                }

                eventCache.prepare(dayEntry.getValue());
                eventCache.getEventsByDay().put(dayEntry.getKey(), dayEntry.getValue());
            }
        }

        if (canSyncCalendar && systemEvents.size() > 0) {
            for (Map.Entry<Long, List<ItemRecord>> dayEntry : systemEvents.entrySet()) {
                if (!eventCache.getEventsByDay().containsKey(dayEntry.getKey())) {
                    eventCache.prepare(dayEntry.getValue());
                    eventCache.getEventsByDay().put(dayEntry.getKey(), dayEntry.getValue());
                }
            }
        }
    }

    /**
     * incrementHits runs before both the calendar sync and the insert, so each sees the new count.
     * Reminder settings are reapplied only for new events, and widgets are marked dirty only when
     * the calendar is shared.
     */
    public void saveEvent(ItemRecord event, boolean isNew) {
        event.incrementHits();
        AppUtils.syncCalendarEvent(currentCalendar, event, unitStore);
        eventRepository.insertEvent(event);

        if (isNew) {
            SessionManager.getInstance().applyReminderSettings(true, false, currentCalendar.isActive());
        }

        if (calendarManager.isShared(currentCalendar)) {
            WidgetUpdater.markWidgetsDirty();
        }
    }

    /**
     * Stores the selection as JSON plus its position so the constructor can restore it; does
     * nothing when no event is selected.
     */
    public void saveSelection() {
        if (selectedEvent != null) {
            AppPreferences.setNewEvent(AppUtils.toJson(selectedEvent));
            AppPreferences.setNewEventType(selectedPosition);
        }
    }

    /**
     * Switches the calendar and passes it to the event cache. Day overrides are reloaded only when
     * changeCompanyProfile is true; otherwise dayCache keeps its previous contents.
     */
    public void setCalendar(Order calendar, boolean changeCompanyProfile) {
        currentCalendar = calendar;
        eventCache.setCalendar(currentCalendar);

        if (changeCompanyProfile) {
            loadDayCache();
        }

        // When the calendar's first day of week differs from the app's current value, it becomes
        // the override and the activity redraws its calendar; equal values cause no refresh.
        if (getCalendar().getLocation().getFirstDayOfWeekValue().intValue() != AppUtils.getFirstDayOfWeek2()) {
            AppUtils.setFirstDayOverride(getCalendar().getLocation().getFirstDayOfWeekValue());
            activity.refreshCalendar();
        }
    }

    public void startDragging(ItemRecord event) {
        calendarView.setDraggingEvent(event);
        calendarView.invalidate();
    }

    /**
     * availableDays is recomputed for the new event before the redraw, so the view draws with the
     * new limits.
     */
    public void selectEvent(ItemRecord event, int position) {
        selectedEvent = event;
        selectedPosition = position;
        calendarView.setNeedFitWorkTime(true);
        calendarView.setCanFitWhenNew(true);
        availableDays = computeAvailableDays(selectedEvent);
        calendarView.invalidate();
    }

    public void cacheRange(DateTime date, int dayOffset) {
        eventCache.cacheRange(date, dayOffset);
    }

    /**
     * Only sets the flag; the running task stops at its next check and then sends no redraw
     * message.
     */
    public void cancelRefresh() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }

    public void removeCachedEvent(ItemRecord item) {
        eventCache.remove(item);
    }

    /**
     * Swaps in the manager's object with the same id without reloading day overrides. If that
     * calendar is in the zero state, the manager's current master is used instead and its
     * overrides are reloaded.
     */
    public void refreshCalendar() {
        setCalendar(calendarManager.getMastersById().get(currentCalendar.getId()), false);

        if (getCalendar().isStateZero()) {
            setCalendar(calendarManager.getCurrentMaster(), true);
        }
    }

    /**
     * Only a unit with no id is inserted and added to unitStore; a unit that already has an id is
     * left alone.
     */
    public void saveNewEvent(ClientProfile unit) {
        if (unit.getId() == null) {
            eventCreator.insert(unit);
            unitStore.add(unit);
        }
    }

    public void addEvent(ItemRecord event) {
        eventCache.add(event);
    }

    /**
     * Empties every cached day, so the next fillDayCache or refresh loads them all again.
     */
    public void clearEventCache() {
        eventCache.getEventsByDay().clear();
    }

    public void clearSelectedEvent() {
        selectedEvent = null;
    }

    public boolean isSharedCalendar() {
        return calendarManager.isShared(currentCalendar);
    }

    /**
     * A day with an override answers from its isEnabled flag; other days fall back to the weekly
     * schedule through isWorkingDay.
     */
    public boolean isDayBlocked(DateTime dateTime) {
        if (dayCache.size() > 0) {
            Long timestamp = dateTime.getMilliseconds(TimeZone.getTimeZone("UTC"));

            if (dayCache.containsKey(timestamp)) {
                return dayCache.get(timestamp).isEnabled();
            }
        }

        return isWorkingDay(dateTime);
    }

    public boolean isWorkingDay(DateTime dateTime) {
        return currentCalendar.getSchedule().isDue(dateTime);
    }

    /**
     * The event record is written back, not removed. Its reminder-sync rows are deleted, its hits
     * are incremented and markTypeZero is applied, then it is stored and synced to the system
     * calendar. After that it is dropped from the cache, reminder settings are reapplied and, for
     * a shared calendar, widgets are marked dirty.
     */
    public void deleteEvent(ItemRecord event) {
        eventSyncStore.deleteByEvent(event.getId());
        event.incrementHits();
        event.markTypeZero();
        eventRepository.insertEvent(event);
        AppUtils.syncCalendarEvent(currentCalendar, event, unitStore);
        eventCache.remove(event);
        SessionManager.getInstance().applyReminderSettings(true, false, currentCalendar.isActive());

        if (calendarManager.isShared(currentCalendar)) {
            WidgetUpdater.markWidgetsDirty();
        }
    }

    /**
     * Clears dayCache at once, then requests the current calendar's upcoming overrides. The
     * callback fills the cache without redrawing per entry and sends one redraw message through
     * the view's handler when anything is cached.
     */
    public void loadDayCache() {
        dayCache.clear();
        final String calendarId = currentCalendar.getId();
        requestExecutor.execute(
                dayLoader.observeUpcomingByMaster(currentCalendar.getId()),
                new Action1<List<RangeCounter>>() {
                    @Override
                    public void call(List<RangeCounter> result) {
                        // A result that arrives after the calendar changed is dropped, so it
                        // cannot mix another calendar's days into the cache.
                        if (!calendarId.equals(currentCalendar.getId())) {
                            return;
                        }
                        for (RangeCounter counter : result) {
                            counter.buildRanges();
                            putDayCache(counter, false);
                        }

                        if (dayCache.size() > 0) {
                            calendarView.getInvalidateHandler().sendEmptyMessage(0);
                        }
                    }
                });
    }

    /**
     * Drops the special days read so far; loadSchedules and loadDayCache read them again.
     */
    public void clearSchedules() {
        dayCache.clear();
    }

    /**
     * Keeps the special days within daysVisible days of day and drops the others, after the
     * calendar jumped a long way.
     */
    public void releaseDays(DateTime day, int daysVisible) {
        // For day the 10th and daysVisible 3, the kept keys run from the 7th to the 13th
        // inclusive; the bounds use the same UTC reading as the cache keys.
        Long from = day.minusDays(daysVisible).getMilliseconds(TimeZone.getTimeZone("UTC"));
        Long to = day.plusDays(daysVisible).getMilliseconds(TimeZone.getTimeZone("UTC"));
        // Removing inside this loop is allowed because ConcurrentHashMap's key iterator does not
        // throw on concurrent change.
        for (Long timestamp : dayCache.keySet()) {
            if (timestamp < from || timestamp > to) {
                dayCache.remove(timestamp);
            }
        }
    }

    /**
     * Reads the current calendar's special days from day - range to day + range into the cache,
     * and redraws once they are in.
     */
    public void loadSchedules(DateTime day, int range) {
        // Captured now so the callback keeps only counters whose getName equals this id, since the
        // range query is not limited to one calendar. Existing entries stay, and same-day ones are
        // replaced.
        final String calendarId = currentCalendar.getId();
        requestExecutor.execute(
                dayLoader.getInRange(day.minusDays(range).getMilliseconds(TimeZone.getTimeZone("UTC")),
                        day.plusDays(range).getMilliseconds(TimeZone.getTimeZone("UTC"))).toObservable(),
                new Action1<List<RangeCounter>>() {
                    @Override
                    public void call(List<RangeCounter> result) {
                        boolean loaded = false;
                        for (RangeCounter counter : result) {
                            if (calendarId.equals(counter.getName())) {
                                counter.buildRanges();
                                putDayCache(counter, false);
                                loaded = true;
                            }
                        }

                        if (loaded) {
                            calendarView.getInvalidateHandler().sendEmptyMessage(0);
                        }
                    }
                });
    }

    public List<Map<String, Integer>> getWorkHours(DateTime dateTime) {
        return findWorkHours(dateTime);
    }

    /**
     * Any day with an override returns null. Otherwise the weekday's extraRanges entry is returned
     * when timeRanges has that weekday, else the key-0 extraRanges entry, else null.
     */
    public List<Map<String, Integer>> findWorkHours(DateTime dateTime) {
        if ((dayCache.size() > 0) && dayCache.containsKey(dateTime.getMilliseconds(TimeZone.getTimeZone("UTC")))) {
            return null;
        }

        if (currentCalendar.getSchedule().timeRanges.containsKey(dateTime.getWeekDay())) {
            return currentCalendar.getSchedule().getExtraRanges().get(dateTime.getWeekDay());
        } else if (currentCalendar.getSchedule().getExtraRanges().containsKey(0)) {
            return currentCalendar.getSchedule().getExtraRanges().get(0);
        }

        return null;
    }

    /**
     * For a cached day, hasLowerLimit gives its max range; no lower limit but hasMinValue gives
     * null, meaning no highlight. Neither flag falls through to the weekly default, as does an
     * uncached day.
     */
    public Map<String, Integer> getDayHighlight(DateTime dateTime) {
        if (dayCache.size() > 0) {
            Long timestamp = dateTime.getMilliseconds(TimeZone.getTimeZone("UTC"));

            if (dayCache.containsKey(timestamp)) {
                if (dayCache.get(timestamp).hasLowerLimit()) {
                    return dayCache.get(timestamp).getMaxRange();
                } else if (dayCache.get(timestamp).hasMinValue()) {
                    return null;
                }
            }
        }

        return getDefaultHighlight(dateTime);
    }

    /**
     * Uses the excludedRanges entry for the weekday when timeRanges has that weekday, else the
     * key-0 entry, else null.
     */
    public Map<String, Integer> getDefaultHighlight(DateTime dateTime) {
        if (currentCalendar.getSchedule().timeRanges.containsKey(dateTime.getWeekDay())) {
            return currentCalendar.getSchedule().excludedRanges.get(dateTime.getWeekDay());
        } else if (currentCalendar.getSchedule().excludedRanges.containsKey(0)) {
            return currentCalendar.getSchedule().excludedRanges.get(0);
        }

        return null;
    }

    public Map<Long, List<ItemRecord>> getEventCacheMap() {
        return eventCache.getEventsByDay();
    }

    public CaleventView getCalendarView() {
        return calendarView;
    }

    public String getUnitName(String uuid) {
        return unitStore.getClientsById().get(uuid).getFullName();
    }

    public Order getCalendar() {
        return currentCalendar;
    }

    public EventCache getEventStore() {
        return eventCache;
    }

    public ItemCache getUnitRegistry() {
        return unitRegistry;
    }

    public TaskCache getPreferences() {
        return preferences;
    }

    public Order getDefaultCalendar() {
        return calendarManager.getCurrentMaster();
    }

    /**
     * Reloads the events-by-day map for day ± dayIndex in the background. It evicts cached days
     * missing from the fresh results, adds fresh days not yet cached, and leaves days already
     * cached with their old lists. The handler gets one message when the task finishes and none
     * after a cancel.
     */
    private class RefreshTask implements Runnable {

        private DateTime day;
        private Handler handler;
        private int dayIndex;
        /**
         * volatile, so a cancel from another thread is seen by the worker at its next check.
         */
        private volatile boolean cancelled = false;

        public RefreshTask(DateTime day, int dayIndex, Handler handler) {
            this.day = day;
            this.dayIndex = dayIndex;
            this.handler = handler;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {

            ConcurrentHashMap<Long, List<ItemRecord>> groupedEvents;
            Map<Long, List<ItemRecord>> commonEvents = new HashMap<>();

            // The window spans dayIndex days on either side of day, with bounds read as UTC like
            // the cache keys.
            groupedEvents = groupEventsByDay(
                    day.minusDays(dayIndex).getMilliseconds(TimeZone.getTimeZone("UTC")),
                    day.plusDays(dayIndex).getMilliseconds(TimeZone.getTimeZone("UTC")));

            boolean canSyncCalendar = AppUtils.canSyncCalendar(currentCalendar);

            if (canSyncCalendar) {
                // System events use device-zone instants and reach one day past the own-event
                // window.
                commonEvents = eventRepository.importCalendarEventsGrouped(
                        day.minusDays(dayIndex).getMilliseconds(TimeZone.getDefault()),
                        day.plusDays(dayIndex + 1).getMilliseconds(TimeZone.getDefault()),
                        groupedEvents, currentCalendar
                );
            }

            // Eviction is skipped while an event is dragged. Otherwise any cached day absent from
            // both fresh results is removed, such as one outside the new window.
            if (calendarView.getDraggingEvent() == null) {
                for (Map.Entry<Long, List<ItemRecord>> dayEntry : eventCache.getEventsByDay().entrySet()) {
                    if (!groupedEvents.containsKey(dayEntry.getKey()) &&
                            !commonEvents.containsKey(dayEntry.getKey())) {
                        // Cancellation is checked only before a change, so a cancelled task may
                        // already have evicted some days.
                        if (cancelled) {
                            return;
                        }
                        eventCache.getEventsByDay().remove(dayEntry.getKey());
                    }
                }
            }

            for (Map.Entry<Long, List<ItemRecord>> dayEntry : groupedEvents.entrySet()) {
                if (!eventCache.getEventsByDay().containsKey(dayEntry.getKey())) {
                    if (cancelled) {
                        return;
                    }

                    if (canSyncCalendar && commonEvents.containsKey(dayEntry.getKey())) {
                        // Merging and removing here leaves in commonEvents only the days that have
                        // system events alone, which the last loop handles.
                        dayEntry.getValue().addAll(commonEvents.get(dayEntry.getKey()));
                        commonEvents.remove(dayEntry.getKey());
                    }

                    eventCache.prepare(dayEntry.getValue());
                    eventCache.getEventsByDay().put(dayEntry.getKey(), dayEntry.getValue());
                }
            }

            if (canSyncCalendar && commonEvents.size() > 0) {
                for (Map.Entry<Long, List<ItemRecord>> dayEntry : commonEvents.entrySet()) {
                    if (cancelled) {
                        return;
                    }

                    if (!eventCache.getEventsByDay().containsKey(dayEntry.getKey())) {
                        eventCache.prepare(dayEntry.getValue());
                        eventCache.getEventsByDay().put(dayEntry.getKey(), dayEntry.getValue());
                    }
                }
            }

            // Redraws the calendar with the loaded days.
            handler.sendEmptyMessage(0);
        }

    }

}
