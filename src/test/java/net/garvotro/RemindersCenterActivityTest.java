/*
 * Exercises the reminders centre and the late-reminder report on a synced device with a master
 * from ReminderTestData. The first test backdates stored reminders so both are due, sends one by
 * SMS through a fake messaging app, and deletes the other from its popup menu. The second makes an
 * alarm fire late and follows the drawer warning until it is confirmed. Both check the reminder
 * storage as well as the views.
 */
package net.garvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.data.ReminderStorage;
import app.data.RemindersDao;
import app.model.ClientProfile;
import app.model.Order;
import app.model.Reminder;
import app.model.Transaction;
import app.util.SessionManager;
import net.garvotro.receivers.AlarmReceiver;

/** The reminders centre: due reminders sent by hand, done, deleted; late reminders in the drawer. */
public class RemindersCenterActivityTest extends AppTestCase {

    @Test
    public void dueReminderIsSentBySmsMarkedDoneAndAnotherDeleted() throws Exception {
        Application app = ReminderTestData.syncedDevice();
        Order master = ReminderTestData.master("Anna");
        ClientProfile client = TestData.client("Olga Petrova", "+79161234567");
        // Tomorrow at 600 minutes, 10:00, with two reminders: type 2 sixty minutes before and type
        // 3 one hundred and twenty minutes before.
        ReminderTestData.appointment(master, client.getId(), 1, 600, "2:-60;3:-120;");
        RemindersDao dao = SessionManager.getInstance().getReminderRepository();
        // Two days later both are due.
        List<Transaction> stored = dao.findAll();
        // Moving every stored date back 48 hours puts both reminders, set for tomorrow, into the
        // past.
        for (Transaction reminder : stored) reminder.date -= 2 * 24 * 60 * 60 * 1000L;
        dao.saveAll(stored);
        ShadowPackageManager apps = shadowOf(app.getPackageManager());
        ComponentName messenger = new ComponentName("org.example.sms", "org.example.sms.Compose");
        IntentFilter smsto = new IntentFilter(Intent.ACTION_VIEW);
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        smsto.addDataScheme("smsto");
        // A fake activity answering VIEW on smsto URIs lets the SMS intent resolve, as
        // Robolectric's package manager starts with no such app.
        apps.addActivityIfNotPresent(messenger);
        apps.addIntentFilterForActivity(messenger, smsto);

        RemindersCenterActivity centre = Robolectric.buildActivity(RemindersCenterActivity.class).setup().visible().get();
        RecyclerView rows = centre.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 2);
        // Newest first: the SMS an hour before, then the WhatsApp message two hours before.
        rows.getChildAt(0).findViewById(R.id.actionButton).performClick();
        settle();
        Intent sms = shadowOf(centre).getNextStartedActivity();
        // The intent targets the client's stored number and the body opens with the first name
        // alone.
        assertEquals("smsto:+79161234567", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Olga, a reminder of your appointment"));
        // Sending by hand marks the row done at once.
        assertEquals(centre.getString(R.string.reminder_done), ((TextView) rows.getChildAt(0).findViewById(R.id.statusField)).getText().toString());

        rows.getChildAt(1).findViewById(R.id.menuLayout).performClick();
        // Deleting the other reminder goes through the row's popup menu and a confirmation.
        ReminderTestData.clickPopupItem(centre.getString(R.string.string_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        stored = dao.findAll();
        assertEquals(1, stored.size());
        // Only the SMS reminder, the one sent, is left, and it is stored as final.
        assertEquals("2:-60", stored.get(0).quantifierCode);
        assertTrue(stored.get(0).isFinal());
        assertEquals(1, rows.getChildCount());
    }

    @Test
    public void lateReminderShowsInTheDrawerUntilConfirmed() throws Exception {
        Application app = ReminderTestData.syncedDevice();
        Order master = ReminderTestData.master("Anna");
        ClientProfile client = TestData.client("Olga Petrova", "+79161234567");
        // A single type-1 reminder, an hour before tomorrow's 10:00.
        ReminderTestData.appointment(master, client.getId(), 1, 600, "1:-60;");
        // The alarm comes 20 minutes after the reminder's time (the device slept).
        ReminderStorage reminders = SessionManager.getInstance().getEventBus().reminderStorage;
        // Long.MAX_VALUE takes every pending reminder regardless of time; this appointment made
        // the only one.
        Reminder reminder = reminders.findDueBefore(Long.MAX_VALUE).get(0);
        // Its time is set 20 minutes in the past, so when AlarmReceiver runs the reminder is
        // overdue and ends up in the late report.
        reminder.time = System.currentTimeMillis() - 20 * 60 * 1000L;
        reminders.saveAll(Collections.singletonList(reminder));
        new AlarmReceiver().onReceive(app, new Intent());
        settle();

        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().visible().get();
        View badReminders = events.findViewById(R.id.navigationBadReminders);
        assertEquals(View.VISIBLE, badReminders.getVisibility());
        badReminders.performClick();
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) report.findViewById(android.R.id.message)).getText().toString();
        // The report opens with the info_bad_reminders header and names the appointment's 10:00
        // start.
        assertTrue(text, text.startsWith(events.getString(R.string.info_bad_reminders)) && text.contains("10:00"));
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming clears the late list: the drawer item hides and the built text is the header
        // alone.
        assertEquals(View.GONE, badReminders.getVisibility());
        assertTrue(SessionManager.getInstance().buildBadRemindersText().toString().equals(events.getString(R.string.info_bad_reminders)));
    }
}
