package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.SessionManager;

import task.BackgroundTask;

/**
 * Registered by App for CONNECTIVITY_ACTION: once the network is back, changes kept while offline
 * are handed to the sync (trySendReminder drops the request when nothing is pending or a sync ran
 * less than 30 minutes ago).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppPreferences.isSyncReady() && AppUtils.isNetworkAvailable()) {
            AppUtils.runAsync(new BackgroundTask() {

                @Override
                public void execute() {
                    SessionManager.getInstance().trySendReminder(false);
                }
            });
        }
    }
}
