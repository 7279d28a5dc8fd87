/*
 * Formats UTC instants and minute-of-day values into date and time strings. Two DateFormat
 * instances are cached in static fields: a LONG date in the app_locale_code locale, and a short
 * date from the stored pattern or the default SHORT style. Both are built when the class loads and
 * rebuilt only by the reload methods. Before each use the instance's zone is set to UTC. Times use
 * the 12-hour form when the stored format value is 2 and the 24-hour form otherwise.
 */
package app.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.garvotro.R;
import net.garvotro.app.App;

import hirondelle.date4j.DateTime;

public class TimeFormatter {

    private static DateFormat dateFormat = DateFormat.getDateInstance(
            DateFormat.LONG,
            new Locale(App.getAppContext().getString(R.string.app_locale_code)));

    /**
     * An empty stored pattern falls back to the default locale's SHORT style. A non-empty pattern
     * that SimpleDateFormat rejects throws IllegalArgumentException during class load or reload.
     */
    private static DateFormat customDateFormat = AppPreferences.getShortDatePattern().isEmpty() ?
            DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()) :
            new SimpleDateFormat(AppPreferences.getShortDatePattern(), Locale.getDefault());

    public static String formatDateTime(long utcTime) {
        // The time of day is read in UTC, like the date. For utcTime 1,800,000 ms, toMinutes gives
        // 30, shown as "00:30" or "12:30 AM".
        return formatDate(utcTime) + " " + formatTime(toMinutes(DateTime.forInstant(utcTime, TimeZone.getTimeZone("UTC"))));
    }

    public static int toMinutes(DateTime dt){
        // For example, 14:05 gives 845.
        return (dt.getHour() * 60) + dt.getMinute();
    }

    public static String formatDateTimeCustom(long utcTime) {
        return formatCustomDate(utcTime) + " " + formatTime(toMinutes(DateTime.forInstant(utcTime, TimeZone.getTimeZone("UTC"))));
    }

    public static void initTimeFormat() {
        // -1 means not yet chosen. It is set once from the system clock setting: 1 for 24-hour, 2
        // otherwise. Later calls never overwrite a stored choice.
        if (AppPreferences.getMainTimeFormat() == -1) {
            AppPreferences.setMainTimeFormat(android.text.format.DateFormat.is24HourFormat(App.getAppContext()) ?
                    1 : 2);
        }
    }

    // 2 is stored when the system clock is not in 24-hour mode (see initTimeFormat)
    public static boolean is12Hour() {
        return AppPreferences.getMainTimeFormat() == 2;
    }

    public static String formatDate(long utcTime) {
        // The zone is set on the shared instance on every call, before formatting.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(utcTime));
    }

    public static String formatCustomDate(long utcTime) {
        customDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return customDateFormat.format(new Date(utcTime));
    }

    /**
     * 135 gives "2 <hour> 15 <minute>", 120 gives only the hour part, and 45 and 0 give only the
     * minute part, using the short unit strings.
     */
    public static String formatDuration(int duration) {
        int hours = (int) Math.floor(duration / 60);
        int minutes = duration % 60;
        if (hours > 0) {
            if (minutes == 0) {
                return hours + " " + App.getAppContext().getResources().getString(R.string.string_short_hour);
            } else {
                return hours + " " + App.getAppContext().getResources().getString(R.string.string_short_hour) + " " +
                        minutes + " " + App.getAppContext().getResources().getString(R.string.string_short_minute);
            }
        } else {
            return minutes + " " + App.getAppContext().getResources().getString(R.string.string_short_minute);
        }
    }

    /**
     * A true is12Hour() selects the 12-hour form, matching the stored value 2.
     */
    public static String formatTime(int timeInMin) {
        return is12Hour() ? formatTime12(timeInMin) : formatTime24(timeInMin);
    }

    public static String formatTime12(int timeInMin) {
        // Midnight at either end of the day, 0 or 1440, gives "12:00 AM".
        if (timeInMin == 0 || timeInMin == 24 * 60) return "12:00 AM";

        String amPm = timeInMin < 12 * 60 ? "AM" : "PM";
        // Values up to 779 keep their hour, so 12:xx stays 12 rather than becoming 0. For example,
        // 750 gives "12:30 PM", 810 becomes 90 and gives "1:30 PM", and 545 gives "9:05 AM". Hours
        // are not zero-padded.
        timeInMin = timeInMin < 13 * 60 ? timeInMin : timeInMin - (12 * 60);

        String hours = String.valueOf((int) Math.floor(timeInMin / 60));
        String minutes = String.valueOf(timeInMin % 60);

        hours = hours.equals("0") ? "12" : hours;
        minutes = minutes.length() == 1 ? "0" + minutes : minutes;

        return hours + ":" + minutes + " " + amPm;
    }

    public static String formatTimeShort12(int timeInMin) {
        if (timeInMin == 0 || timeInMin == 24 * 60) return "12 AM";

        String amPm = timeInMin < 12 * 60 ? "AM" : "PM";
        timeInMin = timeInMin < 13 * 60 ? timeInMin : timeInMin - (12 * 60);

        String hours = String.valueOf((int) Math.floor(timeInMin / 60));
        String minutes = String.valueOf(timeInMin % 60);

        hours = hours.equals("0") ? "12" : hours;
        minutes = minutes.length() == 1 ? "0" + minutes : minutes;

        // Whole hours include the suffix, e.g. 540 gives "9 AM". Other times drop it, e.g. 570
        // gives "9:30". Subtracting 720 does not change the minutes, so the check holds after the
        // shift.
        if (timeInMin % 60 == 0) return hours + " " + amPm;
        else return hours + ":" + minutes;
    }

    public static String formatTime24(int timeInMin) {
        String hours = String.valueOf((int) Math.floor(timeInMin / 60));
        String minutes = String.valueOf(timeInMin % 60);
        // Both parts are padded to two digits: 545 gives "09:05". 1440 gives "24:00".
        hours = hours.length() == 1 ? "0" + hours : hours;
        minutes = minutes.length() == 1 ? "0" + minutes : minutes;
        return hours + ":" + minutes;
    }

    public static String formatTimeShort(int timeInMin) {
        // In 24-hour mode the short form is the same as the full form.
        return is12Hour() ? formatTimeShort12(timeInMin) : formatTime24(timeInMin);
    }

    public static void reloadDateFormat() {
        dateFormat = DateFormat.getDateInstance(
                DateFormat.LONG,
                new Locale(App.getAppContext().getString(R.string.app_locale_code)));
    }

    /**
     * The pattern is cached, so this must be called after the short-date preference changes for
     * the new pattern to take effect.
     */
    public static void reloadCustomDateFormat() {
        customDateFormat = AppPreferences.getShortDatePattern().isEmpty() ?
                DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()) :
                new SimpleDateFormat(AppPreferences.getShortDatePattern(), Locale.getDefault());
    }
}
