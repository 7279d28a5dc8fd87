/*
 * Turns a tapped notification broadcast into an activity launch. The integer "open_type" extra
 * picks the screen, and the ids it needs are copied from the broadcast's extras. Broadcasts
 * addressed to a user other than the one in preferences are dropped. Before sync is ready, every
 * tap opens the login screen instead.
 */
package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.garvotro.ClientProfileActivity;
import net.garvotro.EventsActivity;
import net.garvotro.LoginActivity;
import net.garvotro.MasterProfileActivity;
import net.garvotro.PermissionsActivity;
import net.garvotro.SupportActivity;
import net.garvotro.app.App;

import app.util.AppPreferences;
import app.util.SessionManager;

public class OpenFromNotificationReceiver extends BroadcastReceiver {
    public OpenFromNotificationReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppPreferences.isSyncReady()) {
            // Without an "open_for_user" extra, or when it names a different user, nothing opens
            // and nothing is marked read.
            if (intent.getStringExtra("open_for_user") == null ||
                  !intent.getStringExtra("open_for_user").equals(AppPreferences.getUserPreferencesName())) {
                return;
            }
            // The type defaults to 0 when the extra is missing, and 0 matches no branch, so such a
            // broadcast does nothing. The checks are independent ifs, but each compares one value,
            // so at most one branch runs.
            if(intent.getIntExtra("open_type", 0) == 1) {

                // The launch goes through the application context, not the receiver's. An activity
                // started from outside an activity needs FLAG_ACTIVITY_NEW_TASK, which is why
                // every branch adds it.
                Intent intentforward = new Intent(App.getAppContext(), EventsActivity.class);
                intentforward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentforward.putExtra("panel_overlay_open_event", true);
                // A missing event date is forwarded as 0L.
                intentforward.putExtra("eventsEntityDate", intent.getLongExtra("eventsEntityDate",0L));
                intentforward.putExtra("eventsEntityId", intent.getStringExtra("eventsEntityId"));

                // The notification is marked read before the screen starts.
                SessionManager.getInstance().markNotificationRead(intent.getStringExtra("open_notification_id"));
                App.getAppContext().startActivity(intentforward);
            }
            if(intent.getIntExtra("open_type", 0) == 2) {

                Intent intentforward = new Intent(App.getAppContext(), MasterProfileActivity.class);
                intentforward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // This flag is the only difference from type 5, which opens the same profile
                // screen without it.
                intentforward.putExtra("openOnSmsModule", true);

                intentforward.putExtra("masterEntityId", intent.getStringExtra("masterEntityId"));

                SessionManager.getInstance().markNotificationRead(intent.getStringExtra("open_notification_id"));
                App.getAppContext().startActivity(intentforward);
            }
            if(intent.getIntExtra("open_type", 0) == 3) {
                // Unlike the other types, the support screen does not mark the notification read.
                Intent intentforward = new Intent(App.getAppContext(), SupportActivity.class);
                intentforward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getAppContext().startActivity(intentforward);
            }
            if(intent.getIntExtra("open_type", 0) == 4) {

                Intent intentforward = new Intent(App.getAppContext(), ClientProfileActivity.class);
                intentforward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intentforward.putExtra("clientsEntityId", intent.getStringExtra("clientsEntityId"));
                SessionManager.getInstance().markNotificationRead(intent.getStringExtra("open_notification_id"));
                App.getAppContext().startActivity(intentforward);
            }
            if(intent.getIntExtra("open_type", 0) == 5) {

                Intent intentforward = new Intent(App.getAppContext(), MasterProfileActivity.class);
                intentforward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intentforward.putExtra("masterEntityId", intent.getStringExtra("masterEntityId"));

                SessionManager.getInstance().markNotificationRead(intent.getStringExtra("open_notification_id"));
                App.getAppContext().startActivity(intentforward);
            }
            if(intent.getIntExtra("open_type", 0) == 6) {
                Intent intentforward = new Intent(App.getAppContext(), PermissionsActivity.class);
                intentforward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SessionManager.getInstance().markNotificationRead(intent.getStringExtra("open_notification_id"));
                App.getAppContext().startActivity(intentforward);
            }
        } else {
            // This path skips the user check and ignores "open_type".
            Intent intentforward = new Intent(App.getAppContext(), LoginActivity.class);
            intentforward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intentforward);
        }


    }
}
