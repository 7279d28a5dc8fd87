/*
 * Edits one date's override of the working schedule, held in a RangeCounter: either the day-level
 * switch (the enabled flag) or custom work hours (min/max value, in minutes of the day) with an
 * optional break (lower/upper limit). The constructor either clones the passed entry or creates a
 * new one for the date, then calls initViews. initViews sets the starting switch state from that
 * entry and attaches listeners that change the entry as switches flip and time pickers return. The
 * save button decides whether to store the entry as active, store it as deactivated, or drop it.
 * It then updates the calendar's day cache, reminders and widgets.
 */
package net.garvotro.dialogs;

import android.app.TimePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Map;
import java.util.TimeZone;

import net.garvotro.R;
import listeners.ResultCallback;
import app.data.SpecialScheduleDao;
import app.model.RangeCounter;
import app.presenter.CaleventPresenter;
import hirondelle.date4j.DateTime;
import app.ui.BaseActivity;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;
import app.util.TimeFormatter;
import app.util.WidgetUpdater;

public class SpecialScheduleDialog extends BaseDialog<RangeCounter> {

    @BindView(R.id.scheduleLayout)
    LinearLayout scheduleLayout;
    @BindView(R.id.holidayLayout)
    LinearLayout holidayLayout;
    @BindView(R.id.scheduleBodyLayout)
    LinearLayout scheduleBodyLayout;
    @BindView(R.id.layout_break_none)
    LinearLayout layout_break_none;
    @BindView(R.id.layout_break_time)
    LinearLayout layout_break_time;
    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.holidaySwitcher)
    SwitchCompat holidaySwitcher;
    @BindView(R.id.scheduleSwitcher)
    SwitchCompat scheduleSwitcher;
    @BindView(R.id.switch_break_time)
    SwitchCompat switch_break_time;
    @BindView(R.id.break_time_from)
    TextView break_time_from;
    @BindView(R.id.break_time_to)
    TextView break_time_to;
    @BindView(R.id.work_time_from)
    TextView work_time_from;
    @BindView(R.id.work_time_to)
    TextView work_time_to;

    /**
     * DAO taken from the session manager's notification repository; the save handler inserts the
     * entry through it in both the active and the deactivated case.
     */
    private SpecialScheduleDao scheduleRepository;
    /**
     * True only when the constructor got no entry. On save, a new entry that ends up matching the
     * calendar default is not stored at all.
     */
    private boolean isNewSchedule;
    private DateTime date;
    private CaleventPresenter scheduleManager;
    /**
     * The calendar's default for this date, read once in the constructor. It sets the starting
     * switch state for new entries and is compared against the enabled flag on save.
     */
    private boolean isWorkingDay;

    /**
     * scheduleEntry may be null; a fresh entry is then built for the date's UTC milliseconds and
     * the calendar id.
     */
    public SpecialScheduleDialog(BaseActivity activity, CaleventPresenter scheduleManager, RangeCounter scheduleEntry, DateTime date) {
        super(activity, scheduleEntry);
        scheduleRepository = SessionManager.getInstance().getNotificationRepository();
        isNewSchedule = false;
        this.scheduleManager = scheduleManager;
        this.date = date;
        this.isWorkingDay = scheduleManager.isWorkingDay(date);
        if (data == null) {
            data = new RangeCounter(date.getMilliseconds(TimeZone.getTimeZone("UTC")), this.scheduleManager.getCalendar().getId());
            isNewSchedule = true;
        } else {
            // Edits go to the object returned by clone() rather than to the passed entry
            // reference.
            data = data.clone();
        }
        initViews();
        setupDialog(R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean show = true;
                // A break whose end is not after its start is dropped before saving. For example,
                // lower 780 and upper 780 give 0, so both limits become -1.
                if (data.hasLowerLimit() && data.getUpperLimit() - data.getLowerLimit() <= 0) {
                    data.setLowerLimit(-1);
                    data.setUpperLimit(-1);
                }
                // Stores the entry as active when the enabled flag differs from the calendar's
                // working-day default (an XOR of the two) or when custom hours are set. For
                // example, on a working day with enabled false, the first clause fails but the
                // second holds, so it saves.
                if ((data.isEnabled() && !isWorkingDay) || (!data.isEnabled() && isWorkingDay) || data.hasMinValue()) {
                    // The ranges are built and the entry is activated and marked before the
                    // insert, so the stored row and the cached day carry that state.
                    data.buildRanges();
                    data.activate();
                    data.recordHit();
                    scheduleRepository.insert(data);
                    scheduleManager.putDayCache(data, true);
                } else {
                    // A new entry that matches the default needs no row, and show=false skips the
                    // callback and refresh below.
                    if (isNewSchedule) {
                        show = false;
                    } else {
                        // An existing entry that now matches the default is kept as a deactivated
                        // row and taken out of the day cache, not deleted.
                        data.deactivate();
                        data.recordHit();
                        scheduleRepository.insert(data);
                        scheduleManager.removeDayCache(data);
                    }
                }
                if (show) {
                    if (callback != null) {
                        // The callback gets null rather than the entry, so listeners must reload
                        // from the cache or repository.
                        callback.onResult(null);
                    }
                    SessionManager.getInstance().applyReminderSettings(true, false, scheduleManager.getCalendar().isActive());
                    WidgetUpdater.markWidgetsDirty();
                }
                // close runs on every path, including when nothing was saved.
                close();
            }
        });
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_special_schedule, null);
        ButterKnife.bind(this, contentView);
        titleField.setText(TimeFormatter.formatDate(data.getTimestamp()));
        // Three starting states. First, the day switch is on when the active entry is enabled, or
        // when a new entry falls on a working day. Second, the custom-hours view is shown when the
        // active entry has custom hours. Otherwise both switches stay off.
        if ((data.isActive() && data.isEnabled()) || (isNewSchedule && isWorkingDay)) {
            scheduleLayout.setVisibility(View.GONE);
            holidaySwitcher.setChecked(true);
            data.setEnabled(true);
        } else if (data.isActive() && data.hasMinValue()) {
            holidayLayout.setVisibility(View.GONE);
            scheduleSwitcher.setChecked(true);
            scheduleBodyLayout.setVisibility(View.VISIBLE);
            updateWorkTimes();
            if (data.hasLowerLimit()) {
                layout_break_none.setVisibility(View.GONE);
                layout_break_time.setVisibility(View.VISIBLE);
                switch_break_time.setChecked(true);
                updateBreakTimes();
            } else {
                layout_break_none.setVisibility(View.VISIBLE);
                layout_break_time.setVisibility(View.GONE);
            }
        }
        // The listeners are attached only after the initial setChecked calls, so setting up the
        // starting state does not run their clearing side effects.
        holidaySwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    scheduleLayout.setVisibility(View.GONE);
                    data.setEnabled(true);
                    // Turning the day switch on clears any custom hours and break, so stale values
                    // cannot reach the save check.
                    data.clearRange();
                    data.clearLimits();
                } else {
                    scheduleLayout.setVisibility(View.VISIBLE);
                    data.setEnabled(false);
                }
            }
        });
        scheduleSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    data.setEnabled(false);
                    holidayLayout.setVisibility(View.GONE);
                    scheduleBodyLayout.setVisibility(View.VISIBLE);
                    // Custom hours start from the calendar's defaults for the date, read from the
                    // "s" and "e" entries of the returned maps.
                    Map<String, Integer> dayTimes = scheduleManager.getDefaultColors(date);
                    data.setMinValue(dayTimes.get("s"));
                    data.setMaxValue(dayTimes.get("e"));
                    updateWorkTimes();
                    Map<String, Integer> breakTimes = scheduleManager.getDefaultHighlight(date);
                    if (breakTimes != null) {
                        layout_break_none.setVisibility(View.GONE);
                        layout_break_time.setVisibility(View.VISIBLE);
                        // setChecked(true) fires the break listener, which computes a midpoint
                        // break. The defaults on the next lines are set afterwards, so they
                        // replace that value.
                        switch_break_time.setChecked(true);
                        data.setLowerLimit(breakTimes.get("s"));
                        data.setUpperLimit(breakTimes.get("e"));
                        updateBreakTimes();
                    } else {
                        // A null break map means the date has no default break, so the limits are
                        // set to -1 (no break).
                        layout_break_none.setVisibility(View.VISIBLE);
                        layout_break_time.setVisibility(View.GONE);
                        data.setLowerLimit(-1);
                        data.setUpperLimit(-1);
                     }
                } else {
                    holidayLayout.setVisibility(View.VISIBLE);
                    scheduleBodyLayout.setVisibility(View.GONE);
                    data.clearLimits();
                    data.clearRange();
                    // Unchecking the break switch fires its listener when it was on, which clears
                    // the limits again and shows the no-break row.
                    switch_break_time.setChecked(false);
                }
            }
        });
        switch_break_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // A break needs at least 120 minutes of work time. Otherwise a snackbar is
                    // shown and the switch is unchecked again, which re-enters this listener with
                    // false.
                    int diff = (data.getMaxValue() - data.getMinValue());
                    if (diff < 120) {
                        NotificationHelper.showSnackbar(contentView, R.string.settings_schedule_error_break_2_hours, -1);
                        switch_break_time.setChecked(false);
                    } else {
                        // Default break: one hour in the middle of the working time
                        data.setLowerLimit(diff / 2 - 30 + data.getMinValue());
                        data.setUpperLimit(diff / 2 + 30 + data.getMinValue());
                        updateBreakTimes();
                        layout_break_none.setVisibility(View.GONE);
                        layout_break_time.setVisibility(View.VISIBLE);
                    }
                } else {
                    layout_break_none.setVisibility(View.VISIBLE);
                    layout_break_time.setVisibility(View.GONE);
                    data.clearLimits();
                }
            }
        });
    }

    /**
     * Limits and hours are minutes since midnight, formatted by TimeFormatter for display.
     */
    private void updateBreakTimes() {
        break_time_from.setText(TimeFormatter.formatTime(data.getLowerLimit()));
        break_time_to.setText(TimeFormatter.formatTime(data.getUpperLimit()));
    }

    private void updateWorkTimes() {
        work_time_from.setText(TimeFormatter.formatTime(data.getMinValue()));
        work_time_to.setText(TimeFormatter.formatTime(data.getMaxValue()));
    }

    @OnClick
    void clickBreakFrom(View view) {
        // The picker opens at the current break start. A new start is accepted only when it is
        // strictly inside the work hours, so with 540–1080 the value 540 itself is refused. It is
        // not compared with the break end here; the save handler drops a break whose end is not
        // after its start.
        Dialogs.showTimePickerFromMinutes(activity, data.getLowerLimit(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                int newValue = 60 * selectedHour + selectedMinute;
                if (newValue > data.getMinValue() && newValue < data.getMaxValue()) {
                    data.setLowerLimit(newValue);
                    updateBreakTimes();
                } else {
                    NotificationHelper.showSnackbar(contentView, R.string.settings_schedule_error_start_break_time, -1);
                }
            }
        });
    }

    @OnClick
    void clickBreakTo(View view) {
        Dialogs.showTimePickerFromMinutes(activity, data.getUpperLimit(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                int newValue = 60 * selectedHour + selectedMinute;
                // Midnight as an end time means the end of the day
                if (newValue == 0) {
                    newValue = 1440;
                }
                // The break end must lie strictly between the work start and the work end, using
                // the same rule as the break start.
                if (newValue > data.getMinValue() && newValue < data.getMaxValue()) {
                    data.setUpperLimit(newValue);
                    updateBreakTimes();
                } else {
                    NotificationHelper.showSnackbar(contentView, R.string.settings_schedule_error_end_break_time, -1);
                }
            }
        });
    }

    @OnClick
    void clickWorkFrom(View view) {
        Dialogs.showTimePickerFromMinutes(activity, data.getMinValue(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                int newValue = 60 * selectedHour + selectedMinute;
                // A start later than the current end moves both to the new start, giving
                // zero-length hours. For example, end 1080 and a picked 19:00 (1140) set
                // min=max=1140.
                if (data.getMaxValue() < newValue) {
                    data.setMinValue(newValue);
                    data.setMaxValue(newValue);
                } else {
                    data.setMinValue(newValue);
                }
                updateWorkTimes();
                // Hours shorter than 120 minutes cannot hold a break, so the break switch is
                // turned off. CompoundButton only fires the listener when the state actually
                // changes, so this clears the limits only if a break was on.
                if (data.getMaxValue() - data.getMinValue() < 120) {
                    switch_break_time.setChecked(false);
                }
            }
        });
    }

    @OnClick
    void clickWorkTo(View view) {
        Dialogs.showTimePickerFromMinutes(activity, data.getMaxValue(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                int newValue = 60 * selectedHour + selectedMinute;
                // Midnight as an end time means the end of the day
                if (newValue == 0) {
                    newValue = 1440;
                }
                // An end earlier than the start collapses both to the new end. Midnight has
                // already become 1440 here, so a 0:00 end always means a full day to the end.
                if (data.getMinValue() > newValue) {
                    data.setMinValue(newValue);
                    data.setMaxValue(newValue);
                } else {
                    data.setMaxValue(newValue);
                }
                updateWorkTimes();
                if (data.getMaxValue() - data.getMinValue() < 120) {
                    switch_break_time.setChecked(false);
                }
            }
        });
    }

    /**
     * The constructor takes no callback, so this must be called before the save button for the
     * save handler to report a result.
     */
    public void setResultCallback(ResultCallback<RangeCounter> callback) {
        this.callback = callback;
    }

}
