/*
 * Edits a schedule model in response to view events and pushes the results back to the view. The
 * model keeps per-day maps: timeRanges holds work start "s" and end "e", excludedRanges holds the
 * main break, the extra ranges hold further breaks per day, and dayFlags holds a flag per day. Day
 * 0 is the base day that copyFirstDay copies, and save draws day 0 and then days 1 to 7. The time
 * setters check values against the day's work range and clear breaks that no longer fit before
 * updating the view.
 */
package app.presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.RepeatRule;
import app.util.TimeFormatter;
import views.ScheduleView;

public class ScheduleController {
    private ScheduleView view;
    private RepeatRule scheduleModel;

    public ScheduleController(ScheduleView view, RepeatRule scheduleModel) {
        this.view = view;
        this.scheduleModel = scheduleModel;
    }

    /**
     * Copies the day's main break as a new extra break, creating the day's list on first use, so
     * the two can be edited separately. The day must have a main break, because the HashMap copy
     * constructor rejects null.
     */
    public void addBreak(int day) {
        Map<String, Integer> def = new HashMap<>(scheduleModel.excludedRanges.get(day));
        if (!scheduleModel.getExtraRanges().containsKey(day)) {
            scheduleModel.getExtraRanges().put(day, new ArrayList<Map<String, Integer>>());
        }
        scheduleModel.getExtraRanges().get(day).add(def);
        view.addBreak(day, def);
    }

    /**
     * Removes by equals, so if two extra breaks hold the same times, the first match goes. An
     * emptied list is removed, so containsKey checks elsewhere read false. The view is not updated
     * here.
     */
    public void removeBreak(int day, Map<String, Integer> extra) {
        scheduleModel.getExtraRanges().get(day).remove(extra);
        if (scheduleModel.getExtraRanges().get(day).size() == 0) {
            scheduleModel.getExtraRanges().remove(day);
        }
    }

    /**
     * Drops all of a day's breaks, main and extra, and hides the break section. view.clearBreaks
     * runs only when extra breaks existed.
     */
    public void clearSchedule(int dayNum) {
        if (scheduleModel.getExtraRanges().containsKey(dayNum)) {
            scheduleModel.getExtraRanges().remove(dayNum);
            view.clearBreaks(dayNum);
        }
        scheduleModel.excludedRanges.remove(dayNum);
        view.hideBreaks(dayNum);
    }

    /**
     * Removes the day's work range and shows the day as disabled. It then clears the day's breaks
     * if there was a main break.
     */
    public void disableDay(int day) {
        scheduleModel.timeRanges.remove(day);
        view.disableSpecialDay(day);
        if (scheduleModel.excludedRanges.containsKey(day)) {
            clearSchedule(day);
        }
    }

    /**
     * When computeBreak returns null, shows an error and hides the break section but leaves any
     * existing main break entry in the model.
     */
    public void insertDefaultBreak(int day) {
        //Determine break time as probably middle of scheduled work time.
        Map<String, Integer> b = computeBreak(day);
        if (b == null) {
            view.showMessage(App.getAppContext().getResources().getString(R.string.settings_schedule_error_break_2_hours));
            view.hideBreaks(day);
        } else {
            scheduleModel.excludedRanges.put(day, b);
            view.setBreakStart(day, scheduleModel.excludedRanges.get(day).get("s"));
            view.setBreakEnd(day, scheduleModel.excludedRanges.get(day).get("e"));
            view.showBreaks(day);
        }
    }

    /**
     * Gives the day a copy of day 0's work times, so later edits to one day do not change the
     * other. The day gets a fresh computed break only if day 0 has a main break; day 0's own
     * breaks are not copied.
     */
    public void copyFirstDay(int day) {
        Map<String, Integer> model = new HashMap<>();
        model.put("s", scheduleModel.timeRanges.get(0).get("s"));
        model.put("e", scheduleModel.timeRanges.get(0).get("e"));
        scheduleModel.timeRanges.put(day, model);
        view.enableSpecialDay(day);
        view.setWorkStart(day, scheduleModel.timeRanges.get(day).get("s"));
        view.setWorkEnd(day, scheduleModel.timeRanges.get(day).get("e"));
        if (scheduleModel.excludedRanges.containsKey(0)) {
            insertDefaultBreak(day);
        } else {
            view.hideBreaks(day);
        }
    }

    /**
     * Returns null when the work range spans less than 120. Otherwise it places a 60-long break
     * around the range's midpoint. For example, s 540 and e 1080 give diff 540, halved to 270, so
     * the break runs from 540 + 240 = 780 to 540 + 300 = 840. Integer halving rounds odd spans
     * down.
     */
    public Map<String, Integer> computeBreak(int day) {
        //Determine break time as probably middle of scheduled work time.
        Map<String, Integer> b = new HashMap<>();
        int diff = scheduleModel.timeRanges.get(day).get("e") - scheduleModel.timeRanges.get(day).get("s");
        if (diff < 120) {
            return null;
        } else {
            diff = diff / 2;
            b.put("s", diff - 30 + scheduleModel.timeRanges.get(day).get("s"));
            b.put("e", diff + 30 + scheduleModel.timeRanges.get(day).get("s"));
        }
        return b;
    }

    /**
     * These getters assume the day has the matching entry; a missing day or key fails when the
     * Integer is unboxed.
     */
    public int getBreakEnd(int day) {
        return scheduleModel.excludedRanges.get(day).get("e");
    }

    public int getEnd(int day) {
        return scheduleModel.timeRanges.get(day).get("e");
    }

    public RepeatRule getModel() {
        return scheduleModel;
    }

    public int getBreakStart(int day) {
        return scheduleModel.excludedRanges.get(day).get("s");
    }

    public int getStart(int day) {
        return scheduleModel.timeRanges.get(day).get("s");
    }

    /**
     * Sets the day's flag to 1 and hides its special-day toggle. It then removes any day-specific
     * work range and breaks through disableDay.
     */
    public void enableDay(int day) {
        scheduleModel.dayFlags.put(day, 1);
        view.updateHolidaysLabel(scheduleModel.dayFlags);
        view.hideSpecialDayToggle(day);
        disableDay(day);
    }

    /**
     * Sets the flag to 0 and shows the toggle, leaving the day's ranges untouched.
     */
    public void turnOffDay(int day) {
        scheduleModel.dayFlags.put(day, 0);
        view.updateHolidaysLabel(scheduleModel.dayFlags);
        view.showSpecialDayToggle(day);
    }

    /**
     * Accepts only a value strictly between the day's work start and end; otherwise the model is
     * unchanged and an error is shown. The day must already have a main break.
     */
    public void setBreakEnd(int day, int i) {
        if (i > scheduleModel.timeRanges.get(day).get("s") && i < scheduleModel.timeRanges.get(day).get("e")) {
            scheduleModel.excludedRanges.get(day).put("e", i);
            view.setBreakEnd(day, scheduleModel.excludedRanges.get(day).get("e"));
        } else {
            view.showMessage(App.getAppContext().getResources().getString(R.string.settings_schedule_error_end_break_time));
        }
    }

    /**
     * An end before the start pulls the start down to the same value, leaving an empty range. If
     * the main break or any extra break then ends at or after the new end, all of that day's
     * breaks are cleared. For example, with a break ending at 780, setEnd(day, 700) clears every
     * break of that day.
     */
    public void setEnd(int day, int i) {
        if (i < scheduleModel.timeRanges.get(day).get("s")) {
            scheduleModel.timeRanges.get(day).put("e", i);
            scheduleModel.timeRanges.get(day).put("s", i);
            view.setWorkStart(day, scheduleModel.timeRanges.get(day).get("s"));
            view.setWorkEnd(day, scheduleModel.timeRanges.get(day).get("e"));
        } else {
            scheduleModel.timeRanges.get(day).put("e", i);
            view.setWorkEnd(day, scheduleModel.timeRanges.get(day).get("e"));
        }
        if (scheduleModel.excludedRanges.containsKey(day)) {
            if (scheduleModel.excludedRanges.get(day).get("e") >= i) {
                clearSchedule(day);
            } else if (scheduleModel.getExtraRanges().containsKey(day)) {
                for (Map<String, Integer> extra : scheduleModel.getExtraRanges().get(day)) {
                    if (extra.get("e") >= i) {
                        clearSchedule(day);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Uses the same strict in-range check as setBreakEnd, and it likewise needs an existing main
     * break.
     */
    public void setBreakStart(int day, int i) {
        if (i > scheduleModel.timeRanges.get(day).get("s") && i < scheduleModel.timeRanges.get(day).get("e")) {
            scheduleModel.excludedRanges.get(day).put("s", i);
            view.setBreakStart(day, scheduleModel.excludedRanges.get(day).get("s"));
        } else {
            view.showMessage(App.getAppContext().getResources().getString(R.string.settings_schedule_error_start_break_time));
        }
    }

    /**
     * Mirrors setEnd: a start after the end pushes the end up to match. A main or extra break
     * starting at or before the new start clears all of the day's breaks.
     */
    public void setStart(int day, int i) {
        if (i > scheduleModel.timeRanges.get(day).get("e")) {
            scheduleModel.timeRanges.get(day).put("s", i);
            scheduleModel.timeRanges.get(day).put("e", i);
            view.setWorkStart(day, scheduleModel.timeRanges.get(day).get("s"));
            view.setWorkEnd(day, scheduleModel.timeRanges.get(day).get("e"));
        } else {
            scheduleModel.timeRanges.get(day).put("s", i);
            view.setWorkStart(day, scheduleModel.timeRanges.get(day).get("s"));
        }
        if (scheduleModel.excludedRanges.containsKey(day)) {
            if (scheduleModel.excludedRanges.get(day).get("s") <= i) {
                clearSchedule(day);
            } else if (scheduleModel.getExtraRanges().containsKey(day)) {
                for (Map<String, Integer> extra : scheduleModel.getExtraRanges().get(day)) {
                    if (extra.get("s") <= i) {
                        clearSchedule(day);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The chosen date is stored as milliseconds read in UTC, and the view shows it through
     * TimeFormatter.
     */
    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        DateTime date = DateTime.forDateOnly(year, monthOfYear, dayOfMonth);
        scheduleModel.startTime = date.getMilliseconds(TimeZone.getTimeZone("UTC"));
        view.setWorkingPeriodStart(TimeFormatter.formatDate(scheduleModel.startTime));
    }

    /**
     * Writes nothing to the model; it resets the view and redraws it from the model. This needs
     * day 0's work range and a dayFlags entry for each of days 1 to 7, because missing entries
     * fail when unboxed.
     */
    public void save() {
        view.reset();
        view.updateHolidaysLabel(scheduleModel.dayFlags);
        view.setWorkingPeriodStart(TimeFormatter.formatDate(scheduleModel.startTime));
        view.setWorkStart(0, scheduleModel.timeRanges.get(0).get("s"));
        view.setWorkEnd(0, scheduleModel.timeRanges.get(0).get("e"));
        if (scheduleModel.excludedRanges.containsKey(0)) {
            view.showBreaks(0);
            view.setBreakStart(0, scheduleModel.excludedRanges.get(0).get("s"));
            view.setBreakEnd(0, scheduleModel.excludedRanges.get(0).get("e"));
            if (scheduleModel.getExtraRanges().containsKey(0)) {
                for (Map<String, Integer> extra : scheduleModel.getExtraRanges().get(0)) {
                    view.addBreak(0, extra);
                }
            }
        } else {
            view.hideBreaks(0);
        }

        // For each of days 1 to 7, a flag of 1 hides the special-day toggle. A day with its own
        // work range is then drawn like day 0, with any breaks; a day without one is shown
        // disabled.
        for (int i = 1; i < 8; i++) {
            if (scheduleModel.dayFlags.get(i) == 1) {
                view.hideSpecialDayToggle(i);
            } else {
                view.showSpecialDayToggle(i);
            }
            if (scheduleModel.timeRanges.containsKey(i)) {
                view.enableSpecialDay(i);
                view.setWorkStart(i, scheduleModel.timeRanges.get(i).get("s"));
                view.setWorkEnd(i, scheduleModel.timeRanges.get(i).get("e"));
                if (scheduleModel.excludedRanges.containsKey(i)) {
                    view.showBreaks(i);
                    view.setBreakStart(i, scheduleModel.excludedRanges.get(i).get("s"));
                    view.setBreakEnd(i, scheduleModel.excludedRanges.get(i).get("e"));
                    if (scheduleModel.getExtraRanges().containsKey(i)) {
                        for (Map<String, Integer> extra : scheduleModel.getExtraRanges().get(i)) {
                            view.addBreak(i, extra);
                        }
                    }
                } else {
                    view.hideBreaks(i);
                }
            } else {
                view.disableSpecialDay(i);
            }
        }
    }
}
