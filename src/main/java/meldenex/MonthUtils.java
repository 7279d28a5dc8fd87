/*
 * Month arithmetic for the pager and grids plus one shared highlighted date. buildMonthCells lays
 * a month out as whole weeks, monthsBetween gives selectDate its page jump, and setToday and
 * getToday hold the date MeldenexView overlays.
 */
package meldenex;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.TimeZone;

public class MonthUtils {
    /**
     * Starts as the moment the class loads, time of day included, and is replaced only by
     * setToday; all grids share it.
     */
    private static DateTime today = DateTime.now(TimeZone.getDefault());

    public static int monthsBetween(DateTime a, DateTime b) {
        return (b.getYear() - a.getYear()) * 12 + (b.getMonth() - a.getMonth());
    }

    public static ArrayList<CalendarDay> buildMonthCells(int year, int month, int firstDayOfWeek, boolean expandDates) {
        ArrayList<CalendarDay> cells = new ArrayList<CalendarDay>();
        DateTime cal = new DateTime(year, month, 1, 0, 0, 0, 0);
        // Despite its name, this holds the month's last day.
        DateTime today = cal.plusDays(cal.getNumDaysInMonth() - 1);

        // Weekdays use date4j numbering, 1 Sunday to 7 Saturday. Adding 7 lets the loop count back
        // to the week start: with Monday (2) first and the 1st on a Thursday (5), it adds the
        // preceding Monday to Wednesday and stops at the 1st.
        int firstDayOfMonth = cal.getWeekDay();
        if (firstDayOfMonth < firstDayOfWeek) firstDayOfMonth += 7;

        for (int i = firstDayOfMonth; i > 0; i--) {
            DateTime monthBegin = cal.minusDays(i - firstDayOfWeek);
            if (monthBegin.lt(cal)) {
                CalendarDay cell = new CalendarDay();
                cell.setDate(monthBegin);
                cells.add(cell);
            } else {
                break;
            }
        }

        for (int i = 0; i < today.getDay(); i++) {
            CalendarDay cell = new CalendarDay();
            cell.setDate(cal.plusDays(i));
            cells.add(cell);
        }

        // The week ends the day before firstDayOfWeek, wrapping Sunday-first weeks to Saturday
        // (7); days of the next month are appended until that weekday, so the list always holds
        // whole weeks.
        int lastDayOfWeek = firstDayOfWeek - 1;
        if (lastDayOfWeek == 0) lastDayOfWeek = 7;

        if (today.getWeekDay() != lastDayOfWeek) {
            int i = 1;
            do {
                DateTime day = today.plusDays(i);
                CalendarDay cell = new CalendarDay();
                cell.setDate(day);
                cells.add(cell);
                i++;
            } while (cells.get(cells.size() - 1).getDate().getWeekDay() != lastDayOfWeek);
        }

        // Append one more week when the month fills exactly five weeks
        if (expandDates && cells.size() == 35) {

            DateTime lastDate = cells.get(cells.size() - 1).getDate();

            for (int i = 1; i < 8; i++) {
                CalendarDay cell = new CalendarDay();
                cell.setDate(lastDate.plusDays(i));
                cells.add(cell);
            }
        }

        return cells;
    }

    public static DateTime getToday() {
        return today;
    }

    public static DateTime getStartOfToday() {
        return DateTime.now(TimeZone.getDefault()).getStartOfDay();
    }

    public static void setToday(DateTime day) {
        today = day;
    }
}
