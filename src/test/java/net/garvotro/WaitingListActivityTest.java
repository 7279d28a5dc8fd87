/*
 * Exercises the waiting-list screen. A client is added through the fab's profile dialog with one
 * service, a latest date and an "after 12:00" window. The screen then offers the master's free
 * start times, and booking one stores the appointment unless the paid-until date has passed. It
 * also checks that an entry without a client is refused, and that moving and deleting entries
 * survive a restart that reads the caches again from the database. open seeds a master with a
 * 60-minute service and two clients. Every click helper settles the main looper, and
 * BookingScheduler is read directly to compare with the screen.
 */
package net.garvotro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import adapter.WaitingListAdapter;
import app.model.ItemRecord;
import app.presenter.BookingScheduler;
import app.util.SessionManager;
import net.garvotro.app.App;

public class WaitingListActivityTest extends AppTestCase {
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 86400000L;
    /** Tomorrow as the app keys days: the local date at UTC midnight. */
    private final long tomorrow = DateTime.today(TimeZone.getDefault()).plusDays(1).getMilliseconds(TimeZone.getTimeZone("UTC"));
    private ActivityController<WaitingListActivity> screen;

    /**
     * paidUntil is the master's due date: the tests pass 30 days ahead for a paid master and 10
     * days back for an unpaid one.
     */
    private void open(long paidUntil) {
        MasterTestSupport.signIn(server);
        TestData.service(TestData.master("Anna", paidUntil), "Cut", 60, 50);
        TestData.client("Olga", "+491701111111");
        TestData.client("Boris", "+491702222222");
        // The screen is built after the seeding, so its lists include the master, the service and
        // both clients.
        screen = Robolectric.buildActivity(WaitingListActivity.class).setup();
    }

    private static void click(View view) throws InterruptedException {
        view.performClick();
        // settle runs the work the click posted, so the dialog or list it opens exists before the
        // next lookup.
        settle();
    }

    /**
     * parent is either a dialog holding a list or the screen itself; any other type fails the
     * cast.
     */
    private static View row(Object parent, int position) throws InterruptedException {
        settle();
        RecyclerView list = parent instanceof Dialog ? ((Dialog) parent).findViewById(R.id.recyclerView)
                : ((WaitingListActivity) parent).findViewById(R.id.recyclerView);
        // Layout creates the view holders, which are otherwise absent.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The latest dialog may be an AppCompat AlertDialog or a framework one such as
     * DatePickerDialog, so the positive button is reached through whichever class it is.
     */
    private static void yes() throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        click(d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Fab -> a client from the list, one service, until the day after tomorrow, after 12:00. */
    private void addWaiting(int client) throws InterruptedException {
        click(screen.get().findViewById(R.id.fab));
        AlertDialog profile = dialog();
        click(profile.findViewById(R.id.clientLayout));
        // client is the row index in the client list; row 0 of the service list is the only
        // service.
        click(row(dialog(), client));
        click(profile.findViewById(R.id.servicesField));
        click(row(dialog(), 0));
        yes();
        click(profile.findViewById(R.id.actualDateToField));
        // The latest date is the day after tomorrow. DatePicker months count from 0, so 1 is taken
        // off date4j's 1-based month.
        DateTime until = DateTime.forInstant(tomorrow + DAY, TimeZone.getTimeZone("UTC"));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(until.getYear(), until.getMonth() - 1, until.getDay());
        yes();
        click(profile.findViewById(R.id.actualTypeTimeField));
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 2, 0); // "after", 12:00 by default
        // The profile's positive button saves the entry.
        click(profile.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String title() {
        return ((TextView) screen.get().findViewById(R.id.titleToolBar)).getText().toString();
    }

    /**
     * The first entry's pending ids are start times in milliseconds; only those from tomorrow's
     * UTC midnight up to the next one are kept.
     */
    private List<Long> freeTomorrow() {
        return new BookingScheduler().getItems().get(0).getPendingIds().stream()
                .filter(t -> t >= tomorrow && t < tomorrow + DAY).collect(Collectors.toList());
    }

    private void book(long time) throws InterruptedException {
        click(row(screen.get(), 0).findViewById(R.id.selectFreeTimeField));
        // Relies on the dialog rows being in getPendingIds order, so the index of the wanted time
        // picks its row.
        click(row(dialog(), new BookingScheduler().getItems().get(0).getPendingIds().indexOf(time)));
        yes();
    }

    @Test
    public void waitingClientGetsTheMastersFreeTimesAndOneIsBooked() throws Exception {
        open(System.currentTimeMillis() + 30 * DAY);
        addWaiting(0);
        assertEquals("Waiting list (1)", title());
        // open 9:00-18:00, wanted after 12:00, one hour: 12:00 ... 17:00 every 15 minutes
        List<Long> free = freeTomorrow();
        // From 12:00 to 17:00 in 15-minute steps there are 5 hours x 4 + 1 = 21 starts. The first
        // is minute 720 and the last, index 20, is minute 1020, the latest start whose hour ends
        // by 18:00.
        assertEquals(21, free.size());
        assertEquals(tomorrow + 720 * 60000L, (long) free.get(0));
        assertEquals(tomorrow + 1020 * 60000L, (long) free.get(20));

        book(tomorrow + 720 * 60000L);
        // findChanged holds the rows not yet synced, so the booking is the only one.
        List<ItemRecord> events = SessionManager.getInstance().getContactRepository().findChanged();
        assertEquals(1, events.size());
        assertEquals(tomorrow, (long) events.get(0).getTimestamp());
        // The booking is stored as minutes of the day, 720 to 780 (12:00 to 13:00), under
        // tomorrow's UTC-midnight key.
        assertEquals(720, events.get(0).getCount());
        assertEquals(780, events.get(0).getEnd());
        // 21 minus the four starts 12:00, 12:15, 12:30 and 12:45, each of which would overlap the
        // booked hour, leaves 17.
        assertEquals(17, freeTomorrow().size()); // 12:00-12:45 are taken now
        yes(); // take the client off the waiting list
        assertEquals("Waiting list (0)", title());
    }

    @Test
    public void unpaidMasterCannotBook() throws Exception {
        // A paid-until date 10 days in the past makes the master unpaid.
        open(System.currentTimeMillis() - 10 * DAY);
        addWaiting(0);
        book(tomorrow + 720 * 60000L);
        // Booking shows the payment check instead, and nothing is stored.
        assertNotNull(dialog().findViewById(R.id.payCheckLayout));
        assertNull(SessionManager.getInstance().getContactRepository().findChanged());
    }

    @Test
    public void waitingClientWithoutAClientIsRefused() throws Exception {
        open(System.currentTimeMillis() + 30 * DAY);
        click(screen.get().findViewById(R.id.fab));
        AlertDialog profile = dialog();
        // Confirming the empty profile at once must show the client hint in a snackbar on the
        // dialog's own window and keep the dialog open.
        yes();
        assertEquals(screen.get().getString(R.string.event_profile_name_client_hint),
                MasterTestSupport.snackbarText(profile.getWindow().getDecorView()));
        assertTrue(profile.isShowing());
        assertEquals("Waiting list (0)", title());
    }

    @Test
    public void reorderAndDeleteAreStored() throws Exception {
        open(System.currentTimeMillis() + 30 * DAY);
        addWaiting(0);
        addWaiting(1);
        // The first name is read before the move. onItemMove(0, 1) is called on the adapter as a
        // drag would, and the name must be second after a restart, which shows the order was
        // stored.
        String first = names().get(0);
        ((WaitingListAdapter) ((RecyclerView) screen.get().findViewById(R.id.recyclerView)).getAdapter()).onItemMove(0, 1);
        restart();
        assertEquals(first, names().get(1));

        // Row 0 now holds the other client, so deleting it must leave only the first name.
        click(row(screen.get(), 0));
        click(dialog().findViewById(R.id.deleteButton));
        yes();
        restart();
        assertEquals(List.of(first), names());
    }

    private List<String> names() throws InterruptedException {
        // The row count comes from BookingScheduler's items, not from the adapter.
        int count = new BookingScheduler().getItems().size();
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++)
            names.add(((TextView) row(screen.get(), i).findViewById(R.id.nameField)).getText().toString());
        return names;
    }

    /** Leaves the screen and opens it again on caches read afresh from the database. */
    private void restart() {
        // The old screen goes through its full teardown before the components are rebuilt and a
        // new screen is built.
        screen.pause().stop().destroy();
        App.initComponent();
        screen = Robolectric.buildActivity(WaitingListActivity.class).setup();
    }
}
