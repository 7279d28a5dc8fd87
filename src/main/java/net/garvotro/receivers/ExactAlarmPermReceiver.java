package net.garvotro.receivers;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.util.AlarmScheduler;
import app.util.AppUtils;

import task.BackgroundTask;

public class ExactAlarmPermReceiver extends BroadcastReceiver {

    /**
     * Inspects the received intent's action; reschedules the alarms only if exact alarms may be scheduled.
     * @param context application context
     * @param intent  incoming intent whose action may be {@code ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED}
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        // A null intent or action yields null, and the check below then fails without throwing.
        String action = (intent != null) ? intent.getAction() : null;
        // The API 31 check guards both the constant and canScheduleExactAlarms, which do not exist
        // on older releases.
        if (Build.VERSION.SDK_INT >= 31 && action != null && action.equals(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED)) {
            AppUtils.runAsync(new BackgroundTask() {
                @Override
                public void execute() {
                    // The state change may be a revocation as well as a grant; only a grant
                    // reschedules.
                    if (AlarmScheduler.alarmManager.canScheduleExactAlarms()) {
                        AlarmScheduler.scheduleMidnight();
                        AlarmScheduler.scheduleNoon();
                        AlarmScheduler.scheduleNotifications(System.currentTimeMillis());
                    }
                }
            });
        }
    }

}
