/*
 * Drives a home-screen widget that shows one day's list for a date counted from today, with arrows
 * that step the date and a header that opens that date in the app. buildViews assembles the
 * RemoteViews. When sync is ready it binds the list to WidgetDayListService and sets a click
 * template for the rows; otherwise it shows an auth panel. Every button sends a broadcast back to
 * this provider. onReceive then changes the shared day-offset preference or starts an activity,
 * and updateAllWidgets rebuilds every placed instance. onUpdate and ACTION_UPDATE trigger the same
 * rebuild, and enable, disable and delete ask WidgetUpdater to refresh its widget ids.
 */
package net.garvotro.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.RemoteViews;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TimeFormatter;
import app.util.WidgetUpdater;

import java.util.TimeZone;

import net.garvotro.IndexActivity;
import net.garvotro.OpenFromWidgetActivity;
import net.garvotro.R;
import net.garvotro.app.App;
import hirondelle.date4j.DateTime;

/**
 * Class for Day Widget functionality
 */
public class WidgetDay extends AppWidgetProvider {

    /**
     * Local date of the shown day, recomputed by each buildViews call. It is static, so all
     * instances of this provider share it.
     */
    private static DateTime eventsCalendar;
    /**
     * The shown date's fields read as a UTC instant; this serves as the day key for the header
     * text and the date-click extra. Static, and overwritten on every build.
     */
    private static Long selectedDateUtc;

    /**
     * Builds the complete view for one widget id and changes nothing except the two static fields;
     * updateWidget pushes the result to AppWidgetManager.
     */
    private RemoteViews buildViews(int appWidgetId) {

        // Today plus the stored offset in days: an offset of 3 shows the day three days after
        // today, and -1 shows yesterday. The offset is a single preference, so every Day widget
        // shows the same date.
        eventsCalendar = DateTime.today(TimeZone.getDefault()).plusDays(AppPreferences.getWidgetDayOffset());
        // Reading the local date in UTC gives a key that does not shift with the device zone, so
        // the same calendar date always yields the same number.
        selectedDateUtc = eventsCalendar.getMilliseconds(TimeZone.getTimeZone("UTC"));

        RemoteViews myView = new RemoteViews(App.getAppContext().getPackageName(), R.layout.widget_day_layout);

        // The list appears only when sync is ready; otherwise the auth panel covers it and a tap
        // goes through ACTION_CLICK_AUTH.
        if (AppPreferences.isSyncReady()) {

            myView.setViewVisibility(R.id.authLayout, View.GONE);
            // The no-data layout shows on its own whenever the remote adapter reports zero rows.
            myView.setEmptyView(R.id.listView, R.id.noDataLayout);

            Intent svcIntent = new Intent(App.getAppContext(), WidgetDayListService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intents that differ only in extras compare as equal, so encoding the intent, widget
            // id included, into its data URI makes each widget bind its own adapter.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            myView.setRemoteAdapter(R.id.listView, svcIntent);

            Intent widgetClickIntent = new Intent(App.getAppContext(), WidgetDay.class);
            widgetClickIntent.setAction("net.garvotro.widget.ACTION_CLICK_EVENT");
            widgetClickIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            // The template is mutable because list rows merge fill-in extras into it; onReceive
            // reads isFromCalendar, eventsEntityDate and eventsEntityId from that merged intent
            // under ACTION_CLICK_EVENT.
            PendingIntent pendingIntentTemplate = PendingIntent.getBroadcast(App.getAppContext(), 0, widgetClickIntent, AppUtils.addFlagIfS(PendingIntent.FLAG_MUTABLE, PendingIntent.FLAG_UPDATE_CURRENT));
            myView.setPendingIntentTemplate(R.id.listView, pendingIntentTemplate);

        } else {
            myView.setViewVisibility(R.id.authLayout, View.VISIBLE);
            Intent btnIntent = new Intent(App.getAppContext(), WidgetDay.class);
            btnIntent.setAction("net.garvotro.widget.ACTION_CLICK_AUTH");
            PendingIntent rootPI = PendingIntent.getBroadcast(App.getAppContext(), 0, btnIntent, AppUtils.addFlagIfS(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_UPDATE_CURRENT));
            myView.setOnClickPendingIntent(R.id.authLayout, rootPI);
        }

        myView.setTextViewText(R.id.dateField, TimeFormatter.formatDate(selectedDateUtc));

        Intent intentMonthForward = new Intent(App.getAppContext(), WidgetDay.class);
        intentMonthForward.setAction("net.garvotro.widget.ACTION_DATE_FORWARD");
        intentMonthForward.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Like its partner below, this arrow steps the day offset by one in onReceive; the data
        // URI keeps the intent distinct for each widget id.
        intentMonthForward.setData(Uri.parse(intentMonthForward.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent actionPendingIntentMonthForward = PendingIntent.getBroadcast(App.getAppContext(), 0, intentMonthForward, AppUtils.addFlagIfS(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_UPDATE_CURRENT));
        myView.setOnClickPendingIntent(R.id.monthForward, actionPendingIntentMonthForward);

        Intent intentMonthBack = new Intent(App.getAppContext(), WidgetDay.class);
        intentMonthBack.setAction("net.garvotro.widget.ACTION_DATE_BACK");
        intentMonthBack.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentMonthBack.setData(Uri.parse(intentMonthBack.toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent actionPendingIntentMonthBack = PendingIntent.getBroadcast(App.getAppContext(), 0, intentMonthBack, AppUtils.addFlagIfS(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_UPDATE_CURRENT));
        myView.setOnClickPendingIntent(R.id.monthBack, actionPendingIntentMonthBack);

        Intent dClick = new Intent(App.getAppContext(), WidgetDay.class);
        dClick.setAction("net.garvotro.widget.ACTION_CLICK_DATE");
        // Carries the UTC day key computed above; onReceive passes it to OpenFromWidgetActivity
        // with open_type 8.
        dClick.putExtra("net.garvotro.widget.EXTRA_DATE_UTC", selectedDateUtc);
        PendingIntent dPendClick = PendingIntent.getBroadcast(App.getAppContext(), 0, dClick, AppUtils.addFlagIfS(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_UPDATE_CURRENT));
        myView.setOnClickPendingIntent(R.id.dateField, dPendClick);

        return myView;
    }

    /**
     * Finds every placed Day widget through this provider's component, so a change to the shared
     * offset shows on all of them at once.
     */
    private void updateAllWidgets() {
        int[] ids = AppWidgetManager.getInstance(App.getAppContext()).getAppWidgetIds(new ComponentName(App.getAppContext(), WidgetDay.class));
        for (int id : ids) {
            updateWidget(id);
        }
    }

    /**
     * Errors are logged for each id separately, so one failing widget does not stop
     * updateAllWidgets from reaching the others.
     */
    private void updateWidget(int id) {
        try {
            AppWidgetManager.getInstance(App.getAppContext()).updateAppWidget(id, buildViews(id));
            // The list exists only when sync is ready, so only then is the list service told to
            // reload its rows for the new date.
            if (AppPreferences.isSyncReady()) {
                AppWidgetManager.getInstance(App.getAppContext()).notifyAppWidgetViewDataChanged(id, R.id.listView);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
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
     * Actions are matched by string and each branch stands alone. super.onReceive runs afterwards,
     * so standard widget broadcasts still reach onUpdate, onDeleted, onEnabled and onDisabled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Forward and back taps change the offset only when sync is ready; taps made while signed
        // out are ignored.
        if (intent.getAction().equals("net.garvotro.widget.ACTION_DATE_FORWARD") && AppPreferences.isSyncReady()) {
            AppPreferences.setWidgetDayOffset(AppPreferences.getWidgetDayOffset() + 1);
            updateAllWidgets();
        }

        if (intent.getAction().equals("net.garvotro.widget.ACTION_DATE_BACK") && AppPreferences.isSyncReady()) {
            AppPreferences.setWidgetDayOffset(AppPreferences.getWidgetDayOffset() - 1);
            updateAllWidgets();
        }

        if (intent.getAction().equals("net.garvotro.widget.ACTION_UPDATE")) {
            updateAllWidgets();
        }

        // The auth click needs no sync check. A receiver has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is required to start the activity.
        if (intent.getAction().equals("net.garvotro.widget.ACTION_CLICK_AUTH")) {
            Intent newIntent = new Intent(App.getAppContext(), IndexActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(newIntent);
        }
        // A missing date extra falls back to 0.
        if (intent.getAction().equals("net.garvotro.widget.ACTION_CLICK_DATE") && AppPreferences.isSyncReady()) {
            long targDate = intent.getLongExtra("net.garvotro.widget.EXTRA_DATE_UTC", 0);
            Intent newIntent = new Intent(App.getAppContext(), OpenFromWidgetActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            newIntent.putExtra("open_type", 8);
            newIntent.putExtra("net.garvotro.widget.EXTRA_DATE_UTC", targDate);
            App.getAppContext().startActivity(newIntent);
        }
        if (intent.getAction().equals("net.garvotro.widget.ACTION_CLICK_EVENT") && AppPreferences.isSyncReady()) {
            try {
                // A row without this flag reads as 0, which matches neither branch below, so the
                // click does nothing.
                int isFromCalendar = intent.getIntExtra("isFromCalendar", 0);
                long eventsEntityDate = intent.getLongExtra("eventsEntityDate", 0);
                String eventsEntityId = intent.getStringExtra("eventsEntityId");

                // A value of -1 opens the entry inside the app with open_type 1, passing its id
                // and date.
                if (isFromCalendar == -1) {
                    Intent newIntent = new Intent(App.getAppContext(), OpenFromWidgetActivity.class);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    newIntent.putExtra("open_type", 1);
                    newIntent.putExtra("eventsEntityDate", eventsEntityDate);
                    newIntent.putExtra("eventsEntityId", eventsEntityId);
                    App.getAppContext().startActivity(newIntent);
                } else if (isFromCalendar == 1) {
                    // A value of 1 opens the system calendar app at a moment, built as the
                    // calendar provider's time path followed by milliseconds.
                    Uri builderUri = CalendarContract.CONTENT_URI;
                    Uri.Builder builder = builderUri.buildUpon();
                    builder.appendPath("time");
                    // The entry date is a UTC-based day key. Reading its fields in UTC and
                    // expressing them again in the device zone gives local midnight of the same
                    // date, so the calendar opens on the intended day.
                    long realDateTime = DateTime.forInstant(eventsEntityDate, TimeZone.getTimeZone("UTC")).getMilliseconds(TimeZone.getDefault());
                    ContentUris.appendId(builder, realDateTime);
                    Intent intentCal = new Intent(Intent.ACTION_VIEW).setData(builder.build());
                    intentCal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Starting an intent that no activity handles would throw, so the view is
                    // launched only when some app resolves it.
                    if (intentCal.resolveActivity(App.getAppContext().getPackageManager()) != null) {
                        App.getAppContext().startActivity(intentCal);
                    }
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Every update request rebuilds all Day widgets, whichever ids it names.
        updateAllWidgets();
    }
}
