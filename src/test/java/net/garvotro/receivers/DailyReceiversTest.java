/*
 * Calls the daily and system-event receivers directly on a synced device and checks what they
 * leave behind: notifications, the next scheduled alarms, a local broadcast to refresh the
 * calendar, or a finished sync. The payment and birthday tests share one data set built by
 * paymentsAndBirthdays and compare the shown notifications, as title and text pairs, with a fixed
 * expected set. alarmOf finds the alarm for a receiver class or fails the test, so calling it is
 * itself a check.
 */
package net.garvotro.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.model.ClientProfile;
import app.util.AppPreferences;
import app.util.SessionManager;
import hirondelle.date4j.DateTime;
import net.garvotro.AppTestCase;
import net.garvotro.MasterTestSupport;
import net.garvotro.ReminderTestData;
import net.garvotro.TestData;

/** The daily alarms and the receivers of system events. */
public class DailyReceiversTest extends AppTestCase {
    /**
     * One day in milliseconds, used for the modulo and range checks on alarm times and to build
     * due dates.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    @Test
    public void noonNotifiesTodaysBirthdayAndPaymentsEndingInOddDaysThenRearms() throws Exception {
        Application app = ReminderTestData.syncedDevice();
        paymentsAndBirthdays();
        new NoonReceiver().onReceive(app, new Intent());
        settle();
        assertEquals(expectedNotices(), notices(app));
        long noon = alarmOf(app, NoonReceiver.class).triggerAtTime;
        // The distance from today's local midnight, modulo a day, must be exactly twelve hours: an
        // alarm at 12:00 tomorrow is 36 hours after today's midnight, and 36 mod 24 leaves 12.
        assertEquals(12 * 60 * 60 * 1000L, (noon - DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault())) % DAY);
        // The next noon lies within the coming day, so a run after noon finds tomorrow's and a run
        // before noon finds today's.
        assertTrue(noon > System.currentTimeMillis() && noon <= System.currentTimeMillis() + DAY);
    }

    @Test
    public void birthdayAndPayReceiversGiveTheSameNotices() {
        Application app = ReminderTestData.syncedDevice();
        paymentsAndBirthdays();
        new BirthdayReceiver().onReceive(app, new Intent());
        new RemindPayReceiver().onReceive(app, new Intent());
        // Each receiver adds its own notice, and a set ignores order, so together they must match
        // what the noon receiver shows.
        assertEquals(expectedNotices(), notices(app));
    }

    @Test
    public void midnightAndAGrantedExactAlarmPermissionRearmTheAlarms() throws Exception {
        Application app = ReminderTestData.syncedDevice();
        new MidnightReceiver().onReceive(app, new Intent());
        settle();
        // Start of tomorrow in the default zone, the exact trigger time the midnight alarm must
        // carry.
        long midnight = DateTime.today(TimeZone.getDefault()).plusDays(1).getMilliseconds(TimeZone.getDefault());
        assertEquals(midnight, alarmOf(app, MidnightReceiver.class).triggerAtTime);

        // With exact alarms forbidden, the permission receiver leaves a single alarm scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        new ExactAlarmPermReceiver().onReceive(app, new Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED));
        settle();
        assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        new ExactAlarmPermReceiver().onReceive(app, new Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED));
        settle();
        // Once exact alarms are allowed, the noon and reminder alarms both exist; alarmOf throws
        // if either is missing.
        alarmOf(app, NoonReceiver.class);
        alarmOf(app, AlarmReceiver.class);
    }

    @Test
    public void calendarChangeRefreshesTheCalendarScreen() throws Exception {
        Application app = ReminderTestData.syncedDevice();
        ReminderTestData.master("Anna");
        List<Intent> updates = new ArrayList<>();
        // Records every local broadcast with the update action so the test can count what the
        // calendar receiver sends.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("net.garvotro.updateUi"));
        new CalendarChangedReceiver().onReceive(app, new Intent());
        settle();
        assertEquals(1, updates.size());
        // Exactly one broadcast is expected, flagged to refresh the events calendar.
        assertTrue(updates.get(0).getBooleanExtra("up_ui_events_calendar", false));
    }

    @Test
    public void networkBackSendsTheChangesKeptOffline() throws Exception {
        MasterTestSupport.signIn(server);
        // A last-update time of 1 plus the need-sync flag leave the master created next waiting
        // offline; the wait ends when the receiver's sync moves the time past 1 and clears the
        // flag.
        AppPreferences.setSyncLastUpdate(1L);
        ReminderTestData.master("Anna");
        AppPreferences.setNeedSyncData(true);
        new NetworkChangeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        waitFor(() -> AppPreferences.getSyncLastUpdate() > 1L && !AppPreferences.getNeedSyncData());
    }

    /**
     * Masters whose paid period ends in 3 days (noticed), in 4 days (not yet) and one in its test
     * period (never); the client Olga, born on this day 1992, and Vera, born the day after.
     */
    private static void paymentsAndBirthdays() {
        // Reads the local wall-clock time as if it were UTC, so the due dates below are built on
        // the local date and time.
        long now = DateTime.now(TimeZone.getDefault()).getMilliseconds(UTC);
        // The due date counts to the end of its day: a raw date 2 days on ends in 3 days.
        TestData.master("Anna", now + 2 * DAY + 60 * 60 * 1000L);
        // Bella's raw date 3 days on ends in 4 days, one day too late for a notice.
        TestData.master("Bella", now + 3 * DAY + 60 * 60 * 1000L);
        ReminderTestData.master("Carla");
        DateTime today = DateTime.today(TimeZone.getDefault());
        // Same month and day as today, so Olga's birthday is today; Vera's falls a day later and
        // gives no notice.
        client("Olga Petrova", DateTime.forDateOnly(1992, today.getMonth(), today.getDay()));
        client("Vera Orlova", DateTime.forDateOnly(1992, today.getMonth(), today.getDay()).plusDays(1));
    }

    private static void client(String name, DateTime birthday) {
        ClientProfile client = new ClientProfile(name, "");
        // The birthday is stored as its date's midnight in UTC milliseconds.
        client.setTimestamp(birthday.getMilliseconds(UTC));
        SessionManager.getInstance().getDepartmentCache().put(client);
    }

    private static Set<String> expectedNotices() {
        // Since the birthday is today, the difference of years alone is the exact age shown.
        int age = DateTime.today(TimeZone.getDefault()).getYear() - 1992;
        Set<String> expected = new HashSet<>();
        expected.add("Client birthday: Olga Petrova (" + age + ")");
        expected.add("Payment period ends soon: Master: Anna");
        return expected;
    }

    private static Set<String> notices(Application app) {
        Set<String> notices = new HashSet<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Each notification becomes title + ': ' + text, the form of the expected strings; the
            // set drops duplicates and order.
            notices.add(n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT));
        }
        return notices;
    }

    private static ScheduledAlarm alarmOf(Application app, Class<?> receiver) {
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // An alarm belongs to a receiver when the saved intent of its pending intent names
            // that receiver's class.
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        // Throwing instead of returning null makes a missing alarm fail the test with the
        // receiver's name.
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }
}
