/*
 * Posts notifications through NotificationHelper onto Robolectric's notification manager and
 * follows where each leads. Tapping a posted one, by the intent its PendingIntent saved, opens the
 * matching profile and lowers the unread count; the notifications list opens screens on click and
 * deletes through a long-click menu. OpenFromNotificationReceiver is checked to start a screen for
 * the signed-in user and none for another. tapIntent and row find a notification or list row by
 * its title, so neither test depends on order.
 */
package net.garvotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.model.ClientProfile;
import app.model.Order;
import app.util.AppPreferences;
import app.util.NotificationHelper;
import app.util.SessionManager;
import net.garvotro.receivers.OpenFromNotificationReceiver;

/** Notifications: posted on the device and stored, opened from the device or the list, deleted. */
public class NotificationsActivityTest extends AppTestCase {

    @Test
    public void postedNotificationsOpenTheirScreensAndOneIsDeleted() throws Exception {
        Application app = ReminderTestData.syncedDevice();
        Order master = ReminderTestData.master("Anna");
        ClientProfile client = TestData.client("Olga Petrova", "+79161234567");
        NotificationHelper.notifyPayExpire(master);
        NotificationHelper.notifyBirthday(client);
        // Each post counts as unread.
        assertEquals(2, AppPreferences.getNotificationsUnread());

        // Tapped on the device: the client's profile opens and the notification counts as read.
        Intent tap = tapIntent(app, app.getString(R.string.notification_birthday_client));
        // The tap intent goes straight to OpenFromNotificationActivity, which starts the client's
        // profile.
        OpenFromNotificationActivity open = Robolectric.buildActivity(OpenFromNotificationActivity.class, tap).setup().get();
        settle();
        Intent profile = shadowOf(open).getNextStartedActivity();
        assertEquals(ClientProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(client.getId(), profile.getStringExtra("clientsEntityId"));
        // Opening one notification marks it read: 2 − 1 = 1.
        assertEquals(1, AppPreferences.getNotificationsUnread());

        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Rows are searched as laid-out children, so the test first waits until both exist.
        waitFor(() -> rows.getChildCount() == 2);
        row(rows, list.getString(R.string.pay_expire_title)).performClick();
        settle();
        Intent masterProfile = shadowOf(list).getNextStartedActivity();
        assertEquals(MasterProfileActivity.class.getName(), masterProfile.getComponent().getClassName());
        assertEquals(master.getId(), masterProfile.getStringExtra("masterEntityId"));

        row(rows, list.getString(R.string.notification_birthday_client)).performLongClick();
        settle();
        // The menu dialog's list must be measured and laid out before its view holders exist; item
        // 1 leads to the delete confirmation.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        // After the delete the repository's notification count at 1 reads 1.
        assertEquals(1, (int) SessionManager.getInstance().getCalendarRepository().getNotificationCounts().get(1));
    }

    @Test
    public void receiverOpensOnlyTheSignedInUsersNotification() {
        Application app = ReminderTestData.syncedDevice();
        Order master = ReminderTestData.master("Anna");
        NotificationHelper.notifyPayExpire(master);
        Intent tap = tapIntent(app, app.getString(R.string.pay_expire_title));

        // Unchanged, the tap names the signed-in user and the receiver opens the master's profile;
        // with another user's name it starts nothing.
        new OpenFromNotificationReceiver().onReceive(app, tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MasterProfileActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(master.getId(), opened.getStringExtra("masterEntityId"));
        tap.putExtra("open_for_user", "another user");
        new OpenFromNotificationReceiver().onReceive(app, tap);
        // getNextStartedActivity consumes each intent, so null means the second call started none.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** What tapping the device notification with this title starts. */
    private static Intent tapIntent(Application app, String title) {
        // Only notifications still posted on the shadowed manager are searched; the first whose
        // title extra matches is taken.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                // The saved intent is what the PendingIntent would deliver on a tap.
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private static View row(RecyclerView rows, String title) {
        // Only rows laid out as children are searched, which covers both rows here.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.titleField)).getText().toString())) {
                // Returns the row's rootLayout, the view these tests click and long-click.
                return row.findViewById(R.id.rootLayout);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
