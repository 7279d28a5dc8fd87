/*
 * Schedules and cancels exact wake-up alarms that broadcast to three receivers, each reached
 * through a PendingIntent with its own request code: 0 for notifications, 1 for midnight, 2 for
 * noon. Each schedule method first cancels the pending intent for its code, so at most one alarm
 * per kind is pending through this class. All of them go through scheduleAlarm, which picks the
 * AlarmManager call by Android version. The shared alarmManager is fetched when the class loads,
 * so App.getAppContext() must already be usable by then.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.TimeZone;

import net.garvotro.app.App;
import net.garvotro.receivers.AlarmReceiver;
import net.garvotro.receivers.MidnightReceiver;
import net.garvotro.receivers.NoonReceiver;

import hirondelle.date4j.DateTime;

public class AlarmScheduler {

    public static AlarmManager alarmManager = (AlarmManager) App.getAppContext().getSystemService(Context.ALARM_SERVICE);

    public static void cancelNotifications() {
        Intent intent = new Intent(App.getAppContext(), AlarmReceiver.class);
        // Same receiver and request code 0 as scheduleNotifications, so this cancel matches the
        // alarm that method set.
        PendingIntent sender = PendingIntent.getBroadcast(App.getAppContext(), 0, intent, AppUtils.flagOrDefault(PendingIntent.FLAG_IMMUTABLE, 0));
        alarmManager.cancel(sender);
    }

    private static void scheduleAlarm(Long time, PendingIntent sender) {
        // On Android 12 and later an exact alarm needs canScheduleExactAlarms(). When it returns
        // false, nothing is scheduled and the caller is not told; only a log line is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
                AppUtils.log("ALARM SET SUCCESS!");
            } else {
                AppUtils.log("*** ALARM NOT SET!!!!!");
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, sender);
        }
    }

    public static void scheduleMidnight() {
        Intent intent = new Intent(App.getAppContext(), MidnightReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(App.getAppContext(), 1, intent, AppUtils.flagOrDefault(PendingIntent.FLAG_IMMUTABLE, 0));
        alarmManager.cancel(sender);
        // Start of tomorrow in the default time zone, so the alarm always lies in the future. For
        // example, a call at 23:59 targets 00:00 of the next date.
        long midnight = DateTime.today(TimeZone.getDefault()).plusDays(1).getMilliseconds(TimeZone.getDefault());
        scheduleAlarm(midnight, sender);
        AppUtils.log("set ALARm Midnight " + DateTime.forInstant(midnight, TimeZone.getDefault()));
    }

    public static void scheduleNoon() {
        // Start of today plus 43,200,000 ms (12 h). If that instant is now or already past, one
        // day is added, so a call at 15:00 schedules noon tomorrow.
        long startTime = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault()) + (12 * 60 * 60 * 1000L);
        long nowMillis = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getDefault());
        if (startTime <= nowMillis) {
            startTime += 24 * 60 * 60 * 1000L;
        }
        Intent intent = new Intent(App.getAppContext(), NoonReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(App.getAppContext(), 2, intent, AppUtils.flagOrDefault(PendingIntent.FLAG_IMMUTABLE, 0));
        alarmManager.cancel(sender);
        scheduleAlarm(startTime, sender);
        AppUtils.log("set ALARm Noon " + DateTime.forInstant(startTime, TimeZone.getDefault()));
    }

    /**
     * startTime is epoch milliseconds. A null value throws NullPointerException when scheduleAlarm
     * unboxes it for AlarmManager.
     */
    public static void scheduleNotifications(Long startTime) {
        Intent intent = new Intent(App.getAppContext(), AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(App.getAppContext(), 0, intent, AppUtils.flagOrDefault(PendingIntent.FLAG_IMMUTABLE, 0));
        alarmManager.cancel(sender);
        scheduleAlarm(startTime, sender);
        AppUtils.log("set ALARm Notifications " + DateTime.forInstant(startTime, TimeZone.getDefault()));
    }
}
