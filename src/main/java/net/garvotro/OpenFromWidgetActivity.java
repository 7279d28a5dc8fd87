/*
 * Screen with no UI of its own, opened from a home-screen widget tap. When sync is ready, a
 * background task starts EventsActivity, either on one event (open_type 1) or on a date (open_type
 * 8), and then finishes. When sync is not ready, it opens login instead. Unlike the notification
 * path, there is no user check and nothing is marked read.
 */
package net.garvotro;

import android.content.Intent;
import android.os.Bundle;

import task.BackgroundTask;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;

import net.garvotro.app.App;

public class OpenFromWidgetActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final Intent incomingIntent = getIntent();

        if (AppPreferences.isSyncReady()) {


            AppUtils.runAsync(new BackgroundTask() {
                @Override
                public void execute() {

                    // Opens the event overlay for the given id; the date extra defaults to 0 when
                    // absent.
                    if (incomingIntent.getIntExtra("open_type", 0) == 1) {
                        Intent intent = new Intent(App.getAppContext(), EventsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("panel_overlay_open_event", true);
                        intent.putExtra("eventsEntityDate", incomingIntent.getLongExtra(("eventsEntityDate"), 0L));
                        intent.putExtra(("eventsEntityId"), incomingIntent.getStringExtra(("eventsEntityId")));
                        startActivity(intent);
                    }

                    // Forwards the widget's UTC date under the same key, with widget_go_to_date
                    // telling EventsActivity to jump to that day.
                    if (incomingIntent.getIntExtra("open_type", 0) == 8) {
                        Intent intent = new Intent(App.getAppContext(), EventsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("widget_go_to_date", true);
                        intent.putExtra("net.garvotro.widget.EXTRA_DATE_UTC", incomingIntent.getLongExtra(("net.garvotro.widget.EXTRA_DATE_UTC"), 0L));
                        startActivity(intent);
                    }

                    // Runs whatever open_type is, so an unknown type just closes this screen.
                    finish();

                }
            });


        } else {

            // Without a ready sync the user is sent to login and this screen closes.
            Intent intent = new Intent(App.getAppContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        }
    }

}
