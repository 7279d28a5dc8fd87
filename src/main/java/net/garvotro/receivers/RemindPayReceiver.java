/*
 * Posts payment reminders for cached orders whose due date is one, three or five whole days ahead.
 * It runs only once sync is ready, and it holds a wake lock while scanning.
 */
package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hirondelle.date4j.DateTime;

import java.util.TimeZone;

import app.model.Order;
import app.util.AppPreferences;
import app.util.NotificationHelper;
import app.util.SessionManager;
import app.util.WakeLocks;

public class RemindPayReceiver extends BroadcastReceiver {
    public RemindPayReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppPreferences.isSyncReady()) {
            WakeLocks.acquireWakeLock(context);

            Long now = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));

            for(Order pe : SessionManager.getInstance().getUserCache().getMasters()) {

                // The integer division truncates toward zero. For example, 300,000,000 ms ahead
                // gives 3 (3.47 days), so a reminder is sent. 420,000,000 ms gives 4, which is
                // even, so none is sent.
                int diff = Long.valueOf((pe.getDueDate().longValue() - now.longValue()) / 86400000).intValue();

                // remind 5, 3 and 1 days ahead
                if(diff > 0 && diff <=5) {
                    // Past-due orders never pass the diff > 0 check, and that includes anything
                    // less than a day overdue, which truncates to 0.
                    if(diff % 2 == 1) {
                        NotificationHelper.notifyPayExpire(pe);
                    }
                }
            }

            WakeLocks.releaseWakeLock();
        }
    }
}
