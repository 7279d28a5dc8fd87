/*
 * Tests PhoneStateReceiver by handing it phone-state broadcasts built by hand and then checking
 * what appears on screen and what goes out by SMS. The @Before step clears the call the receiver
 * keeps between broadcasts, so each test starts with no call in progress. call() delivers one
 * broadcast and lets the app's queued work run. card() and findCard() locate the caller card among
 * all window views. The first test checks the card's texts and two of its buttons. The second
 * checks that a missed call sends at most one SMS a day.
 */
package net.garvotro.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import app.util.SessionManager;
import app.util.TimeFormatter;
import net.garvotro.AppTestCase;
import net.garvotro.EventsActivity;
import net.garvotro.R;
import net.garvotro.SentSmsActivity;
import net.garvotro.ReminderTestData;
import net.garvotro.SmsManagerShadow;
import net.garvotro.TestData;
import net.garvotro.tools.CallState;

/** The caller card during calls, its buttons, and the SMS after a missed call. */
@Config(shadows = SmsManagerShadow.class)
public class PhoneStateReceiverTest extends AppTestCase {
    private Application app;

    /** The receiver keeps the call between broadcasts, for the process; each test is a new one. */
    @Before
    public void newCall() throws Exception {
        // Field.set with a null target works only because callHandler is static. Renaming that
        // field makes getDeclaredField throw NoSuchFieldException here.
        Field engine = PhoneStateReceiver.class.getDeclaredField("callHandler");
        engine.setAccessible(true);
        engine.set(null, null);
        // The last seen state is reset together with the handler, so a state left by the previous
        // test's final broadcast cannot carry over.
        CallState.lastState = "";
        app = ReminderTestData.syncedDevice();
    }

    @Test
    public void knownCallerGetsTheCardWhoseButtonsGoOnInTheCalendar() throws Exception {
        // With this, Settings.canDrawOverlays reports true to the receiver while it runs.
        ShadowSettings.setCanDrawOverlays(true);
        Order master = ReminderTestData.master("Anna");
        ClientProfile olga = TestData.client("Olga Petrova", "+79161234567");
        // Olga's appointment lies ahead (2) and Vera's lies behind (-3); the past and future text
        // assertions below check exactly this. 600 and 660 are minutes, which formatTime prints as
        // clock times.
        ItemRecord next = ReminderTestData.appointment(master, olga.getId(), 2, 600, "");
        ClientProfile vera = TestData.client("Vera Orlova", "+79161234568");
        ItemRecord last = ReminderTestData.appointment(master, vera.getId(), -3, 660, "");

        // Vera has only a past appointment, so the card shows the past-event label and that
        // appointment's date and time.
        call(TelephonyManager.EXTRA_STATE_RINGING, "+79161234568");
        assertEquals(app.getString(R.string.overlay_panel_past_event_text), text(card(), R.id.pastOrFutureTextField));
        assertEquals(TimeFormatter.formatDate(last.getTimestamp()) + ", " + TimeFormatter.formatTime(660), text(card(), R.id.pastOrFutureDateField));
        // An idle broadcast ends the call, so the next ringing broadcast starts a new one with its
        // own card.
        call(TelephonyManager.EXTRA_STATE_IDLE, null);

        call(TelephonyManager.EXTRA_STATE_RINGING, "+79161234567");
        View card = card();
        assertEquals("Olga Petrova", text(card, R.id.nameField));
        // Olga has exactly one appointment, hence the count 1.
        assertEquals(app.getString(R.string.overlay_panel_sum_events_text) + " 1", text(card, R.id.sumEventsField));
        assertEquals(app.getString(R.string.overlay_panel_future_event_text), text(card, R.id.pastOrFutureTextField));
        assertEquals(TimeFormatter.formatDate(next.getTimestamp()) + ", " + TimeFormatter.formatTime(600), text(card, R.id.pastOrFutureDateField));
        // The click only starts an activity; the test then builds EventsActivity from the intent
        // that was started and finds the new-event dialog through its service-category spinner.
        card.findViewById(R.id.addNewEventLayout).performClick();
        settle();
        Robolectric.buildActivity(EventsActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.spinnerServiceCategories));

        // A fresh call brings a fresh card for testing the second button.
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        call(TelephonyManager.EXTRA_STATE_RINGING, "+79161234567");
        card().findViewById(R.id.changeDateEventLayout).performClick();
        settle();
        Robolectric.buildActivity(EventsActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        // Taken out of its place until it is placed again, as the long-press menu's transfer does.
        assertTrue(SessionManager.getInstance().getContactRepository().findById(next.getId()).isTypeZero());
    }

    @Test
    public void missedCallGetsOneOnlineBookingSmsADayWhereTheMasterAsksForIt() throws Exception {
        Order master = ReminderTestData.master("Anna");
        master.setActive(true);
        master.setTag("anna");
        // The master's tag appears at the end of the SMS text asserted below.
        master.getLocation().setSmsAfterOnline(3);
        TestData.client("Olga Petrova", "+79161234567");
        // The SMS manager's shadow records the last multipart message instead of sending it.
        ShadowSmsManager sms = shadowOf(app.getSystemService(SmsManager.class));

        // Ringing followed by idle with no answer is a missed call.
        call(TelephonyManager.EXTRA_STATE_RINGING, "+79161234567");
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        // The test polls because the send may happen after call() has returned.
        waitFor(() -> sms.getLastSentMultipartTextMessageParams() != null);
        assertEquals("+79161234567", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        // The parts are joined because the multipart API may split the text.
        assertEquals("Olga, we miss you! Book a new visit: anna", String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));

        // Clearing the record means a later null can only mean that nothing new was sent.
        sms.clearLastSentMultipartTextMessageParams();
        call(TelephonyManager.EXTRA_STATE_RINGING, "+79161234567");
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        // This is a second missed call on the same day, so no second SMS is sent.
        assertNull(sms.getLastSentMultipartTextMessageParams());

        // clearing the list of sent messages does not make the day's message go out again
        SentSmsActivity list = Robolectric.buildActivity(SentSmsActivity.class).setup().get();
        // Deleting the sent-SMS list needs the confirmation dialog's positive button as well.
        shadowOf(list).clickMenuItem(R.id.top_menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        call(TelephonyManager.EXTRA_STATE_RINGING, "+79161234567");
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(sms.getLastSentMultipartTextMessageParams());
    }

    private void call(String state, String number) throws InterruptedException {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        new PhoneStateReceiver().onReceive(app, intent);
        // The short sleep gives work started by onReceive time to post before settle() runs what
        // is queued.
        Thread.sleep(100);
        settle();
    }

    /**
     * This waits until the card's window exists, because it may appear only after the broadcast
     * has been handled.
     */
    private static View card() throws InterruptedException {
        waitFor(() -> findCard() != null);
        return findCard();
    }

    private static View findCard() {
        // The card is recognised as the window that holds both the name field and the change-date
        // button, not by its layout id.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.nameField) != null && window.findViewById(R.id.changeDateEventLayout) != null) {
                return window;
            }
        }
        return null;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
