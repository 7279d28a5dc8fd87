/*
 * Keeps one shared partial wake lock, created from the first context passed to acquire; release
 * ignores any exception, such as when the lock is not held.
 */
package app.util;

import android.content.Context;
import android.os.PowerManager;

public class WakeLocks {
    private static PowerManager.WakeLock wakeLock;

    public static void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception ignore) {
        }
    }

    public static void acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PLANEXA_NOTIFY_WAKELOCK");
        }
        // Runs on every call; wake locks are reference-counted by default, so each acquire needs
        // its own release.
        wakeLock.acquire();
    }

}
