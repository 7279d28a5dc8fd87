/*
 * Drives two start-up paths under Robolectric. syncedAccount() writes a user name, a token and a
 * last-sync time taken from the clock into AppPreferences, after which IndexActivity is expected
 * to start EventsActivity and finish itself. The second test stores a master, a client and one
 * appointment through SessionManager's repositories and caches, then builds EventsActivity. It
 * forces CaleventView to draw so the presenter loads today's events, taps the drawn event to open
 * its profile, and taps an empty slot to get the new-event dialog. The private tap() helper sends
 * synthetic touches, and field() reads private state by reflection.
 */
package net.garvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import app.presenter.CaleventPresenter;
import app.util.AppPreferences;
import app.util.SessionManager;
import net.garvotro.calevent.CaleventView;

/** Start: the launcher's route for a synced account, and the calendar showing a stored appointment. */
public class EventsActivityTest extends AppTestCase {

    /** The state a login and its first sync leave behind. */
    private static void syncedAccount() {
        // Name, token and a non-zero last-sync time together stand for an account that has signed
        // in and synced at least once.
        AppPreferences.setUserPreferencesName("anna@example.com");
        AppPreferences.setUserToken("token");
        AppPreferences.setSyncLastUpdate(System.currentTimeMillis());
    }

    @Test
    public void syncedAccountRoutesToCalendar() throws Exception {
        syncedAccount();
        // setup() runs create, start and resume; the launcher may start its next screen later, so
        // the started intent is polled for rather than read once.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent it found out of waitFor; polling
        // stops at the first non-null started activity.
        waitFor(() -> (next[0] = shadowOf(index).getNextStartedActivity()) != null);
        assertEquals(EventsActivity.class.getName(), next[0].getComponent().getClassName());
        // After routing, the launcher must not stay on the back stack.
        assertTrue(index.isFinishing());
    }

    @Test
    public void calendarShowsStoredAppointmentAndOpensIt() throws Exception {
        syncedAccount();
        SessionManager session = SessionManager.getInstance();
        Order master = new Order("Anna");
        // The master is serialized before it goes into the repository, and it is also added to the
        // user cache, so both the stored and the in-memory copies hold it.
        master.serialize();
        session.getGroupRepository().insert(master);
        session.getUserCache().add(master);
        // Today's midnight in the device's zone, expressed as UTC milliseconds; the assertions
        // below expect the presenter's cache to use this value as the key for today's events.
        long today = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        ClientProfile client = new ClientProfile("Maria", "+4915112345678");
        session.getAccountRepository().insert(client);
        session.getDepartmentCache().add(client);
        ItemRecord event = new ItemRecord(master, client.getId());
        // The end is set 60 past the value given to setCount, so the event covers a non-zero span.
        event.setCount(600);
        event.setEnd(660);
        event.setLabel("Haircut");
        event.applyProfile(master);
        session.getContactRepository().insertEvent(event);

        // visible() attaches the window so the view gets a size; createBitmap below needs a
        // non-zero width and height.
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().visible().get();
        CaleventView view = activity.findViewById(R.id.caleventView);
        // The presenter is private in the activity, so field() reads it reflectively.
        CaleventPresenter presenter = field(activity, "presenter");
        // the view loads the days it draws (Robolectric draws only when asked)
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // This first draw is what makes the view ask for the days it shows; the cache fills
        // asynchronously, hence the wait.
        view.draw(new Canvas(bitmap));
        waitFor(() -> presenter.getEventCacheMap().containsKey(today));
        assertEquals(event.getId(), presenter.getEventCacheMap().get(today).get(0).getId());

        // A second draw after loading paints the event, so eventRects now maps its rectangle to
        // the record.
        view.draw(new Canvas(bitmap));
        Map<RectF, ItemRecord> shown = field(view, "eventRects");
        assertEquals(1, shown.size());
        RectF rect = shown.keySet().iterator().next();
        // A tap at the rectangle's centre must start the event profile, carrying the event id as
        // the eventsEntityId extra.
        tap(view, rect.centerX(), rect.centerY());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventProfileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(event.getId(), open.getStringExtra("eventsEntityId"));

        // Picks a y outside the event: half a height below its bottom if a full height still fits
        // under it, otherwise half a height above its top. For example, a rect from 100 to 160 in
        // a 1000-high view gives 190.
        float freeY = rect.bottom + rect.height() < view.getHeight() ? rect.bottom + rect.height() / 2 : rect.top - rect.height() / 2;
        tap(view, rect.centerX(), freeY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.newEventForTime));
    }

    private static void tap(CaleventView view, float x, float y) {
        // Down and up at one point, with the up 50 ms later, which is well under the platform's
        // long-press timeout, so it reads as a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so inherited fields are not
        // found, and a wrong name throws NoSuchFieldException; the cast is unchecked, so a wrong T
        // only fails where the caller uses the value.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
