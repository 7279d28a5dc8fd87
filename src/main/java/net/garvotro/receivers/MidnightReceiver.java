package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AlarmScheduler;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.WakeLocks;
import app.util.WidgetUpdater;

import task.BackgroundTask;

/**
 * Midnight alarm: updates the widgets and schedules the next midnight alarm.
 */
public class MidnightReceiver extends BroadcastReceiver {

    /**
     * Runs the widget updates and the rescheduling in a {@link BackgroundTask} while holding a wake lock.
     * @param context application context
     * @param intent  broadcast intent
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (AppPreferences.isSyncReady()) {
            WakeLocks.acquireWakeLock(context);

            AppUtils.runAsync(new BackgroundTask() {

                @Override
                public void execute() {
                    // Widgets are marked dirty and their counts reset before sending, so the sent
                    // update starts from reset counts.
                    try {
                        WidgetUpdater.markWidgetsDirty();
                        WidgetUpdater.resetWidgetCounts();
                        WidgetUpdater.sendWidgetUpdates();

                        // Each midnight alarm schedules the next one; if this task does not run, no
                        // further midnight alarm is set here.
                        AlarmScheduler.scheduleMidnight();
                    } finally {
                        WakeLocks.releaseWakeLock();
                    }
                }
            });
        }
    }
}
