package net.garvotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.TimeZone;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.model.ItemRecord;
import app.model.Order;
import app.util.AppPreferences;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import hirondelle.date4j.DateTime;

/** A synced account and appointments with reminders for the reminder, SMS and alarm tests (test code only). */
public final class ReminderTestData {
    private ReminderTestData() {
    }

    /**
     * Signs in as a synced account that may send SMS and set exact alarms.
     */
    public static Application syncedDevice() {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.setUserPreferencesName("user1");
        AppPreferences.setUserToken("token1");
        AppPreferences.setSyncLastUpdate(1L);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS);
        return app;
    }

    /** A master in its test period whose automatic SMS and notifications this device takes on. */
    public static Order master(String name) {
        Order master = TestData.master(name, 9999999999999L);
        SessionManager.getInstance().getUnitSettings().getWhitelist().add(master.getId());
        SessionManager.getInstance().getUnitSettings().getTags().add(master.getId());
        return master;
    }

    /**
     * An appointment saved as the event editor saves it (EventDao.insert, then its reminders):
     * the given day from today, from startMinutes for an hour.
     */
    public static ItemRecord appointment(Order master, String clientId, int days, int startMinutes, String reminders) {
        ItemRecord event = new ItemRecord(master, clientId);
        event.setTimestamp(DateTime.today(TimeZone.getDefault()).plusDays(days).getMilliseconds(TimeZone.getTimeZone("UTC")));
        event.setCount(startMinutes);
        event.setEnd(startMinutes + 60);
        event.setExtras(reminders);
        SessionManager.getInstance().getContactRepository().insert(event);
        ReminderFormatter.cancelReminders(event);
        return event;
    }

    /** Clicks the item with this title in the popup menu shown last. */
    public static void clickPopupItem(String title) throws InterruptedException {
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getCount(); i++) {
            if (title.contentEquals(((MenuItem) list.getItemAtPosition(i)).getTitle())) {
                list.performItemClick(null, i, i);
                AppTestCase.settle();
                return;
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
