package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.WakeLocks;

import task.BackgroundTask;

/**
 * Handles the app's alarm broadcast: acquires a wake lock and runs the refresh in the background.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // When sync is not ready the broadcast is ignored: no wake lock is taken and no refresh
        // runs. The wake lock is taken before the work moves to the background task.
        if (AppPreferences.isSyncReady()) {
            WakeLocks.acquireWakeLock(context);
            AppUtils.runAsync(new BackgroundTask() {

                @Override
                public void execute() {
                    SessionManager.getInstance().getEventBus().refresh();
                }
            });
        }
    }
}
