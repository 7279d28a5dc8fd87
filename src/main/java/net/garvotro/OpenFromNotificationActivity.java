/*
 * Screen with no UI of its own, opened from a notification tap. When sync is ready, a background
 * task checks that the notification's open_for_user matches the signed-in user. It then starts the
 * screen chosen by open_type, forwards that screen's entity extras, usually marks the notification
 * read through SessionManager, and finishes. When sync is not ready, it sends the user to the
 * login screen instead. The open_type values follow the notification weights used by
 * NotificationsActivity: 1 event, 2 SMS module, 4 client, 5 master, 7 reminders, plus 3 for
 * support.
 */
package net.garvotro;

import android.content.Intent;
import android.os.Bundle;

import task.BackgroundTask;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.FeatureGates;
import app.util.SessionManager;

import net.garvotro.app.App;

public class OpenFromNotificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final Intent incomingIntent = getIntent();

        // Until sync is ready no target screen is opened; the login path runs instead.
        if (AppPreferences.isSyncReady()) {


            AppUtils.runAsync(new BackgroundTask() {
                @Override
                public void execute() {

                    // Only open the target when the notification belongs to the signed-in user
                    if (!(incomingIntent.getStringExtra("open_for_user") == null) && incomingIntent.getStringExtra("open_for_user").equals(AppPreferences.getUserPreferencesName())) {

                        // Each branch is a separate if, but open_type holds one value, so at most
                        // one branch starts a screen. The event date defaults to 0 when the extra
                        // is absent.
                        if (incomingIntent.getIntExtra("open_type", 0) == 1) {
                            Intent intent = new Intent(App.getAppContext(), EventsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("panel_overlay_open_event", true);
                            intent.putExtra("eventsEntityDate", incomingIntent.getLongExtra(("eventsEntityDate"), 0L));
                            intent.putExtra(("eventsEntityId"), incomingIntent.getStringExtra(("eventsEntityId")));
                            // The notification id from the incoming intent is marked read before
                            // the target opens; the support branch is the only one that skips
                            // this.
                            SessionManager.getInstance().markNotificationRead(incomingIntent.getStringExtra(("open_notification_id")));
                            startActivity(intent);
                        }

                        // The SMS module target needs FeatureGates.canSeeClientContacts, the same
                        // gate NotificationsActivity applies to this type.
                        if ((incomingIntent.getIntExtra("open_type", 0) == 2) && FeatureGates.canSeeClientContacts()) {
                            Intent intent = new Intent(App.getAppContext(), MasterProfileActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("openOnSmsModule", true);
                            intent.putExtra(("masterEntityId"), incomingIntent.getStringExtra(("masterEntityId")));
                            SessionManager.getInstance().markNotificationRead(incomingIntent.getStringExtra(("open_notification_id")));
                            startActivity(intent);
                        }

                        // Support opens only when FeatureGates.canUseSupport allows it, and it
                        // passes no extras.
                        if ((incomingIntent.getIntExtra("open_type", 0) == 3) && FeatureGates.canUseSupport()) {
                            Intent intent = new Intent(App.getAppContext(), SupportActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        // Reminders use the same contacts gate as the SMS type.
                        if ((incomingIntent.getIntExtra("open_type", 0) == 7) && FeatureGates.canSeeClientContacts()) {
                            Intent intent = new Intent(App.getAppContext(), RemindersCenterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SessionManager.getInstance().markNotificationRead(incomingIntent.getStringExtra(("open_notification_id")));
                            startActivity(intent);
                        }

                        // Opens the client profile for the id in clientsEntityId.
                        if (incomingIntent.getIntExtra("open_type", 0) == 4) {
                            Intent intent = new Intent(App.getAppContext(), ClientProfileActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(("clientsEntityId"), incomingIntent.getStringExtra(("clientsEntityId")));
                            SessionManager.getInstance().markNotificationRead(incomingIntent.getStringExtra(("open_notification_id")));
                            startActivity(intent);
                        }

                        // Opens the master profile for the id in masterEntityId, without the SMS
                        // module flag.
                        if (incomingIntent.getIntExtra("open_type", 0) == 5) {
                            Intent intent = new Intent(App.getAppContext(), MasterProfileActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(("masterEntityId"), incomingIntent.getStringExtra(("masterEntityId")));
                            SessionManager.getInstance().markNotificationRead(incomingIntent.getStringExtra(("open_notification_id")));
                            startActivity(intent);
                        }

                        incomingIntent.getIntExtra("open_type", 0);


                        // Called once, after whichever branch matched, so this screen leaves the
                        // back stack.
                        finish();
                    }


                }
            });


        } else {

            // Sends the user to login and closes this screen right away.
            Intent intent = new Intent(App.getAppContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        }
    }

}
