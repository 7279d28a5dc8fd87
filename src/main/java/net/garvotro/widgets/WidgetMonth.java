/*
 * Draws a month-grid widget with event-count badges, colours each day by the schedule and special
 * notes, and uses header arrows to move the shown month. updateWidget works out the month from the
 * month-offset preference. When sync is ready it then uses an IO thread to build the grid days,
 * count events per day, collect notes and read the week-number setting, and hands these to
 * buildViews on the main thread. buildViews lays out a weekday header and rows of seven clickable
 * cells, or a single sign-in cell when sync is not ready. onReceive turns arrow, update, sign-in
 * and date clicks into offset changes, rebuilds or activity launches. Many values live in instance
 * fields that updateWidget sets before buildViews reads them.
 */
package net.garvotro.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import app.data.EventDao;
import app.data.SpecialScheduleDao;
import app.model.ItemRecord;
import app.model.Order;
import app.model.RangeCounter;
import app.model.Reference;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ServiceRegistry;
import app.util.WidgetUpdater;

import meldenex.CalendarDay;
import meldenex.MonthUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import net.garvotro.IndexActivity;
import net.garvotro.OpenFromWidgetActivity;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.ProfileInfo;
import net.garvotro.units.RepeatRule;

import rx.Observable;
import rx.Subscriber;

import hirondelle.date4j.DateTime;

/**
 * Class for Month Widget functionality
 */

public class WidgetMonth extends AppWidgetProvider {

    /**
     * Set from ServiceRegistry on each sync-ready update and queried on the IO thread for stored
     * events within the grid's range.
     */
    private EventDao calendarRepo;
    /**
     * Holds the master's first weekday, which is passed to MonthUtils.buildMonthCells.
     */
    private int calendarId;
    /**
     * Current master from the user cache. Its location supplies the first weekday and its schedule
     * becomes calendarFilter.
     */
    private Order calendar;
    private CalendarDay selectedDay;
    /**
     * First day of the shown month. updateWidget sets it before every build, and buildViews uses
     * it for the title and to tell in-month cells apart.
     */
    private DateTime currentMonth;
    /**
     * UTC day key of the cell being built, used both as the badge lookup key and as the click
     * extra.
     */
    private Long selectedDateUtc;
    private RemoteViews currentRow;
    private RemoteViews currentCell;
    /**
     * Schedule taken from the master and consulted by isOffDay when a day has no note.
     */
    private RepeatRule calendarFilter;
    private int todayBackground = Color.rgb(240, 216, 255);
    /**
     * Each text colour is paired with a badge background of the same hue at alpha 125 of 255.
     */
    private int eventTextColor = Color.rgb(0, 110, 0);
    private int eventBadgeColor = Color.argb(125, 0, 110, 0);
    private int urgentTextColor = Color.rgb(220, 0, 0);
    private int urgentBadgeColor = Color.argb(125, 220, 0, 0);
    private int currentMonthTextColor = Color.rgb(45, 45, 45);
    private int currentMonthBadgeColor = Color.argb(125, 45, 45, 45);
    private int otherMonthTextColor = Color.rgb(150, 150, 150);
    private int otherMonthBadgeColor = Color.argb(125, 150, 150, 150);
    /**
     * Copied on the main thread from the profile before each build; when true, cells on the first
     * weekday show a week number.
     */
    private boolean weekNumbersEnabled = false;
    /**
     * Supplies upcoming notes for the master, which updateWidget keys by timestamp into the notes
     * map.
     */
    private SpecialScheduleDao noteStore;

    /**
     * Both arrays are reloaded in every updateWidget call. weekDayNames is indexed by a cell's
     * weekday value and monthNames by the month number.
     */
    private String[] weekDayNames;
    private String[] monthNames;

    /**
     * A note stored under the cell's UTC day key decides through its enabled flag and overrides
     * the schedule. With no such note, or an empty map, the schedule's isDue decides. A true
     * result turns a current or future in-month cell red in buildViews.
     */
    private boolean isOffDay(DateTime cellDate, Map<Long, RangeCounter> notes) {
        if (notes.size() > 0) {
            Long targetDay = cellDate.getMilliseconds(TimeZone.getTimeZone("UTC"));
            if (notes.containsKey(targetDay)) {
                return notes.get(targetDay).isEnabled();
            }
        }
        return (calendarFilter.isDue(cellDate));
    }

    /**
     * When sync is ready this needs badgeCounts, notes, at least seven days, and the calendar,
     * currentMonth and name arrays that updateWidget sets. The signed-out branch reads none of the
     * three collections, which is why updateWidget can pass nulls there.
     */
    private RemoteViews buildViews(final Map<Long, Integer> badgeCounts, final Map<Long, RangeCounter> notes, final List<CalendarDay> days, int appWidgetId) {

        RemoteViews myView = new RemoteViews(App.getAppContext().getPackageName(), R.layout.widget_month_layout);
        // Clearing both containers leaves only the rows added below.
        myView.removeAllViews(R.id.calendarContainer);
        myView.removeAllViews(R.id.weekDaysContainer);

        if (AppPreferences.isSyncReady()) {
            currentRow = new RemoteViews(App.getAppContext().getPackageName(), R.layout.widget_month_row);
            // Header names come from the first seven cells, so they follow whatever first weekday
            // the grid was built with.
            for (int d = 0; d < 7; d++) {
                selectedDay = days.get(d);
                currentCell = new RemoteViews(App.getAppContext().getPackageName(), R.layout.widget_month_day_name_cell);
                currentCell.setTextViewText(R.id.dayField, weekDayNames[selectedDay.getDate().getWeekDay()]);
                currentRow.addView(R.id.calendarRow, currentCell);
            }
            myView.addView(R.id.weekDaysContainer, currentRow);

            DateTime today = DateTime.today(TimeZone.getDefault());
            // A new row starts every seven cells, and the finished row is added when the next one
            // begins. With 35 cells, rows start at 0, 7, 14, 21 and 28; the first four are added
            // inside the loop and the last after it.
            for (int i = 0; i < days.size(); i++) {
                selectedDay = days.get(i);
                selectedDateUtc = selectedDay.getDate().getMilliseconds(TimeZone.getTimeZone("UTC"));
                if (i % 7 == 0) {
                    if (i != 0) {
                        myView.addView(R.id.calendarContainer, currentRow);
                    }
                    currentRow = new RemoteViews(App.getAppContext().getPackageName(), R.layout.widget_month_row);
                }
                currentCell = new RemoteViews(App.getAppContext().getPackageName(), R.layout.widget_month_day_cell);
                currentCell.setTextViewText(R.id.dayField, String.valueOf(selectedDay.getDate().getDay()));
                // Only cells that fall on the master's first weekday get a week number.
                if (weekNumbersEnabled) {
                    if (selectedDay.getDate().getWeekDay().equals(calendar.getLocation().getFirstWeekDay())) {
                        currentCell.setTextViewText(R.id.dayWeekNumberField, String.valueOf(AppUtils.weekOfYear(selectedDay.getDate())));
                    }
                }

                int dColor = otherMonthTextColor;
                int bColor = otherMonthBadgeColor;

                // Grey by default; cells on or after today get the current-month colour. Among
                // those, days of the shown month turn red if off, else green.
                if (selectedDay.getDate().gteq(today)) {
                    dColor = currentMonthTextColor;
                    bColor = currentMonthBadgeColor;
                    if (selectedDay.getDate().getMonth().equals(currentMonth.getMonth())) {
                        if (isOffDay(selectedDay.getDate(), notes)) {
                            dColor = urgentTextColor;
                            bColor = urgentBadgeColor;
                        } else {
                            dColor = eventTextColor;
                            bColor = eventBadgeColor;
                        }
                    }
                }

                // Today's cell gets the highlight background whatever text colour it was given.
                if (today.isSameDayAs(selectedDay.getDate())) {
                    currentCell.setInt(R.id.rootLayout, "setBackgroundColor", todayBackground);
                }

                currentCell.setInt(R.id.dayField, "setTextColor", dColor);

                // Only days whose UTC key appears in the count map get badge text; bColor is used
                // only for that badge background.
                if (badgeCounts.containsKey(selectedDateUtc)) {
                    currentCell.setTextViewText(R.id.dayBadgeField, String.valueOf(badgeCounts.get(selectedDateUtc)));
                    currentCell.setInt(R.id.dayBadgeField, "setBackgroundColor", bColor);
                }

                Intent intentCellClick = new Intent(App.getAppContext(), WidgetMonth.class);
                intentCellClick.setAction("net.garvotro.widget.ACTION_CLICK_DATE");
                intentCellClick.putExtra("net.garvotro.widget.EXTRA_DATE_UTC", selectedDateUtc);
                // Request code i gives each cell its own PendingIntent. With a shared code the
                // cell intents would compare as equal and collapse into one PendingIntent carrying
                // a single date.
                PendingIntent cellPi = PendingIntent.getBroadcast(App.getAppContext(), i, intentCellClick, AppUtils.addFlagIfS(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_UPDATE_CURRENT));
                currentCell.setOnClickPendingIntent(R.id.rootLayout, cellPi);

                currentRow.addView(R.id.calendarRow, currentCell);
            }

            // Adds the last row, which the loop leaves pending.
            myView.addView(R.id.calendarContainer, currentRow);
        } else {

            // While signed out, one cell shows the no-auth text, and tapping it sends
            // ACTION_CLICK_AUTH.
            currentRow = new RemoteViews(App.getAppContext().getPackageName(), R.layout.widget_month_row);

            currentCell = new RemoteViews(App.getAppContext().getPackageName(), R.layout.widget_month_day_cell);
            currentCell.setTextViewText(R.id.dayField, App.getAppContext().getResources().getString(R.string.string_no_auth));

            Intent intentCellClick = new Intent(App.getAppContext(), WidgetMonth.class);
            intentCellClick.setAction("net.garvotro.widget.ACTION_CLICK_AUTH");
            PendingIntent cellPi = PendingIntent.getBroadcast(App.getAppContext(), 0, intentCellClick, AppUtils.addFlagIfS(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_UPDATE_CURRENT));
            currentCell.setOnClickPendingIntent(R.id.rootLayout, cellPi);

            currentRow.addView(R.id.calendarRow, currentCell);
            myView.addView(R.id.calendarContainer, currentRow);
        }

        // currentMonth is set in updateWidget even when signed out, so the title is always filled.
        myView.setTextViewText(R.id.dateField, monthNames[currentMonth.getMonth()] + " " + currentMonth.getYear());

        Intent intentMonthForward = new Intent(App.getAppContext(), WidgetMonth.class);
        intentMonthForward.setAction("net.garvotro.widget.ACTION_DATE_FORWARD");
        // The widget id is encoded into the data URI so each widget gets a distinct intent;
        // onReceive steps the shared month offset by one.
        intentMonthForward.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentMonthForward.setData(Uri.parse(intentMonthForward.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent actionPendingIntentMonthForward = PendingIntent.getBroadcast(App.getAppContext(), 0, intentMonthForward, AppUtils.addFlagIfS(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_UPDATE_CURRENT));
        myView.setOnClickPendingIntent(R.id.monthForward, actionPendingIntentMonthForward);

        Intent intentMonthBack = new Intent(App.getAppContext(), WidgetMonth.class);
        intentMonthBack.setAction("net.garvotro.widget.ACTION_DATE_BACK");
        intentMonthBack.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentMonthBack.setData(Uri.parse(intentMonthBack.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent actionPendingIntentMonthBack = PendingIntent.getBroadcast(App.getAppContext(), 0, intentMonthBack, AppUtils.addFlagIfS(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_UPDATE_CURRENT));
        myView.setOnClickPendingIntent(R.id.monthBack, actionPendingIntentMonthBack);

        return myView;
    }

    /**
     * Rebuilds every placed Month widget, found through this provider's component.
     */
    private void updateAllWidgets() {
        int[] ids = AppWidgetManager.getInstance(App.getAppContext()).getAppWidgetIds(new ComponentName(App.getAppContext(), WidgetMonth.class));
        for (int id : ids) {
            updateWidget(id);
        }
    }

    /**
     * Every call recomputes the month and name arrays. A signed-in build is finished later on the
     * main thread, so this method returns before that widget is redrawn.
     */
    private void updateWidget(final int id) {
        weekDayNames = App.getAppContext().getResources().getStringArray(R.array.nameOfWeekDay);
        monthNames = App.getAppContext().getResources().getStringArray(R.array.nameOfMonth1_12);

        final Map<Long, Integer> badgeCounts = new HashMap<>();
        final Map<Long, RangeCounter> notes = new ConcurrentHashMap<>();
        final List<CalendarDay> days = new ArrayList<>();
        // Week number setting for this update only; copied to the field on the main thread.
        final boolean[] weekNumbers = new boolean[1];
        // Offset 0 shows this month, 2 shows two months ahead and -1 shows last month. Because the
        // start is day 1, DayOverflow.LastDay never has to clamp a day.
        int offs = AppPreferences.getWidgetMonthOffset();
        currentMonth = DateTime.today(TimeZone.getDefault()).getStartOfMonth();
        currentMonth = (offs >= 0) ? currentMonth.plus(0, Math.abs(offs), 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay) : currentMonth.minus(0, Math.abs(offs), 0, 0, 0, 0, 0, DateTime.DayOverflow.LastDay);
        // A signed-out widget is drawn at once on the calling thread; a signed-in one waits for
        // background loading.
        if (AppPreferences.isSyncReady()) {

            // These fields are set before subscribing, so the background block and the later
            // buildViews call both read them.
            calendar = ServiceRegistry.getInstance().getUserCache().getCurrentMaster();
            calendarRepo = ServiceRegistry.getInstance().getContactRepository();
            noteStore = ServiceRegistry.getInstance().getNotificationRepository();
            calendarFilter = calendar.getSchedule();
            // Collects badge counts, special days and settings off the main thread, then rebuilds the widget
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {

                    calendarId = calendar.getLocation().getFirstWeekDay();
                    // Grid days must exist first because the event queries below use the first and
                    // last cell as their range.
                    days.addAll(MonthUtils.buildMonthCells(currentMonth.getYear(), currentMonth.getMonth(), calendarId, true));
                    List<ItemRecord> eventsTemp = new ArrayList<>();
                    // Stored events are queried with the UTC day keys of the first and last cell,
                    // the same kind of key used for badge lookup.
                    eventsTemp.addAll(calendarRepo.findByDateRangeAndMaster(days.get(0).getDate().getMilliseconds(TimeZone.getTimeZone("UTC")), days.get(days.size() - 1).getDate().getMilliseconds(TimeZone.getTimeZone("UTC")), calendar));
                    if (AppUtils.canSyncCalendar(calendar)) {
                        // Imported calendar events use the local-zone milliseconds of the same
                        // cells, and the events already collected are passed along.
                        eventsTemp.addAll(ServiceRegistry.getInstance().getContactRepository().importCalendarEvents(days.get(0).getDate().getMilliseconds(TimeZone.getDefault()), days.get(days.size() - 1).getDate().getMilliseconds(TimeZone.getDefault()), eventsTemp, calendar));
                    }
                    // Only isTypeOne records count, each adding one to its timestamp's total:
                    // three such records sharing a timestamp give a badge of 3.
                    for (ItemRecord event : eventsTemp) {
                        if (event.isTypeOne()) {
                            Long count_key = event.getTimestamp();
                            int count = 1;
                            if (badgeCounts.containsKey(count_key)) {
                                count = badgeCounts.get(count_key) + 1;
                            }
                            badgeCounts.put(count_key, count);
                        }
                    }

                    // Notes are keyed by timestamp; a later note with the same timestamp replaces
                    // an earlier one.
                    List<RangeCounter> rangeCounters = noteStore.getUpcomingByMaster(calendar.getId());
                    for (RangeCounter range : rangeCounters) {
                        notes.put(range.getTimestamp(), range);
                    }
                    // Week numbers stay off unless the cached record with id "1" exists, in which
                    // case its profile's isLocked flag decides.
                    weekNumbers[0] = false;
                    Reference profile_raw = ServiceRegistry.getInstance().getCacheRepository().findById(String.valueOf(1));
                    if (profile_raw != null) {
                        ProfileInfo profile = AppUtils.fromJson(profile_raw.getName(), ProfileInfo.class);
                        weekNumbers[0] = profile.isLocked();
                    }
                    // A single emission signals that all collections are filled; the value itself
                    // is ignored.
                    subscriber.onNext(0);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer aVoid) {
                    try {
                        // Copied just before the build so that buildViews reads this update's
                        // setting.
                        weekNumbersEnabled = weekNumbers[0];
                        AppWidgetManager.getInstance(App.getAppContext()).updateAppWidget(id, buildViews(badgeCounts, notes, days, id));
                    } catch (Exception e) {
                        AppUtils.logError(e);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Failures in the chain are logged, and the widget keeps its previous view.
                    AppUtils.logError(throwable);
                }
            });

        } else {
            try {
                // With sync off, buildViews reads none of the collections and uses id 0 only in
                // the arrow intents, which onReceive ignores while signed out.
                AppWidgetManager.getInstance(App.getAppContext()).updateAppWidget(id, buildViews(null, null, null, 0));
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Adding or removing widgets changes the set of ids, so WidgetUpdater recomputes it.
        WidgetUpdater.refreshWidgetIds();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        WidgetUpdater.refreshWidgetIds();
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        WidgetUpdater.refreshWidgetIds();
    }

    /**
     * Actions are matched by string and each branch stands alone; super.onReceive runs afterwards
     * so standard widget broadcasts reach the lifecycle callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // The month offset is one preference, so both arrows move every Month widget together, and
        // only while sync is ready.
        if (intent.getAction().equals("net.garvotro.widget.ACTION_DATE_FORWARD") && AppPreferences.isSyncReady()) {
            AppPreferences.setWidgetMonthOffset(AppPreferences.getWidgetMonthOffset() + 1);
            updateAllWidgets();
        }

        if (intent.getAction().equals("net.garvotro.widget.ACTION_DATE_BACK") && AppPreferences.isSyncReady()) {
            AppPreferences.setWidgetMonthOffset(AppPreferences.getWidgetMonthOffset() - 1);
            updateAllWidgets();
        }

        // A rebuild request is honoured even when signed out, so the sign-in cell can replace the
        // grid.
        if (intent.getAction().equals("net.garvotro.widget.ACTION_UPDATE")) {
            updateAllWidgets();
        }

        if (intent.getAction().equals("net.garvotro.widget.ACTION_CLICK_AUTH")) {
            Intent newIntent = new Intent(App.getAppContext(), IndexActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(newIntent);
        }

        // A cell click opens OpenFromWidgetActivity with open_type 8 and the cell's UTC day key,
        // which is 0 when the extra is missing.
        if (intent.getAction().equals("net.garvotro.widget.ACTION_CLICK_DATE") && AppPreferences.isSyncReady()) {
            long targDate = intent.getLongExtra("net.garvotro.widget.EXTRA_DATE_UTC", 0);
            Intent newIntent = new Intent(App.getAppContext(), OpenFromWidgetActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            newIntent.putExtra("open_type", 8);
            newIntent.putExtra("net.garvotro.widget.EXTRA_DATE_UTC", targDate);
            App.getAppContext().startActivity(newIntent);
        }

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Every update request rebuilds all Month widgets, whichever ids it names.
        updateAllWidgets();
    }

}
