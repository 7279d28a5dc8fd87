package net.garvotro.tools;

import android.os.Build;
import android.provider.Settings;

import net.garvotro.app.App;

/**
 * Call-state helpers that have no counterpart in app.util.AppUtils.
 */
public class CallState {

    /**
     * The last phone state PhoneStateReceiver handed on (a TelephonyManager.EXTRA_STATE_* value);
     * empty until the first call broadcast, never null.
     */
    public static String lastState = "";

    /**
     * Whether the app may put the caller card over other apps. The permission exists from API 23;
     * before that it is granted with the manifest entry.
     */
    public static boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(App.getAppContext());
    }
}
