package views;

import java.util.Map;

/**
 * The work schedule editor as ScheduleController drives it. Day 0 is the general schedule, days 1
 * to 7 the weekdays; times are minutes since midnight.
 */
public interface ScheduleView {

    /** Clears what an earlier render left (added break rows) before the schedule is shown again. */
    void reset();

    void updateWorkingPeriodLabel();

    void setWorkingPeriodStart(String dayAsString);

    /** Marks the days whose value is 1 as days off. */
    void updateHolidaysLabel(Map<Integer, Integer> days);

    /** A day off has no own schedule, so its toggle is hidden. */
    void hideSpecialDayToggle(int dayOfWeek);

    void showSpecialDayToggle(int dayOfWeek);

    /** Shows the day's own work time. */
    void enableSpecialDay(int dayOfWeek);

    /** Hides the day's own work time. */
    void disableSpecialDay(int dayOfWeek);

    void setWorkStart(int dayOfWeek, int minutesSinceMidnight);

    void setWorkEnd(int dayOfWeek, int minutesSinceMidnight);

    void showBreaks(int dayOfWeek);

    void hideBreaks(int dayOfWeek);

    void setBreakStart(int dayOfWeek, int minutesSinceMidnight);

    void setBreakEnd(int dayOfWeek, int minutesSinceMidnight);

    /** Adds a row for one more break; the row edits the given map in place. */
    void addBreak(int dayOfWeek, Map<String, Integer> breakTimes);

    /** Removes every added break row of the day. */
    void clearBreaks(int dayOfWeek);

    void showMessage(String message);
}
