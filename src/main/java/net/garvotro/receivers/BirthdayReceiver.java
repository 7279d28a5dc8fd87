/*
 * Posts a birthday notification for every cached client whose stored date falls on today's month
 * and day. It runs only once sync is ready. While it works it holds a wake lock, and it does
 * nothing more when the unit's birthday setting is off.
 */
package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;

import app.model.ClientProfile;
import app.util.AppPreferences;
import app.util.NotificationHelper;
import app.util.SessionManager;
import app.util.WakeLocks;

public class BirthdayReceiver extends BroadcastReceiver {
    public BirthdayReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        // Before sync is ready the broadcast is ignored, and no wake lock is taken.
        if(AppPreferences.isSyncReady()) {
            WakeLocks.acquireWakeLock(context);

            if (SessionManager.getInstance().getUnitSettings().isBirthdayEnabled()) {
                DateTime a = DateTime.now(TimeZone.getDefault());

                List<ClientProfile> clientEntities = SessionManager.getInstance().getDepartmentCache().getAll();
                for(ClientProfile ce : clientEntities) {

                    // Entries whose timestamp equals 1L are skipped and never notified.
                    if(ce.getTimestamp() != 1L) {

                        // The instant is read in UTC, so the month and day come from the UTC
                        // calendar. Today's date is taken in the device's zone.
                        DateTime clientDate = DateTime.forInstant(
                                ce.getTimestamp(),
                                TimeZone.getTimeZone("UTC")
                        );

                        // same month and day as today
                        if(a.getMonth().equals(clientDate.getMonth()) &&
                           a.getDay().equals(clientDate.getDay())) {
                            // Each matching client gets its own call, so several clients sharing
                            // today's date produce several notifications.
                            NotificationHelper.notifyBirthday(ce);
                        }
                    }
                }
            }

            // Reached whether or not the birthday setting is on, which pairs it with the acquire
            // above.
            WakeLocks.releaseWakeLock();
        }
    }
}
