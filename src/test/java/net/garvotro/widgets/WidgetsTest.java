/*
 * Tests WidgetDay and WidgetMonth through Robolectric's widget manager shadow: createWidget sets
 * up a widget, and getViewFor returns its inflated view. appointmentToday signs in, gives the
 * current master a calendar title template, stores the master, and adds one appointment today from
 * 600 to 660. A tap on a signed-in widget starts OpenFromWidgetActivity, which in turn starts
 * EventsActivity. follow() checks this chain and returns the final intent so the tests can read
 * its extras.
 */
package net.garvotro.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.model.ItemRecord;
import app.model.Order;
import app.util.SessionManager;
import app.util.TimeFormatter;
import net.garvotro.AppTestCase;
import net.garvotro.EventsActivity;
import net.garvotro.IndexActivity;
import net.garvotro.MasterTestSupport;
import net.garvotro.OpenFromWidgetActivity;
import net.garvotro.R;
import net.garvotro.TestData;

/** Home-screen widgets: the day list and the month grid show the stored appointments; a tap opens the app. */
public class WidgetsTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is midnight of today's local date, counted as if that date were in UTC. The
     * EventsActivity extras are compared against this value.
     */
    private final long today = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));

    private ItemRecord appointmentToday() throws InterruptedException {
        MasterTestSupport.signInSynced(server);
        Order master = SessionManager.getInstance().getUserCache().getCurrentMaster();
        master.getLocation().setHeader("0;1"); // title template of the master's calendar: time, client
        master.serialize();
        SessionManager.getInstance().getGroupRepository().insert(master);
        // 600 to 660 are minutes, printed as 10:00 - 11:00 in the day widget's row.
        return TestData.appointment(master, TestData.client("Olga", "+491701111111"), today, 600, 660);
    }

    /** Delivers the broadcast the home screen sent, then starts what it opened and returns what that opens. */
    private Intent follow() {
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenFromWidgetActivity.class.getName(), open.getComponent().getClassName());
        OpenFromWidgetActivity opened = Robolectric.buildActivity(OpenFromWidgetActivity.class, open).setup().get();
        // A one-slot array lets the lambda store the intent it finds, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        try {
            waitFor(() -> (next[0] = shadowOf(opened).getNextStartedActivity()) != null);
        } catch (InterruptedException e) {
            // Wrapping InterruptedException as AssertionError means follow() needs no throws
            // clause.
            throw new AssertionError(e);
        }
        assertEquals(EventsActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void dayWidgetListsTodaysAppointmentAndATapOpensIt() throws Exception {
        ItemRecord event = appointmentToday();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(WidgetDay.class, R.layout.widget_day_layout);
        View widget = shadowOf(manager).getViewFor(id);
        assertEquals(TimeFormatter.formatDate(today), ((TextView) widget.findViewById(R.id.dateField)).getText().toString());
        // A signed-in widget hides the sign-in prompt, in contrast to the signed-out test below.
        assertEquals(View.GONE, widget.findViewById(R.id.authLayout).getVisibility());

        // the list rows, as the home screen gets them from the widget's RemoteViewsService
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetDayListService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // onCreate and then onDataSetChanged must run before getCount, because the rows are loaded
        // in the second call.
        rows.onCreate();
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
        ListView list = widget.findViewById(R.id.listView);
        RemoteViews remoteRow = rows.getViewAt(0);
        RemoteViews.class.getMethod("addFlags", int.class).invoke(remoteRow, 2); // FLAG_WIDGET_IS_COLLECTION_CHILD, as the host's list adapter marks rows
        // The row is inflated with the widget's list as its parent.
        View row = remoteRow.apply(app, list);
        // The time and client order follows the template "0;1" set in appointmentToday.
        assertEquals("10:00 - 11:00, Olga", ((TextView) row.findViewById(R.id.dayField)).getText().toString());

        // The list gets an adapter that returns the applied row, so the item click goes through
        // the list as a home screen's click would.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return row; }
        });
        list.measure(0, 0);
        // The list is laid out at 1000×1000 so the adapter's row is placed in it before the click.
        list.layout(0, 0, 1000, 1000);
        list.performItemClick(row, 0, 0);
        settle();
        Intent events = follow();
        assertEquals(event.getId(), events.getStringExtra("eventsEntityId"));
        assertEquals(today, events.getLongExtra("eventsEntityDate", 0));
    }

    @Test
    public void monthWidgetMarksTheBusyDayAndATapOpensThatDay() throws Exception {
        appointmentToday();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int id = shadowOf(manager).createWidget(WidgetMonth.class, R.layout.widget_month_layout);
        // The month grid's badges can appear after createWidget returns, so the test polls for
        // them.
        waitFor(() -> shadowOf(manager).getViewFor(id).findViewById(R.id.dayBadgeField) != null);
        View widget = shadowOf(manager).getViewFor(id);
        View todayCell = null;
        ViewGroup grid = widget.findViewById(R.id.calendarContainer);
        for (View cell : grid.getTouchables())
            if (cell.findViewById(R.id.dayBadgeField) != null && "1".contentEquals(((TextView) cell.findViewById(R.id.dayBadgeField)).getText()))
                todayCell = cell;
        assertNotNull(todayCell);
        // The cell found must be today's, which is shown by its day number.
        assertEquals(String.valueOf(DateTime.today(TimeZone.getDefault()).getDay()),
                ((TextView) todayCell.findViewById(R.id.dayField)).getText().toString());
        todayCell.performClick();
        settle();
        Intent events = follow();
        assertTrue(events.getBooleanExtra("widget_go_to_date", false));
        assertEquals(today, events.getLongExtra("net.garvotro.widget.EXTRA_DATE_UTC", 0));
    }

    @Test
    public void signedOutWidgetAsksToSignInAndATapOpensTheApp() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // No sign-in happens in this test, so the widget is built for a signed-out app.
        View widget = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(WidgetDay.class, R.layout.widget_day_layout));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.authLayout).getVisibility());
        widget.findViewById(R.id.authLayout).performClick();
        settle();
        // A signed-out tap opens IndexActivity directly, without going through
        // OpenFromWidgetActivity.
        assertEquals(IndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
