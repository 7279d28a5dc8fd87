/*
 * Builds a shareable text that lists free appointment start times for a calendar over a chosen run
 * of days, and shows it in an editable dialog that can be shared or copied. The constructor reads
 * the calendar's location settings (lead time, end limit, buffer, overflow, fixed start times,
 * around-events mode) into fields and then calls refreshFreeTimes. That method loads the period's
 * records grouped by day, picks one of three slot finders for each day, and writes the formatted
 * result into messageField. The click handlers change the period mode, its bounds or the slot
 * duration through the shared fields periodMode, periodFrom, periodTo, closestDays and
 * durationMinutes, then call updatePeriodViews and refreshFreeTimes again. Times of day are
 * handled as minutes from midnight, as the hour * 60 + minute arithmetic and the 1440 limit show.
 */
package net.garvotro.dialogs;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rx.functions.Action1;
import hirondelle.date4j.DateTime;
import hirondelle.date4j.DateTime.DayOverflow;
import listeners.ItemClickListener;
import app.model.ItemRecord;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.CheckableCounted;
import app.presenter.CaleventPresenter;
import rx.Observable;
import rx.Subscriber;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;
import app.util.TimeFormatter;

public class ShareFreeTimeDialog extends BaseDialog {

    /**
     * Holds the generated message, which the user may edit; both the share button and
     * copyButtonClick read its trimmed text at click time, so any edits are what get sent.
     */
    @BindView(R.id.messageField)
    EditText messageField;
    /**
     * Label that updatePeriodViews sets to the name of the active period mode.
     */
    @BindView(R.id.fieldPeriodSpinner)
    TextView fieldPeriodSpinner;
    /**
     * Start and end dates of a custom period, filled only in free_time_period mode, where
     * dateRangeLayout is the visible row.
     */
    @BindView(R.id.fieldPeriodFrom)
    TextView fieldPeriodFrom;
    @BindView(R.id.fieldPeriodTo)
    TextView fieldPeriodTo;
    /**
     * Shows the day count or the month and year; hidden in free_time_period mode.
     */
    @BindView(R.id.fieldPeriodValue)
    TextView fieldPeriodValue;
    @BindView(R.id.dateRangeLayout)
    LinearLayout dateRangeLayout;
    /**
     * Passed to the local store together with the refresh observable in refreshFreeTimes.
     */
    @BindView(R.id.loadingLayout)
    FrameLayout loadingLayout;
    @BindView(R.id.fieldDuration)
    TextView fieldDuration;

    /**
     * Start of the current local day; refreshFreeTimes and the period handlers re-read it from the
     * clock before using it, so a dialog left open past midnight works from the new date.
     */
    private DateTime today;
    /**
     * Length of the closest-days period; periodTo is set to today plus closestDays - 1 so the
     * range is inclusive, e.g. 7 gives today through today + 6.
     */
    private int closestDays = AppPreferences.getFreeTimePeriod();
    /**
     * Length in minutes of every offered slot; each slot finder tests the window [start, start +
     * durationMinutes).
     */
    private int durationMinutes = AppPreferences.getFreeTimeDuration();
    /**
     * Menu item id of the active period mode: free_time_for_closest, free_time_month or
     * free_time_period.
     */
    private int periodMode = R.id.free_time_for_closest;
    /**
     * Assigns today as a side effect; periodTo below reads today, so this field must stay declared
     * before it, since field initializers run in textual order.
     */
    private DateTime periodFrom = (today = DateTime.today(TimeZone.getDefault())).plusDays(0);
    private DateTime periodTo = today.plusDays(closestDays - 1);
    private String[] weekDayNames = App.getAppContext().getResources().getStringArray(R.array.nameOfWeekDayFull);
    private String[] monthNames = App.getAppContext().getResources().getStringArray(R.array.nameOfMonth1_12);
    /**
     * Day currently processed by the loop in refreshFreeTimes; only that method writes and reads
     * it.
     */
    private DateTime selectedDay;
    /**
     * Records of the period keyed by getTimestamp, looked up per day by the UTC milliseconds of
     * that day's start; rebuilt only when refreshFreeTimes is called with reloadEntryDays true.
     */
    private HashMap<Long, List<ItemRecord>> eventsByDay;
    /**
     * Fixed allowed start minutes parsed from the location's semicolon-separated list; when
     * non-empty, only these are tested, and the grid and around-events modes are not used.
     */
    private List<Integer> selectedStarts = new ArrayList<>();
    /**
     * When true and no fixed starts are set, slots are offered only directly before or after
     * events.
     */
    private boolean hasInterval = false;
    private String dayShortLabel = App.getAppContext().getResources().getString(R.string.string_short_day);
    private String messageText;
    /**
     * Calendar link appended under the times; stays empty for an inactive calendar, which leaves
     * the footer out.
     */
    private String footerText = "";
    private boolean isExisting = false;
    /**
     * Lead time in minutes that must pass before the first offered slot; 1 for an inactive
     * calendar.
     */
    private int startOffset;
    /**
     * UTC milliseconds of the first day that may no longer be offered; the day loop stops at it.
     */
    private Long endTime;
    /**
     * When false, a slot must end by the day's work end; when true it only has to start before it.
     */
    private boolean allowOverflow;
    /**
     * Padding added on both sides of each titled event of type one when testing for collisions.
     */
    private int bufferMinutes;
    private CaleventPresenter shareModel;

    /**
     * Reads the calendar settings into fields before inflating the view, because refreshFreeTimes,
     * called before the AlertDialog is built, reads them and writes into the bound views.
     */
    public ShareFreeTimeDialog(BaseActivity activity, CaleventPresenter periodPresenter2) {
        super(activity);
        shareModel = periodPresenter2;
        isExisting = periodPresenter2.getCalendar().isActive();
        allowOverflow = shareModel.getCalendar().getLocation().isOverflowAllowed();
        bufferMinutes = shareModel.getCalendar()
                                                             .getLocation()
                                                             .getBufferMinutes();
        startOffset = !isExisting ? 1 : shareModel.getCalendar().getLocation().getOffsetStart().intValue();
        // Inactive calendar: today + 730 days. Active calendar: the fixed end date if it is
        // non-zero, otherwise today plus the configured day count, always as UTC milliseconds.
        endTime = !isExisting ? today.plusDays(730).getMilliseconds(TimeZone.getTimeZone("UTC")) : (shareModel.getCalendar().getLocation().getOffsetEndDate().longValue() != 0 ? shareModel.getCalendar().getLocation().getOffsetEndDate() : today.plusDays(shareModel.getCalendar().getLocation().getOffsetEndDays()).getMilliseconds(TimeZone.getTimeZone("UTC")));
        if (isExisting) {
            footerText = shareModel.getCalendar().getTagUrl();
        }
        if (isExisting && !shareModel.getCalendar().getLocation().getOnlineStaticTimes().isEmpty()) {
            // Each part must parse as an integer minute of the day; a non-numeric part makes
            // parseInt throw out of the constructor.
            String[] starts = shareModel.getCalendar().getLocation().getOnlineStaticTimes().split(";");
            for (String startHour : starts) {
                selectedStarts.add(Integer.parseInt(startHour));
            }
        }
        hasInterval = isExisting && shareModel.getCalendar().getLocation().getAroundEvents() != 0;
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.layout_dialog_share_free_time, null);
        contentView = dialogView;
        // Binding must come before the setText calls below and before refreshFreeTimes, since all
        // of them use the bound fields.
        ButterKnife.bind(this, dialogView);
        fieldDuration.setText(TimeFormatter.formatDuration(durationMinutes));
        fieldPeriodValue.setText(closestDays + " " + dayShortLabel);
        messageField.setFilters(AppUtils.defaultInputFilters);
        // This first run loads the records, so later refreshes that pass false can reuse
        // eventsByDay.
        refreshFreeTimes(true);
        dialog = new AlertDialog.Builder(this.activity, R.style.MyAlertDialogTheme).setView(dialogView)
                                                             .setPositiveButton(R.string.string_share, new DialogInterface.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(DialogInterface dialog, int which) {
                                                                     messageText = messageField.getText().toString().trim();
                                                                     AppUtils.shareText(ShareFreeTimeDialog.this.activity, messageText);
                                                                 }
                                                             })
                                                             .setNegativeButton(R.string.string_cancel, null)
                                                             .setCancelable(false)
                                                             .create();
    }

    /**
     * Result of a collision search: found stays false until setRange stores the colliding range's
     * start and end minutes.
     */
    private class FreeSlot {
        private boolean found = false;
        private int start = 0;
        private int end = 0;

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public boolean isFound() {
            return found;
        }

        public void setRange(int start, int end) {
            this.found = true;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Returns the first range in dayHighlights, keyed "s" and "e", that overlaps the half-open
     * window [checkStart, checkEnd). The comparisons are strict, so ranges that only touch the
     * window pass: window 600-660 against range 660-720 gives 600 < 720, but 660 < 660 is false,
     * so there is no overlap.
     */
    private FreeSlot findOverlappingRange(int checkStart, int checkEnd, List<Map<String, Integer>> dayHighlights) {
        FreeSlot freeSlot = new FreeSlot();
        if (dayHighlights.size() > 0) {
            for (Map<String, Integer> range : dayHighlights) {
                if (checkStart < range.get("e") && range.get("s") < checkEnd) {
                    freeSlot.setRange(range.get("s"), range.get("e"));
                    break;
                }
            }
        }
        return freeSlot;
    }

    /**
     * Same test against records of type one, whose span runs from getCount() to getEnd() and is
     * widened by bufferMinutes on both sides unless the title is empty. With an event 600-660 and
     * buffer 15, the window 660-690 collides because 660 < 675 and 585 < 690, and the returned
     * range is 585-675. Other record types never block.
     */
    private FreeSlot findBlockingEvent(int checkStart, int checkEnd, List<ItemRecord> events) {
        FreeSlot freeSlot = new FreeSlot();
        if (events.size() > 0) {
            for (ItemRecord event : events) {
                if (event.isTypeOne()) {
                    int ofs = event.isTitleEmpty() ? 0 : bufferMinutes;
                    if (checkStart < event.getEnd() + ofs && event.getCount() - ofs < checkEnd) {
                        freeSlot.setRange(event.getCount() - ofs, event.getEnd() + ofs);
                        break;
                    }
                }
            }
        }
        return freeSlot;
    }

    /**
     * Walks candidate starts from workStart in steps of increment and keeps each whose window hits
     * no event and no schedule range. Example: work 540-1020, duration 60, step 30, one event
     * 600-660 without buffer. 540 is kept, 570 collides and jumps to 660, 660 through 960 are kept
     * every 30, and 990 would end at 1050, so the scan jumps to 1020 and stops.
     */
    private List<Integer> collectFreeStarts(int workStart, int workEnd, List<Map<String, Integer>> daySchedule, List<ItemRecord> dayNotifications, int increment) {
        List<Integer> freeStarts = new ArrayList<>();
        int checkStart = workStart;
        while (checkStart < workEnd) {
            FreeSlot freeSlot;
            int shift = 0;
            boolean overlap = false;
            freeSlot = findBlockingEvent(checkStart, checkStart + durationMinutes, dayNotifications);
            if (freeSlot.isFound()) {
                shift = freeSlot.getEnd();
                overlap = true;
            }
            if (!overlap) {
                freeSlot = findOverlappingRange(checkStart, checkStart + durationMinutes, daySchedule);
                if (freeSlot.isFound()) {
                    shift = freeSlot.getEnd();
                    overlap = true;
                }
            }
            // A fitting start whose end passes workEnd ends the scan when overflow is off, since
            // every later start would end even later.
            if (!overlap && checkStart + durationMinutes > workEnd && !allowOverflow) {
                shift = workEnd;
                overlap = true;
            }
            if (!overlap) {
                freeStarts.add(checkStart);
            } else {
                // Subtracting increment cancels the step below, so the next candidate is exactly
                // the colliding range's end, which always lies past checkStart. After a jump the
                // grid follows that end, not workStart, e.g. an end at 675 gives 675, 705 and so
                // on.
                checkStart = shift - increment;
            }
            checkStart += increment;
        }
        return freeStarts;
    }

    /**
     * Tests only the given starts, in their given order, with the same three checks as
     * collectFreeStarts. Starts outside [workStart, workEnd) are dropped without testing, and
     * nothing is shifted.
     */
    private List<Integer> filterFreeStarts(int workStart, int workEnd, List<Map<String, Integer>> daySchedule, List<ItemRecord> dayNotifications, List<Integer> allowedStarts) {
        List<Integer> freeStarts = new ArrayList<>();
        for (int i = 0; i < allowedStarts.size(); i++) {
            FreeSlot freeSlot;
            int checkStart = allowedStarts.get(i);
            boolean overlap = false;
            if (checkStart < workStart || checkStart >= workEnd) {
                continue;
            }
            freeSlot = findBlockingEvent(checkStart, checkStart + durationMinutes, dayNotifications);
            if (freeSlot.isFound()) {
                overlap = true;
            }
            if (!overlap) {
                freeSlot = findOverlappingRange(checkStart, checkStart + durationMinutes, daySchedule);
                if (freeSlot.isFound()) {
                    overlap = true;
                }
            }
            if (!overlap && checkStart + durationMinutes > workEnd && !allowOverflow) {
                overlap = true;
            }
            if (!overlap) {
                freeStarts.add(checkStart);
            }
        }
        return freeStarts;
    }

    /**
     * Offers starts next to events: for each event of type one, one slot that ends at the event's
     * buffered start and one that begins at its buffered end. Example: event 600-660, buffer 10,
     * duration 30 gives candidates 560 and 670. The candidates keep event-list order and are then
     * checked by filterFreeStarts against all events and ranges.
     */
    private List<Integer> collectStartsAroundEvents(int workStart, int workEnd, List<Map<String, Integer>> daySchedule, List<ItemRecord> dayNotifications, int increment) {
        // When no buffered event of type one touches the whole window, there is nothing to place
        // slots around, so the plain grid scan is used instead.
        if (dayNotifications.size() == 0 || !findBlockingEvent(workStart, workEnd, dayNotifications).isFound()) {
            return collectFreeStarts(workStart, workEnd, daySchedule, dayNotifications, increment);
        }
        List<Integer> allowedStarts = new ArrayList<>();
        for (int i = 0; i < dayNotifications.size(); i++) {
            FreeSlot freeSlot;
            boolean overlap = true;
            ItemRecord event = dayNotifications.get(i);
            if (event.isTypeOne()) {
                int ofs = event.isTitleEmpty() ? 0 : bufferMinutes, start = event.getCount() - ofs - durationMinutes;
                // Moves the before-slot earlier until it clears every schedule range: on a hit it
                // is placed to end at that range's start and checked again.
                while (overlap) {
                    freeSlot = findOverlappingRange(start, start + durationMinutes, daySchedule);
                    if (freeSlot.isFound()) {
                        start = freeSlot.getStart() - durationMinutes;
                    } else {
                        overlap = false;
                    }
                }
                // contains keeps a single copy of a start produced twice, such as the end slot of
                // one event that equals the start slot of the next.
                if (start >= workStart && start < workEnd && !allowedStarts.contains(start)) {
                    allowedStarts.add(start);
                }
                start = event.getEnd() + ofs;
                overlap = true;
                // Moves the after-slot later past each schedule range it hits by starting it at
                // that range's end.
                while (overlap) {
                    freeSlot = findOverlappingRange(start, start + durationMinutes, daySchedule);
                    if (freeSlot.isFound()) {
                        start = freeSlot.getEnd();
                    } else {
                        overlap = false;
                    }
                }
                if (start >= workStart && start < workEnd && !allowedStarts.contains(start)) {
                    allowedStarts.add(start);
                }
            }
        }
        return filterFreeStarts(workStart, workEnd, daySchedule, dayNotifications, allowedStarts);
    }

    /**
     * Computes and formats the free times inside an Observable handed to the local store together
     * with loadingLayout; the callback puts the finished text into messageField. Pass false only
     * when the period is unchanged, since eventsByDay is then reused as it is; a duration change
     * needs no reload.
     */
    private void refreshFreeTimes(final boolean reloadEntryDays) {
        Action1<SpannableStringBuilder> callback = new Action1<SpannableStringBuilder>() {
            @Override
            public void call(SpannableStringBuilder messageText) {
                messageField.setText(messageText);
            }
        };
        Observable<SpannableStringBuilder> observable = Observable.create(new Observable.OnSubscribe<SpannableStringBuilder>() {
            @Override
            public void call(Subscriber<? super SpannableStringBuilder> subscriber) {
                SpannableStringBuilder messageText = new SpannableStringBuilder();
                try {
                    SpannableStringBuilder timeResult = new SpannableStringBuilder();
                    if (reloadEntryDays) {
                        // Groups records by getTimestamp so that each day's list can be found
                        // below by the UTC milliseconds of the day's start.
                        eventsByDay = new HashMap<>();
                        List<ItemRecord> events = SessionManager.getInstance()
                                                               .getContactRepository()
                                                               .findByDateRangeAndMaster(periodFrom.getMilliseconds(TimeZone.getTimeZone("UTC")), periodTo.getMilliseconds(TimeZone.getTimeZone("UTC")), shareModel.getCalendar());
                        for (ItemRecord entry : events) {
                            if (!eventsByDay.containsKey(entry.getTimestamp())) {
                                eventsByDay.put(entry.getTimestamp(), new ArrayList<ItemRecord>());
                            }
                            eventsByDay.get(entry.getTimestamp()).add(entry);
                        }
                    }
                    // skipMinutes is the lead time still to pass before a slot may start; it is
                    // carried from one day to the next.
                    int skipMinutes = startOffset;
                    int days = periodFrom.numDaysFrom(periodTo), skipStart = 0;
                    today = DateTime.today(TimeZone.getDefault());
                    DateTime needNow = DateTime.now(TimeZone.getDefault());
                    // For a start day in the future, the minutes already left until its midnight
                    // count toward the lead: a lead of 120 with 90 minutes left until midnight
                    // leaves 30 to skip on that day.
                    if (periodFrom.gt(needNow)) {
                        int skipDiff = (int) ((periodFrom.getMilliseconds(TimeZone.getDefault()) - needNow.getMilliseconds(TimeZone.getDefault())) / 60000L);
                        if (skipDiff >= skipMinutes) {
                            skipMinutes = 0;
                        } else {
                            skipMinutes -= skipDiff;
                        }
                    } else if (periodFrom.equals(today)) {
                        skipStart = needNow.getHour() * 60 + needNow.getMinute();
                    }
                    // numDaysFrom gives the difference in days, so i <= days covers both the first
                    // and the last day.
                    for (int i = 0; i <= days; i++) {
                        selectedDay = periodFrom.plusDays(i);
                        int timeStep = shareModel.getCalendar().getLocation().getSlotLengthFor(selectedDay.getWeekDay());
                        // daySchedule supplies the working bounds "s" and "e"; daySchedule_
                        // collects the blocking ranges, the highlight plus the work-hour list, and
                        // stays empty when there is no highlight.
                        Map<String, Integer> daySchedule = shareModel.getDayColors(selectedDay);
                        Map<String, Integer> scheduleItem = shareModel.getDayHighlight(selectedDay);
                        List<Map<String, Integer>> daySchedule_ = new ArrayList<>();
                        if (scheduleItem != null) {
                            daySchedule_.add(scheduleItem);
                            List<Map<String, Integer>> availability_ = shareModel.getWorkHours(selectedDay);
                            if (availability_ != null) {
                                daySchedule_.addAll(availability_);
                            }
                        }
                        int workStart = daySchedule.get("s"), workEnd = daySchedule.get("e");
                        // first start of the day in minutes, shifted by the remaining lead time and aligned to the time step
                        int firstStart;
                        // Example: at 22:00 (1320) with a lead of 180, the first day gives 1500,
                        // which is over 1440, so 120 minutes are used up and 60 remain; the next
                        // day then starts at 60.
                        if (skipMinutes > 0) {
                            int dayStart = i == 0 ? skipStart : 0;
                            firstStart = dayStart + skipMinutes;
                            if (firstStart > 1440) {
                                skipMinutes -= 1440 - dayStart;
                                continue;
                            }
                            // The lead ends inside this day but after work hours, so the day
                            // offers nothing and the following days need no skip.
                            if (firstStart >= workEnd) {
                                skipMinutes = 0;
                                continue;
                            }
                            skipMinutes = 0;
                            // Rounds up to the next step counted from workStart: workStart 540,
                            // step 30 and firstStart 610 give rem 10 and a first start of 630.
                            if (firstStart > workStart) {
                                int rem = (firstStart - workStart) % timeStep;
                                if (rem > 0) {
                                    firstStart += timeStep - rem;
                                }
                            } else {
                                firstStart = workStart;
                            }
                        } else {
                            firstStart = workStart;
                        }
                        // Days ascend, so the first day at or past endTime ends the whole scan.
                        if (selectedDay.getMilliseconds(TimeZone.getTimeZone("UTC")) >= endTime) {
                            break;
                        }
                        if (shareModel.isDayBlocked(selectedDay)) {
                            continue;
                        }
                        Long timestamp = selectedDay.getMilliseconds(TimeZone.getTimeZone("UTC"));
                        List<ItemRecord> dayRecords = eventsByDay.containsKey(timestamp) ? eventsByDay.get(timestamp) : new ArrayList<ItemRecord>();
                        List<Integer> freeStarts;
                        // Fixed start times take precedence over around-events mode, which takes
                        // precedence over the plain grid.
                        if (!selectedStarts.isEmpty()) {
                            freeStarts = filterFreeStarts(firstStart, workEnd, daySchedule_, dayRecords, selectedStarts);
                        } else if (hasInterval) {
                            freeStarts = collectStartsAroundEvents(firstStart, workEnd, daySchedule_, dayRecords, timeStep);
                        } else {
                            freeStarts = collectFreeStarts(firstStart, workEnd, daySchedule_, dayRecords, timeStep);
                        }
                        if (freeStarts.size() > 0) {
                            timeResult.append(TimeFormatter.formatDate(selectedDay.getMilliseconds(TimeZone.getTimeZone("UTC"))));
                            timeResult.append(" (");
                            timeResult.append(weekDayNames[selectedDay.getWeekDay()]);
                            timeResult.append(") ");
                            timeResult.append("\n");
                            for (Integer startTime : freeStarts) {
                                timeResult.append(TimeFormatter.formatTime(startTime));
                                timeResult.append(", ");
                            }
                            // Drops the final ", " after the last time of the day.
                            timeResult.delete(timeResult.length() - 2, timeResult.length());
                            timeResult.append("\n\n");
                        }
                    }
                    // remove last breaks
                    if (timeResult.length() > 0) {
                        timeResult.delete(timeResult.length() - 2, timeResult.length());
                    }
                    messageText.append(App.getAppContext().getResources().getString(R.string.string_free_time_for_event));
                    // The header names the period by mode; free_time_period lists both custom
                    // dates.
                    if (periodMode == R.id.free_time_for_closest) {
                        messageText.append(" ");
                        messageText.append(App.getAppContext().getResources().getString(R.string.ft_dialog_msg_for_closest));
                        messageText.append(" ");
                        messageText.append(String.valueOf(closestDays));
                        messageText.append(" ");
                        messageText.append(dayShortLabel);
                    } else if (periodMode == R.id.free_time_month) {
                        messageText.append(" ");
                        messageText.append(App.getAppContext().getResources().getString(R.string.ft_dialog_msg_for_month));
                        messageText.append(" ");
                        messageText.append(monthNames[periodFrom.getMonth()]);
                        messageText.append(" ");
                        messageText.append(String.valueOf(periodFrom.getYear()));
                    } else if (periodMode == R.id.free_time_period) {
                        messageText.append(" ");
                        messageText.append(App.getAppContext().getResources().getString(R.string.string_from_time));
                        messageText.append(" ");
                        messageText.append(TimeFormatter.formatCustomDate(periodFrom.getMilliseconds(TimeZone.getTimeZone("UTC"))));
                        messageText.append(" ");
                        messageText.append(App.getAppContext().getResources().getString(R.string.string_to_time));
                        messageText.append(" ");
                        messageText.append(TimeFormatter.formatCustomDate(periodTo.getMilliseconds(TimeZone.getTimeZone("UTC"))));
                    }
                    messageText.append("\n\n");
                    // When no day has a slot, a fixed notice replaces the list.
                    if (timeResult.length() > 0) {
                        messageText.append(timeResult);
                    } else {
                        messageText.append(App.getAppContext().getResources().getString(R.string.ft_dialog_no_time));
                    }
                    if (!footerText.isEmpty()) {
                        messageText.append("\n\n");
                        messageText.append(App.getAppContext().getResources().getString(R.string.ft_dialog_msg_footer));
                        messageText.append(": ");
                        messageText.append(footerText);
                    }
                    subscriber.onNext(messageText);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
        SessionManager.getInstance().getLocalStore().execute(loadingLayout, observable, callback);
    }

    /**
     * Shows either the single value field or the date range row, depending on periodMode, and
     * fills them from the current period fields; call it after changing periodFrom, periodTo,
     * closestDays or periodMode.
     */
    private void updatePeriodViews() {
        switch (periodMode) {
            case R.id.free_time_for_closest: {
                fieldPeriodValue.setVisibility(View.VISIBLE);
                dateRangeLayout.setVisibility(View.GONE);
                fieldPeriodValue.setText(closestDays + " " + dayShortLabel);
                fieldPeriodSpinner.setText(R.string.ft_dialog_menu_for_closest);
                break;
            }
            case R.id.free_time_month: {
                fieldPeriodValue.setVisibility(View.VISIBLE);
                dateRangeLayout.setVisibility(View.GONE);
                fieldPeriodValue.setText(monthNames[periodFrom.getMonth()] + " " + periodFrom.getYear());
                fieldPeriodSpinner.setText(R.string.string_month);
                break;
            }
            case R.id.free_time_period: {
                fieldPeriodValue.setVisibility(View.GONE);
                dateRangeLayout.setVisibility(View.VISIBLE);
                fieldPeriodFrom.setText(TimeFormatter.formatCustomDate(periodFrom.getMilliseconds(TimeZone.getTimeZone("UTC"))));
                fieldPeriodTo.setText(TimeFormatter.formatCustomDate(periodTo.getMilliseconds(TimeZone.getTimeZone("UTC"))));
                fieldPeriodSpinner.setText(R.string.string_period);
                break;
            }
        }
    }

    /**
     * Copies the current message text, including any edits, to the clipboard under the share label
     * and confirms with a toast.
     */
    @OnClick
    void copyButtonClick(View view) {
        try {
            messageText = messageField.getText().toString().trim();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(activity.getResources().getString(R.string.string_share), messageText);
            clipboard.setPrimaryClip(clip);
            NotificationHelper.showToast(activity.getResources().getString(R.string.string_text_copied));
        } catch (Exception e) {

        }
    }

    @Override
    public void showDialog() {
        showCompact();
    }

    @OnClick
    void fieldDurationClick(View view) {
        Dialogs.showTimePicker(activity, durationMinutes, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The picker's hours and minutes are read as a length, so 1:30 gives 90 minutes;
                // anything under 10 is raised to 10.
                int newDuration = hourOfDay * 60 + minute;
                if (newDuration < 10) {
                    newDuration = 10;
                }
                // Only a real change triggers a refresh. It reuses the loaded records, since they
                // do not depend on duration, and the value is stored for the next dialog.
                if (newDuration != durationMinutes) {
                    durationMinutes = newDuration;
                    fieldDuration.setText(TimeFormatter.formatDuration(durationMinutes));
                    refreshFreeTimes(false);
                    AppPreferences.setFreeTimeDuration(durationMinutes);
                }
            }
        });
    }

    @OnClick
    void fieldPeriodFromClick(View view) {
        // Android date pickers count months from 0 and date4j from 1, hence the - 1 here and the +
        // 1 in the listener.
        Dialogs.showDatePicker(activity, periodFrom.getYear(), periodFrom.getMonth() - 1, periodFrom.getDay(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                DateTime periodFrom_ = DateTime.forDateOnly(year, month + 1, dayOfMonth);
                today = DateTime.today(TimeZone.getDefault());
                // A date before today is replaced by today, and periodTo is moved up when needed
                // so the range never runs backwards.
                periodFrom = today.gt(periodFrom_) ? today.plusDays(0) : periodFrom_;
                if (periodFrom.gt(periodTo)) {
                    periodTo = periodFrom.plusDays(0);
                }
                updatePeriodViews();
                refreshFreeTimes(true);
            }
        });
    }

    @OnClick
    void fieldPeriodSpinnerClick(View view) {
        // Choosing month covers today through the last day of this month, and choosing closest
        // days covers closestDays days from today. Choosing the custom period keeps the current
        // range.
        final PopupMenu popup = new PopupMenu(activity, fieldPeriodSpinner, Gravity.NO_GRAVITY, R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.free_time_period_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (periodMode != item.getItemId()) {
                    periodMode = item.getItemId();
                    switch (periodMode) {
                        case R.id.free_time_month: {
                            today = DateTime.today(TimeZone.getDefault());
                            periodFrom = today.plusDays(0);
                            // Takes the start of the month's last day, so periodTo stays a date
                            // without a time part like the other period values.
                            periodTo = periodFrom.getEndOfMonth().getStartOfDay();
                            break;
                        }
                        case R.id.free_time_for_closest: {
                            today = DateTime.today(TimeZone.getDefault());
                            periodFrom = today.plusDays(0);
                            periodTo = today.plusDays(closestDays - 1);
                            break;
                        }
                    }
                    updatePeriodViews();
                    refreshFreeTimes(true);
                }
                // Returns true even when the already active mode is picked, which changes nothing.
                return true;
            }
        });
        popup.show();
    }

    @OnClick
    void fieldPeriodToClick(View view) {
        Dialogs.showDatePicker(activity, periodTo.getYear(), periodTo.getMonth() - 1, periodTo.getDay(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                DateTime periodTo_ = DateTime.forDateOnly(year, month + 1, dayOfMonth);
                // An end before periodFrom is replaced by periodFrom, giving a one-day period.
                periodTo = periodFrom.gt(periodTo_) ? periodFrom.plusDays(0) : periodTo_;
                updatePeriodViews();
                refreshFreeTimes(true);
            }
        });
    }

    @OnClick
    void periodForShareLayoutClick(View view) {
        // Closest mode offers 1 to 60 days with the current count checked; month mode offers the
        // current month and the 11 after it. In custom period mode this handler does nothing.
        if (periodMode == R.id.free_time_for_closest) {
            final ArrayList<CheckableCounted> units = new ArrayList<>();
            for (int i = 1; i <= 60; i++) {
                units.add(new CheckableCounted(i + " " + dayShortLabel, i, closestDays == i));
            }
            new SingleChoiceDialog(activity, R.string.ft_dialog_menu_for_closest, units, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Only a changed count resets the period to start today and stores the count
                    // for the next dialog.
                    int newValue = units.get(position).getCount();
                    if (newValue != closestDays) {
                        closestDays = newValue;
                        today = DateTime.today(TimeZone.getDefault());
                        periodFrom = today.plusDays(0);
                        periodTo = today.plusDays(closestDays - 1);
                        updatePeriodViews();
                        refreshFreeTimes(true);
                        AppPreferences.setFreeTimePeriod(closestDays);
                    }
                }
            }).showDialog();
        } else if (periodMode == R.id.free_time_month) {
            final ArrayList<CheckableCounted> units = new ArrayList<>();
            DateTime first = DateTime.today(TimeZone.getDefault()).getStartOfMonth();
            for (int i = 0; i < 12; i++) {
                // Each item's count holds the month offset from this month, which the listener
                // adds again to rebuild the chosen month.
                DateTime first_ = first.plus(0, i, 0, 0, 0, 0, 0, DayOverflow.FirstDay);
                units.add(new CheckableCounted(monthNames[first_.getMonth()] + " " + first_.getYear(), i, first_.equals(periodFrom.getStartOfMonth())));
            }
            new SingleChoiceDialog(activity, R.string.string_month, units, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    int month = units.get(position).getCount();
                    DateTime first = DateTime.today(TimeZone.getDefault()).getStartOfMonth();
                    DateTime periodFrom_ = first.plus(0, month, 0, 0, 0, 0, 0, DayOverflow.FirstDay);
                    if (!periodFrom.getStartOfMonth().equals(periodFrom_)) {
                        today = DateTime.today(TimeZone.getDefault());
                        // Picking the current month starts the period at today rather than the
                        // 1st, so days before today are left out.
                        periodFrom = today.gt(periodFrom_) ? today : periodFrom_;
                        periodTo = periodFrom.getEndOfMonth().getStartOfDay();
                        updatePeriodViews();
                        refreshFreeTimes(true);
                    }
                }
            }).showDialog();
        }
    }
}
