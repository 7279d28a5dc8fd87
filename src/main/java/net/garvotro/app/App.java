/*
 * Builds the dependency component and keeps it and the application context in static fields for
 * process-wide lookup. The saved locale is applied to the base context in attachBaseContext,
 * before onCreate builds the component, registers broadcast receivers by API level and schedules
 * the alarms. getComponent and getAppContext return null until onCreate has run.
 */
package net.garvotro.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatDelegate;

import app.util.AlarmScheduler;
import app.util.AppPreferences;
import app.util.LocaleManager;

import net.garvotro.receivers.CalendarChangedReceiver;
import net.garvotro.receivers.NetworkChangeReceiver;

import di.AppComponent;
import di.AppModule;

public class App extends Application {
    private static AppComponent component;
    private static Context appContext;

    private AppComponent buildComponent() {
        return AppComponentImpl.builder()
                .setModule(new AppModule())
                .build();
    }

    public static AppComponent getComponent() {
        return component;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Replaces the static component with a new instance. Each instance holds its own
     * single-instance providers, so objects injected earlier keep the dependencies of the old one.
     */
    public static void initComponent() {
        component = AppComponentImpl.builder()
                .setModule(new AppModule())
                .build();
    }

    /**
     * Re-wraps the current appContext with the saved locale, so onCreate must already have set
     * appContext.
     */
    public static void refreshAppContext() {
        appContext = LocaleManager.applySavedLocale(appContext);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.applySavedLocale(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built first, so getComponent() is non-null for everything started later in this method.
        component = buildComponent();
        appContext = getApplicationContext();
        // 1 = MODE_NIGHT_NO
        AppCompatDelegate.setDefaultNightMode(1);
        if (Build.VERSION.SDK_INT >= 24) {
            appContext.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (Build.VERSION.SDK_INT >= 26) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PROVIDER_CHANGED);
            filter.addDataScheme("content");
            filter.addDataAuthority("com.android.calendar", null);
            appContext.registerReceiver(new CalendarChangedReceiver(), filter);
        }
        AlarmScheduler.scheduleMidnight();
        AlarmScheduler.scheduleNoon();
        if (AppPreferences.isSyncReady()) {
            // Reschedule notifications when the stored time is more than 15 minutes in the past
            if (SystemClock.elapsedRealtime() > 1200000 && !AppPreferences.getNotificationNextTime().equals(0L) && System.currentTimeMillis() - AppPreferences.getNotificationNextTime() > 900000L) {
                AlarmScheduler.scheduleNotifications(System.currentTimeMillis());
            }
        }
    }
}
