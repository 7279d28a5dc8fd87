package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.model.ClientProfile;
import app.model.Order;

import app.util.AlarmScheduler;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NotificationHelper;
import app.util.SessionManager;
import app.util.WakeLocks;

import java.util.TimeZone;

import task.BackgroundTask;

import hirondelle.date4j.DateTime;

/**
 * Noon alarm: notifies about clients whose stored date falls on today's day and month, and about
 * orders due in one, three or five days; then schedules the next noon alarm.
 */
public class NoonReceiver extends BroadcastReceiver {

    /**
     * Runs the noon checks in a {@link BackgroundTask} while holding a wake lock.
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
                    try {
                        DateTime date = DateTime.now(TimeZone.getDefault());

                        if (SessionManager.getInstance().getUnitSettings().isBirthdayEnabled()) {
                            for (final ClientProfile profile : SessionManager.getInstance().getDepartmentCache().getClients()) {
                                // Profiles whose timestamp is exactly 1 are skipped.
                                if (profile.getTimestamp() != 1L) {
                                    // The stored timestamp is read in UTC while today comes from the
                                    // default zone. Only day and month are compared, so the year is
                                    // ignored.
                                    DateTime dbDate = DateTime.forInstant(profile.getTimestamp(), TimeZone.getTimeZone("UTC"));
                                    if (date.getDay().equals(dbDate.getDay()) && date.getMonth().equals(dbDate.getMonth())) {
                                        NotificationHelper.notifyBirthday(profile);
                                    }
                                }
                            }
                        }

                        Long dateZero = date.getMilliseconds(TimeZone.getTimeZone("UTC"));
                        for (final Order order : SessionManager.getInstance().getUserCache().getOrders()) {
                            // The millisecond difference is divided by one day and truncated toward
                            // zero: due 3.5 days ahead gives 3, and half a day overdue gives 0.
                            int days = Long.valueOf((order.getDueDate() - dateZero) / (24 * 60 * 60 * 1000)).intValue();
                            // Notifies only at 1, 3 or 5 whole days before the due date.
                            if (days > 0 && days <= 5 && days % 2 == 1) {
                                NotificationHelper.notifyPayExpire(order);
                            }
                        }

                        // Rescheduled inside the task, after both checks.
                        AlarmScheduler.scheduleNoon();
                    } finally {
                        WakeLocks.releaseWakeLock();
                    }
                }
            });
        }
    }
}
