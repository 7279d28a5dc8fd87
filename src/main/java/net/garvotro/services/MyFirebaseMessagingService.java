package net.garvotro.services;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.SessionManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import task.BackgroundTask;

/**
 * Receives push messages via Firebase Cloud Messaging and stores new registration tokens.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Starts a background update when the message data has "1" under key "1", sync is ready and
     * more than two seconds have passed since the previous message.
     * @param message the FCM message containing a data map
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Messages closer than 2000 ms to the previous one are dropped. The data value must be
        // exactly the string "1".
        if ((System.currentTimeMillis() - AppUtils.lastShownTime) > 2000 && AppPreferences.isSyncReady() && "1".equals(message.getData().get("1"))) {
            AppUtils.runAsync(new BackgroundTask() {
                @Override
                public void execute() {
                    SessionManager.getInstance().applyReminderSettings(true, false, true);
                }
            });
        }
        // Updated for every message, including ignored ones. For messages at 0, 1.5 and 3 s, at
        // most the first runs, because each later gap to its predecessor is 1.5 s.
        AppUtils.lastShownTime = System.currentTimeMillis();
    }

    /**
     * Stores the new token in the app preferences.
     * @param token the new FCM registration token
     */
    @Override
    public void onNewToken(String token) {
        AppPreferences.setFcmId(token);
    }
}
