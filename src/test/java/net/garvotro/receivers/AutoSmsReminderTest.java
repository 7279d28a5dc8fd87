/*
 * Drives automatic SMS reminders end to end through Robolectric's alarm, SMS and subscription
 * shadows: a synced device, a master, a client and an appointment with a reminder setting are
 * stored, then alarms are fired by hand. The first firing of the AlarmReceiver alarm arms the
 * reminder's own alarm; reachReminderTime then moves the stored reminder to now, so the next
 * firing sends the message. The tests check the recipient and text, the status rows of the sent
 * SMS screen, that nothing goes out once the whitelist is emptied, and that the SIM chosen in
 * settings carries the message.
 */
package net.garvotro.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import app.data.ReminderStorage;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import app.model.Reminder;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import net.garvotro.AppTestCase;
import net.garvotro.MasterTestSupport;
import net.garvotro.R;
import net.garvotro.ReminderTestData;
import net.garvotro.SentSmsActivity;
import net.garvotro.SettingsActivity;
import net.garvotro.SmsManagerShadow;
import net.garvotro.TestData;
import net.garvotro.units.ReminderSetting;

/** Automatic SMS reminders: alarm, sending, status reports and the sent SMS list. */
@Config(shadows = SmsManagerShadow.class)
public class AutoSmsReminderTest extends AppTestCase {

    @Test
    public void dueAutomaticSmsIsSentFilledInAndItsStatusShown() throws Exception {
        Application app = ReminderTestData.syncedDevice();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Order master = ReminderTestData.master("Anna");
        ClientProfile client = TestData.client("Olga Petrova", "+79161234567");
        // The last argument is the reminder setting, the same one given below to
        // computeReminderMillis, here with a trailing ';'.
        ItemRecord event = ReminderTestData.appointment(master, client.getId(), 1, 600, "0:-60;");

        // Saving armed the alarm; when it goes off it arms the one of the reminder, an hour before.
        fire(alarms);
        long due = ReminderFormatter.computeReminderMillis(new ReminderSetting("0:-60"), event);
        // The wait ends when the AlarmReceiver alarm triggers exactly at the due time computed
        // from that same setting.
        waitFor(() -> reminderAlarm(alarms) != null && reminderAlarm(alarms).triggerAtTime == due);
        ShadowSmsManager sms = shadowOf(app.getSystemService(SmsManager.class));
        // Arming the reminder's alarm sends nothing by itself.
        assertNull(sms.getLastSentMultipartTextMessageParams());

        reachReminderTime();
        fire(alarms);
        waitFor(() -> sms.getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
        assertEquals("+79161234567", sent.getDestinationAddress());
        // A long text can arrive in several parts, so they are joined before checking that it
        // opens with the client's first name and ends with the master's name.
        String text = String.join("", sent.getParts());
        assertTrue(text, text.startsWith("Olga, a reminder of your appointment") && text.endsWith("Anna"));

        SentSmsActivity list = Robolectric.buildActivity(SentSmsActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The list fills after setup, so the wait holds until its one row is laid out.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Olga Petrova (+79161234567)", text(rows, R.id.recipientField));
        // Firing the first sent intent with RESULT_OK, and then the first delivery intent, moves
        // the row's status to sent and then to delivered; settle lets each report reach the list.
        sent.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
        settle();
        assertEquals(list.getString(R.string.string_sent), text(rows, R.id.statusField));
        sent.getDeliveryIntents().get(0).send(app, Activity.RESULT_OK, null);
        settle();
        assertEquals(list.getString(R.string.sms_delivered), text(rows, R.id.statusField));
    }

    @Test
    public void noSmsForAMasterThisDeviceDoesNotSendFor() throws Exception {
        Application app = ReminderTestData.syncedDevice();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Order master = ReminderTestData.master("Anna");
        // With the whitelist emptied, this device sends for no master.
        SessionManager.getInstance().getUnitSettings().getWhitelist().clear();
        ClientProfile client = TestData.client("Olga Petrova", "+79161234567");
        ReminderTestData.appointment(master, client.getId(), 1, 600, "0:-60;");

        reachReminderTime();
        fire(alarms);
        settle();
        assertNull(shadowOf(app.getSystemService(SmsManager.class)).getLastSentMultipartTextMessageParams());
        // After the alarm the storage holds no reminder at all, so none is left due for a later
        // firing.
        assertTrue(SessionManager.getInstance().getEventBus().reminderStorage.findDueBefore(Long.MAX_VALUE).isEmpty());
    }

    @Test
    public void automaticSmsGoesOutThroughTheSimChosenInSettings() throws Exception {
        Application app = ReminderTestData.syncedDevice();
        // The permission lets the settings screen read the two active subscriptions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setDisplayName("Work").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setDisplayName("Home").buildSubscriptionInfo());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        MasterTestSupport.click(settings.findViewById(R.id.selectSimLayout));
        // Home is the subscription with id 2 in slot 1.
        MasterTestSupport.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), "Home");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Order master = ReminderTestData.master("Anna");
        ClientProfile client = TestData.client("Olga Petrova", "+79161234567");
        ReminderTestData.appointment(master, client.getId(), 1, 600, "0:-60;");
        reachReminderTime();
        fire(alarms);
        // createForSubscriptionId(2) yields the manager of the chosen SIM; the default manager
        // must stay unused.
        ShadowSmsManager second = shadowOf(app.getSystemService(SmsManager.class).createForSubscriptionId(2));
        waitFor(() -> second.getLastSentMultipartTextMessageParams() != null);
        assertEquals("+79161234567", second.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertNull(shadowOf(app.getSystemService(SmsManager.class)).getLastSentMultipartTextMessageParams());
    }

    /** The clock reaches the stored reminder: its time becomes now. */
    private static void reachReminderTime() {
        ReminderStorage stored = SessionManager.getInstance().getEventBus().reminderStorage;
        // findDueBefore(Long.MAX_VALUE) returns every stored reminder, and get(0) needs at least
        // one, so call this only after an appointment with a reminder is saved.
        Reminder reminder = stored.findDueBefore(Long.MAX_VALUE).get(0);
        reminder.time = System.currentTimeMillis();
        // The new time only takes effect once written back to the storage.
        stored.saveAll(Collections.singletonList(reminder));
    }

    private static ScheduledAlarm reminderAlarm(ShadowAlarmManager alarms) {
        // Returns the first scheduled alarm whose pending intent targets AlarmReceiver, matched by
        // class name, or null if none is scheduled.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private static void fire(ShadowAlarmManager alarms) throws InterruptedException {
        alarms.fireAlarm(reminderAlarm(alarms));
        // settle runs after each firing so its effects are in place before the next check.
        settle();
    }

    private static String text(RecyclerView rows, int id) {
        // Reads only the first row; each test here leaves a single message.
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }
}
