/*
 * Builds and drives a schedule editor: a general schedule on the root layout, plus one inflated
 * block per weekday. It implements ScheduleView, so the ScheduleController created in the
 * constructor can push times, break rows and labels back into those views. Clicks and switch
 * changes are forwarded to that presenter, mostly through time pickers whose hour and minute
 * become minutes since midnight. Day number 0 addresses the general schedule's own views, and 1 to
 * 7 address the entries of weekModules. Construction inflates, binds and fills every view before
 * any switch listener is attached.
 */
package net.garvotro.modules;

import app.presenter.ScheduleController;
import app.ui.BaseActivity;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.TimeFormatter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import views.ScheduleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.garvotro.R;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.dialogs.MultiChoiceDialog;
import net.garvotro.dialogs.WorkingPeriodDialog;
import net.garvotro.units.CheckItem;
import net.garvotro.units.RepeatRule;

import listeners.ResultCallback;
import hirondelle.date4j.DateTime;

public class ScheduleMasterModule implements ScheduleView {

    /**
     * Tells TimePickedListener which presenter setter receives the picked minutes.
     */
    private enum TimeTarget {
        START_WORK_TIME,
        END_WORK_TIME,
        START_BREAK_TIME,
        END_BREAK_TIME,
    }

    /**
     * Created in the constructor with this module as its view, before setupViews runs. User
     * actions here are forwarded to it, and the Break* listener classes in this package read its
     * model directly.
     */
    ScheduleController presenter;

    @BindView(R.id.work_time_from)
    TextView work_time_from;

    @BindView(R.id.work_time_to)
    TextView work_time_to;

    @BindView(R.id.holidays_value)
    TextView holidays_value;

    @BindView(R.id.working_period_value)
    TextView working_period_value;

    @BindView(R.id.working_period_start_value)
    TextView working_period_start_value;

    @BindView(R.id.addBreakLayout)
    LinearLayout addBreakLayout;

    @BindView(R.id.addedBreaksContainer)
    LinearLayout addedBreaksContainer;

    @BindView(R.id.break_time_layout)
    LinearLayout break_time_layout;

    @BindView(R.id.break_none_layout)
    LinearLayout break_none_layout;

    @BindView(R.id.break_time_from)
    TextView break_time_from;

    @BindView(R.id.break_time_to)
    TextView break_time_to;

    @BindView(R.id.week_layouts_container)
    LinearLayout week_layouts_container;

    @BindView(R.id.switch_break_time)
    SwitchCompat switch_break_time;

    /**
     * Indexed by day number 1 to 7 as setupViews and updateHolidaysLabel use it, so the resource
     * array needs at least eight entries.
     */
    private String[] dayNames;

    /**
     * Day number shown first in the week list; setupViews and updateHolidaysLabel both count seven
     * days from it and wrap numbers above 7 back by 7.
     */
    protected int firstDay;

    /**
     * One reusable item per weekday for the holidays dialog, in display order, with its position
     * set to the day number.
     */
    private List<CheckItem> dayItems = new ArrayList<>();
    /**
     * Week modules keyed by day number; the ScheduleView methods that take a day other than 0 look
     * it up here, and a missing key gives null.
     */
    private Map<Integer, SpecialWeekScheduleModule> weekModules = new HashMap<>();

    protected View rootView;
    /**
     * Used for inflating layouts, reading resources and showing dialogs; the Break*ClickListener
     * classes read it directly, which needs package visibility.
     */
    protected BaseActivity activity;

    /**
     * The order matters: the presenter must exist before setupViews, because the loop there reads
     * presenter.getModel() for each day's enabled state.
     */
    public ScheduleMasterModule(BaseActivity activity, RepeatRule repeatRule, int firstDay) {
        this.activity = activity;
        this.firstDay = firstDay;
        this.presenter = new ScheduleController(this, repeatRule);
        setupViews();
    }

    private void setupViews() {
        this.rootView =  LayoutInflater.from(activity).inflate(R.layout.layout_module_schedule, null);
        ButterKnife.bind(this, rootView);
        dayNames = activity.getResources().getStringArray(R.array.nameOfWeekDayFull);
        // Walks seven days from firstDay and wraps past 7: with firstDay 2, i runs 2 to 8 and
        // gives days 2, 3, 4, 5, 6, 7, 1. The week blocks and dayItems both follow this order.
        for (int i = firstDay; i < firstDay + 7; i++) {
            int dayOfWeek = i > 7 ? i - 7 : i;
            SpecialWeekScheduleModule dm =  new SpecialWeekScheduleModule(dayOfWeek, dayNames[dayOfWeek]);
            week_layouts_container.addView(dm.getRootView() );
            weekModules.put(dayOfWeek, dm);
            dayItems.add(new CheckItem(dayNames[dayOfWeek], dayOfWeek, presenter.getModel().isDayEnabled(dayOfWeek) ));
        }
        presenter.save();
        // Switch listeners are attached only now, after every view is filled and presenter.save()
        // has run, so a switch state set before this point causes no presenter call. This one is
        // the general schedule's break switch, day 0.
        switch_break_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    presenter.insertDefaultBreak(0);
                }
                else {
                    presenter.clearSchedule(0);
                }
            }
        });
        // Each week module attaches its own switch listeners last, for the same reason.
        for (Map.Entry entry : weekModules.entrySet()) {
            SpecialWeekScheduleModule sm = (SpecialWeekScheduleModule)entry.getValue();
            sm.bindListeners();
        }

    }

    @Override
    public void reset() {
        // Day 0 is always cleared, and days 1 to 7 only when they have a week module. Only the
        // break rows are removed; times, switches and visibility stay as they are.
        for (int day = 0; day < 8; day++) {
            if (day == 0 || weekModules.containsKey(day)) {
                clearBreaks(day);
            }
        }
        updateWorkingPeriodLabel();
    }

    @Override
    public void updateWorkingPeriodLabel() {
        // Types 1, 8 and 9 each select a fixed string. Any other type shows both day bounds:
        // bounds 3 and 2 give 3, short-day, after, 2, short-day, joined with spaces from the
        // resource strings.
        int type = presenter.getModel().getType();
        if (type == 1) {
            working_period_value.setText( R.string.working_period_daily);
        }else if (type == 8){
            working_period_value.setText( R.string.working_period_only_even);
        }else if (type == 9){
            working_period_value.setText(R.string.working_period_only_uneven);
        }else{
            String days = String.valueOf(presenter.getModel().getDayBounds().get(0)) + " " + activity.getResources().getString(R.string.string_super_short_day)
                    + " " +  activity.getResources().getString(R.string.string_after_time)
                    + " " + String.valueOf(presenter.getModel().getDayBounds().get(1)) + " " + activity.getResources().getString(R.string.string_super_short_day );
            working_period_value.setText(days);
        }
    }

    @Override
    public void disableSpecialDay(int dayOfWeek) {
        // dayOfWeek must be a key of weekModules; day 0 has no entry there.
        weekModules.get(dayOfWeek).disableSpecialDay();
    }

    @Override
    public void setWorkStart(int dayOfWeek, int minutesSinceMidnight) {
        // Day 0 writes the general schedule's own field; other days go to their week module.
        if (dayOfWeek == 0) {
            work_time_from.setText(TimeFormatter.formatTime(minutesSinceMidnight));
        }
        else {
            weekModules.get(dayOfWeek).setWorkStart(minutesSinceMidnight);
        }
    }

    @OnClick(R.id.addBreakLayout) void clickAddBreakLayout(View e) {
        // Asks the presenter for a new break on day 0; the row views themselves are created only
        // in addBreak.
        presenter.addBreak(0);
    }

    @OnClick(R.id.break_time_from) void clickBreakTimeFrom(View e) {
        // The picker opens at day 0's current break start, in minutes since midnight.
        Dialogs.showTimePickerFromMinutes(activity, presenter.getBreakStart(0), new TimePickedListener(TimeTarget.START_BREAK_TIME, 0) );
    }

    @OnClick(R.id.break_time_to) void clickBreakTimeTo(View e) {
        Dialogs.showTimePickerFromMinutes(activity, presenter.getBreakEnd(0), new TimePickedListener(TimeTarget.END_BREAK_TIME, 0) );
    }

    @OnClick(R.id.holidays) void clickHolidays(View e) {
        // dayItems are reused between dialogs, so their check marks are first reset from the
        // model's current enabled state.
        for (CheckItem item : dayItems) {
            item.setChecked(presenter.getModel().isDayEnabled(item.getPosition()));
        }
        (new MultiChoiceDialog(activity, R.string.settings_schedule_holidays,
                dayItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm every day is written back, not only the ones that changed:
                        // checked days through enableDay and unchecked days through turnOffDay.
                        for (CheckItem item : dayItems) {
                            if (item.isChecked()) {
                                presenter.enableDay(item.getPosition());
                            }
                            else {
                                presenter.turnOffDay(item.getPosition());
                            }
                        }
                    }
                })).showDialog();
    }

    @OnClick(R.id.work_time_from) void clickWorkTimeFrom(View e) {
        Dialogs.showTimePickerFromMinutes(activity, presenter.getStart(0), new TimePickedListener(TimeTarget.START_WORK_TIME, 0) );
    }

    @OnClick(R.id.work_time_to) void clickWorkTimeTo(View e) {
        Dialogs.showTimePickerFromMinutes(activity, presenter.getEnd(0), new TimePickedListener(TimeTarget.END_WORK_TIME, 0) );
    }

    @OnClick(R.id.working_period) void clickWorkingPeriod(View e) {
        // The dialog gets the model object itself; the callback ignores the result and only
        // redraws the label.
        new WorkingPeriodDialog(activity,
                presenter.getModel(),
                new ResultCallback<Boolean>(){
                    @Override
                    public void onResult(Boolean result) {
                        updateWorkingPeriodLabel();
                    }
                }).showDialog();
    }

    @OnClick(R.id.working_period_start) void clickWorkingPeriodStart(View e) {
        // The picker opens on today's date in the device's default time zone.
        DateTime dateTime = DateTime.today(TimeZone.getDefault());
        // DatePicker months are 0-based, so the month from getMonth() is lowered by one here and
        // raised by one again in onDateSet.
        Dialogs.showDatePicker( activity, dateTime.getYear(),  dateTime.getMonth().intValue() - 1, dateTime.getDay(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                presenter.setDate(year, monthOfYear + 1, dayOfMonth); }
        });
    }

    @Override
    public void setWorkingPeriodStart(String dayAsString) {
        working_period_start_value.setText(dayAsString);
    }

    /**
     * Builds one removable break row inside container. The start and end listeners and the delete
     * button all hold the same breakTimes map, so picked times are written into that map in place,
     * and removeBreak receives that same object.
     */
    private void addBreakRow(final int dayOfWeek, final Map<String, Integer> breakTimes, final LinearLayout container) {
        // Inflated against container so its layout params fit, but attached only by the addView at
        // the end.
        final View childLayout = activity.getLayoutInflater().inflate(R.layout.layout_block_break, container, false);
        final TextView breakTimeFrom = (TextView)childLayout.findViewById(R.id.break_time_from);
        final TextView breakTimeTo = (TextView)childLayout.findViewById(R.id.break_time_to);
        LinearLayout rem = (LinearLayout)childLayout.findViewById(R.id.deleteButton);
        // breakTimes must hold Integer values under the keys s and e; a missing key unboxes null
        // and throws.
        breakTimeFrom.setText(TimeFormatter.formatTime(((Integer)breakTimes.get("s")).intValue()));
        breakTimeTo.setText(TimeFormatter.formatTime(((Integer)breakTimes.get("e")).intValue()));

        breakTimeFrom.setOnClickListener(new BreakStartClickListener(this, breakTimes, dayOfWeek, breakTimeFrom));
        breakTimeTo.setOnClickListener(new BreakEndClickListener(this, breakTimes, dayOfWeek, breakTimeTo));
        rem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is told first, then the row view is dropped from its container.
                presenter.removeBreak(dayOfWeek, breakTimes);
                container.removeView(childLayout);
            }
        });
        container.addView(childLayout);
    }

    @Override
    public void addBreak(int dayOfWeek, Map<String, Integer> breakTimes) {
        // Day 0 rows go into the general break list; other days use their week module's container,
        // which must exist.
        if (dayOfWeek == 0) {
            addBreakRow(dayOfWeek, breakTimes, addedBreaksContainer);
        }
        else {
            addBreakRow(dayOfWeek, breakTimes, weekModules.get(dayOfWeek).getBreaksContainer());
        }
    }

    @Override
    public void showMessage(String message) {
        NotificationHelper.showToast(message);
    }

    /**
     * Applies a picked time to one target of one day through the presenter. It serves day 0's
     * fields and the week modules' single break fields, but not the per-row pickers.
     */
    public class TimePickedListener implements TimePickerDialog.OnTimeSetListener
    {
        private TimeTarget target;
        private int dayOfWeek;

        public TimePickedListener(TimeTarget target, int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
            this.target = target;
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {

            // Acts only while the picker view is shown; otherwise the callback does nothing.
            if (view.isShown()) {
                // For example, 13:45 gives 13 * 60 + 45 = 825.
                int minutes = hour * 60 + minute;
                switch (target) {
                    case START_WORK_TIME:
                        // No range check happens here, unlike in BreakStartTimeListener and
                        // BreakEndTimeListener; the minutes go to the presenter as they are.
                        presenter.setStart(dayOfWeek, minutes);
                        break;
                    case END_WORK_TIME:
                        // midnight as an end time means the end of the day
                        presenter.setEnd(dayOfWeek, minutes == 0 ? 1440 : minutes);
                        break;
                    case START_BREAK_TIME:
                        presenter.setBreakStart(dayOfWeek, minutes);
                        break;
                    case END_BREAK_TIME:
                        // A break end maps midnight to 1440 the same way as a work end.
                        presenter.setBreakEnd(dayOfWeek, minutes == 0 ? 1440 : minutes);
                }
            }
        }
    }

    @Override
    public void hideBreaks(int dayOfWeek) {
        if (dayOfWeek == 0) {
            // Once setupViews has attached the listener, turning an on switch off here fires it,
            // and that calls presenter.clearSchedule(0).
            if (switch_break_time.isChecked()) {
                switch_break_time.setChecked(false);
            }
            // The three layouts switch together: break fields and the add button hide, and the
            // none layout shows.
            break_time_layout.setVisibility(View.GONE);
            break_none_layout.setVisibility(View.VISIBLE);
            addBreakLayout.setVisibility(View.GONE);
        }
        else {
            weekModules.get(dayOfWeek).hideBreaks();
        }
    }

    @OnClick(R.id.generalScheduleInfo) void generalScheduleInfoClick(View e) {
        new HelpDialog(activity,  R.string.settings_schedule_header_general_title, R.string.info_master_general_schedule).showDialog();
    }

    @Override
    public void setBreakEnd(int dayOfWeek, int minutesSinceMidnight) {
        if (dayOfWeek == 0) {
            break_time_to.setText(TimeFormatter.formatTime(minutesSinceMidnight));
        }
        else {
            weekModules.get(dayOfWeek).setBreakEnd(minutesSinceMidnight);
        }
    }


    @Override
    public void enableSpecialDay(int dayOfWeek) {
        weekModules.get(dayOfWeek).enableSpecialDay();
    }

    @Override
    public void clearBreaks(int dayOfWeek) {
        if (dayOfWeek == 0) {
            addedBreaksContainer.removeAllViews();
        }
        else {
            weekModules.get(dayOfWeek).getBreaksContainer().removeAllViews();
        }
    }

    @Override
    public void updateHolidaysLabel(Map<Integer, Integer> days) {
        StringBuilder builder = new StringBuilder();

        // Counts seven days from firstDay with the same wrap as setupViews, so the label lists
        // days in display order.
        for (int i = firstDay; i < firstDay + 7; i++) {
            int dayNumber = i > 7 ? i - 7 : i;
            // days must hold a value for each of these day numbers; a missing one unboxes null and
            // throws NullPointerException. Only the value 1 adds the day.
            if (days.get(dayNumber) == 1) {
                builder.append(dayNames[dayNumber]).append(", ");
            }
        }
        // Drops the trailing comma and space, so "A, B, " becomes "A, B". With no day added, the
        // fixed no-holidays string is shown.
        String holidays = (builder.length() > 0 ? builder.substring(0, builder.length() - 2).toString()
                : activity.getResources().getString(R.string.settings_schedule_holidays_no));
        holidays_value.setText(holidays);
    }

    @Override
    public void hideSpecialDayToggle(int dayOfWeek) {
        weekModules.get(dayOfWeek).hideSpecialDayToggle();
    }

    @Override
    public void showBreaks(int dayOfWeek) {
        if (dayOfWeek == 0) {
            if (!switch_break_time.isChecked()) {
                // Once setupViews has attached the listener, turning the switch on fires it, and
                // that calls presenter.insertDefaultBreak(0).
                switch_break_time.setChecked(true);
            }
            break_time_layout.setVisibility(View.VISIBLE);
            break_none_layout.setVisibility(View.GONE);
            addBreakLayout.setVisibility(View.VISIBLE);
        }
        else {
            // Any day other than 0 must have a week module, or get returns null.
            weekModules.get(dayOfWeek).showBreaks();
        }
    }

    @Override
    public void setBreakStart(int dayOfWeek, int minutesSinceMidnight) {
        if (dayOfWeek == 0) {
            break_time_from.setText(TimeFormatter.formatTime(minutesSinceMidnight));
        }
        else {
            weekModules.get(dayOfWeek).setBreakStart(minutesSinceMidnight);
        }
    }

    @Override
    public void showSpecialDayToggle(int dayOfWeek) {
        weekModules.get(dayOfWeek).showSpecialDayToggle();
    }

    @Override
    public void setWorkEnd(int dayOfWeek, int minutesSinceMidnight) {
        if (dayOfWeek == 0) {
            work_time_to.setText(TimeFormatter.formatTime(minutesSinceMidnight));
        }
        else {
            weekModules.get(dayOfWeek).setWorkEnd(minutesSinceMidnight);
        }
    }

    /**
     * Root of the layout inflated in setupViews; it has no parent until a caller adds it.
     */
    public View getRootView() {
        return this.rootView;
    }

    @OnClick(R.id.weekScheduleInfo) void weekScheduleInfoClick(View e) {
        new HelpDialog(activity,  R.string.settings_schedule_header_week_title, R.string.info_master_week_schedule).showDialog();
    }

    /**
     * One weekday's block inside week_layouts_container. As an inner class it uses the outer
     * activity, presenter and TimePickedListener. Its bound fields share ids with the outer ones
     * but come from its own inflated layout, so they are separate views.
     */
    public class SpecialWeekScheduleModule implements View.OnClickListener {

        private View weekView;
        private int dayOfWeek;

        @BindView(R.id.switch_special_schedule_day)
        SwitchCompat switch_special_schedule_day;

        @BindView(R.id.switch_special_schedule_day_none)
        TextView switch_special_schedule_day_none;

        @BindView(R.id.layout_special_schedule_day)
        LinearLayout layout_special_schedule_day;

        @BindView(R.id.name_day_of_week)
        TextView name_day_of_week;

        @BindView(R.id.switch_break_time)
        SwitchCompat switch_break_time;

        @BindView(R.id.addBreakLayout)
        LinearLayout addBreakLayout;

        @BindView(R.id.break_time_layout)
        LinearLayout break_time_layout;

        @BindView(R.id.break_none_layout)
        LinearLayout break_none_layout;

        @BindView(R.id.work_time_from)
        TextView work_time_from;

        @BindView(R.id.work_time_to)
        TextView work_time_to;

        @BindView(R.id.break_time_from)
        TextView break_time_from;

        @BindView(R.id.break_time_to)
        TextView break_time_to;

        @BindView(R.id.addedBreaksContainer)
        LinearLayout addedBreaksContainer;


        /**
         * The outer addBreak and clearBreaks use this to place and remove this day's break rows.
         */
        public LinearLayout getBreaksContainer() {
            return this.addedBreaksContainer;
        }

        /**
         * Binds this block's views and routes clicks on its four time fields to onClick. The
         * switch listeners are attached later, by bindListeners.
         */
        public SpecialWeekScheduleModule(int dayOfWeek, CharSequence dayName) {
            this.dayOfWeek = dayOfWeek;
            this.weekView = LayoutInflater.from(activity).inflate(R.layout.layout_module_schedule_week, null);
            ButterKnife.bind(this, weekView);
            this.name_day_of_week.setText(dayName);
            work_time_from.setOnClickListener(this);
            work_time_to.setOnClickListener(this);
            break_time_from.setOnClickListener(this);
            break_time_to.setOnClickListener(this);
        }

        /**
         * Run after construction; setupViews calls it once every week module exists, so switch
         * changes made before then reach no presenter method.
         */
        public void bindListeners() {
            switch_special_schedule_day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        presenter.copyFirstDay(dayOfWeek);
                    }
                    else {
                        presenter.disableDay(dayOfWeek);
                    }
                }
            });
            switch_break_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        presenter.insertDefaultBreak(dayOfWeek);
                    }
                    else {
                        presenter.clearSchedule(dayOfWeek);
                    }
                }
            });
        }

        /**
         * Asks the presenter for a new break on this module's day.
         */
        @OnClick(R.id.addBreakLayout) void clickAddBreakLayout(View e) {
            presenter.addBreak(dayOfWeek);
        }

        public View getRootView() {
            return this.weekView;
        }

        /**
         * Turning an on switch off fires the listener from bindListeners, so
         * presenter.clearSchedule runs for this day before the layouts change.
         */
        public void hideBreaks() {
            if (switch_break_time.isChecked()) {
                switch_break_time.setChecked(false);
            }
            break_time_layout.setVisibility(View.GONE);
            break_none_layout.setVisibility(View.VISIBLE);
            addBreakLayout.setVisibility(View.GONE);
        }

        /**
         * Turning the switch on fires the listener from bindListeners, so
         * presenter.insertDefaultBreak runs for this day before the layouts change.
         */
        public void showBreaks() {
            if (!switch_break_time.isChecked()) {
                switch_break_time.setChecked(true);
            }
            break_time_layout.setVisibility(View.VISIBLE);
            break_none_layout.setVisibility(View.GONE);
            addBreakLayout.setVisibility(View.VISIBLE);
        }

        public void setBreakEnd(int minutesSinceMidnight) {
            break_time_to.setText(TimeFormatter.formatTime(minutesSinceMidnight));
        }

        public void setBreakStart(int minutesSinceMidnight) {
            break_time_from.setText(TimeFormatter.formatTime(minutesSinceMidnight));
        }

        /**
         * Swaps the special-day switch for its none text; the switch keeps its checked state.
         */
        public void hideSpecialDayToggle() {
            switch_special_schedule_day.setVisibility(View.GONE);
            switch_special_schedule_day_none.setVisibility(View.VISIBLE);
        }

        public void showSpecialDayToggle() {
            switch_special_schedule_day.setVisibility(View.VISIBLE);
            switch_special_schedule_day_none.setVisibility(View.GONE);
        }

        /**
         * Unchecking fires the special-day listener, so presenter.disableDay runs for this day;
         * then the day's detail layout is hidden.
         */
        public void disableSpecialDay() {
            if (switch_special_schedule_day.isChecked()) {
                switch_special_schedule_day.setChecked(false);
            }
            layout_special_schedule_day.setVisibility(View.GONE);
        }

        /**
         * Checking fires the special-day listener, so presenter.copyFirstDay runs for this day
         * before the detail layout is shown.
         */
        public void enableSpecialDay() {
            if (!switch_special_schedule_day.isChecked()) {
                switch_special_schedule_day.setChecked(true);
            }
            layout_special_schedule_day.setVisibility(View.VISIBLE);
        }

        public void setWorkEnd(int minutesSinceMidnight) {
            work_time_to.setText(TimeFormatter.formatTime(minutesSinceMidnight));
        }

        public void setWorkStart(int minutesSinceMidnight) {
            work_time_from.setText(TimeFormatter.formatTime(minutesSinceMidnight));
        }

        /**
         * One handler for all four time fields: the view id picks which presenter value seeds the
         * picker and which TimeTarget receives the result. Any other id does nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.work_time_from:
                    Dialogs.showTimePickerFromMinutes(activity, presenter.getStart(dayOfWeek), new TimePickedListener(TimeTarget.START_WORK_TIME, dayOfWeek) );
                    break;
                case R.id.work_time_to:
                    Dialogs.showTimePickerFromMinutes(activity, presenter.getEnd(dayOfWeek), new TimePickedListener(TimeTarget.END_WORK_TIME, dayOfWeek) );
                    break;
                case R.id.break_time_from:
                    Dialogs.showTimePickerFromMinutes(activity, presenter.getBreakStart(dayOfWeek), new TimePickedListener(TimeTarget.START_BREAK_TIME, dayOfWeek) );
                    break;
                case R.id.break_time_to:
                    Dialogs.showTimePickerFromMinutes(activity, presenter.getBreakEnd(dayOfWeek), new TimePickedListener(TimeTarget.END_BREAK_TIME, dayOfWeek) );
                    break;
            }
        }
    }


}
