/*
 * Builds the settings panel for a master profile. The constructor inflates the layout, binds the
 * views with ButterKnife and copies each value from controller.getLocation() into its view. Only
 * after that does it attach the switch listeners, so restoring the initial states writes nothing
 * back. From then on, every switch listener and @OnClick handler writes the chosen value into that
 * same location object and then re-renders the affected views through the private update methods.
 * Choices come from SingleChoiceDialog lists of CheckableCounted items whose count is the value to
 * store, colors come from Dialogs.showRecyclerDialog, and calendar names come from the
 * CalendarContract provider.
 */
package net.garvotro.modules;

import android.app.TimePickerDialog;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;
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

import callback.ColorCallback;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import androidx.core.app.ActivityCompat;
import app.model.Order;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.TimeFormatter;
import app.util.WidgetUpdater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.EventTitleTemplateDialog;
import net.garvotro.dialogs.FreeTimeIntervalWeekDayDialog;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.dialogs.SelectMenuDialog;
import net.garvotro.dialogs.SingleChoiceDialog;
import net.garvotro.units.CheckableCounted;
import net.garvotro.units.MenuEntry;
import net.garvotro.units.Profile;

/**
 * Module for showing master profile basic settings.
 */
public class SettingsMasterModule {

    /**
     * Swatch for the canceled-event color. It is visible only while the location's bonus value is
     * nonzero (see updateCanceledColor).
     */
    @BindView(R.id.defaultColorCanceledView)
    View defaultColorCanceledView;
    /**
     * Enables or disables the canceled-event color. Its initial state is inferred from bonus being
     * nonzero.
     */
    @BindView(R.id.defaultColorCanceledSwitch)
    SwitchCompat defaultColorCanceledSwitch;

    /**
     * Row for the free-event color. It is hidden together with the online row while autoRenew is
     * on (see updateEventColors).
     */
    @BindView(R.id.defaultColorEventLayout)
    LinearLayout defaultColorEventLayout;
    @BindView(R.id.defaultColorEventView)
    View defaultColorEventView;

    @BindView(R.id.defaultColorEventOnlineLayout)
    LinearLayout defaultColorEventOnlineLayout;
    @BindView(R.id.defaultColorEventOnlineView)
    View defaultColorEventOnlineView;

    @BindView(R.id.defaultColorNoteView)
    View defaultColorNoteView;

    /**
     * Swatch for the past-event color. It is driven by the penalty value in the same way the
     * canceled swatch is driven by bonus.
     */
    @BindView(R.id.defaultColorPastView)
    View defaultColorPastView;
    @BindView(R.id.defaultColorPastSwitch)
    SwitchCompat defaultColorPastSwitch;

    /**
     * Shows the location's pendingCount formatted as a duration; eventBreakLayoutClick edits it.
     */
    @BindView(R.id.eventBreakTimeField)
    TextView eventBreakTimeField;

    @BindView(R.id.eventTitleTemplateField)
    TextView eventTitleTemplateField;

    @BindView(R.id.firstDayOfWeekField)
    TextView firstDayOfWeekField;

    /**
     * Shows either the single slot length or, when per-weekday overrides exist, an HTML list with
     * one entry per day.
     */
    @BindView(R.id.intervalFreeTimeField)
    TextView intervalFreeTimeField;

    /**
     * Shows breakMinutes formatted as a duration; stepClickTimeLayoutClick edits it.
     */
    @BindView(R.id.stepClickTimeField)
    TextView stepClickTimeField;

    /**
     * Shows maxAdvance formatted as a duration; stepFreeTransferLayoutClick edits it.
     */
    @BindView(R.id.stepFreeTransferField)
    TextView stepFreeTransferField;

    @BindView(R.id.fitCalendarSwitch)
    SwitchCompat fitCalendarSwitch;

    @BindView(R.id.paintEventByServiceSwitch)
    SwitchCompat paintEventByServiceSwitch;

    /**
     * Its initial state comes from AppUtils.canSyncCalendar. Its listener stores the selection in
     * sortOrder, which the calendar queries below also use as a calendar _ID.
     */
    @BindView(R.id.syncCalendarSwitch)
    SwitchCompat syncCalendarSwitch;

    /**
     * Shows "calendar: name" for the visible calendar whose _ID equals sortOrder, and is hidden
     * while sync is unavailable.
     */
    @BindView(R.id.syncCalendarAccount)
    TextView syncCalendarAccount;

    @BindView(R.id.syncCalendarColorLayout)
    LinearLayout syncCalendarColorLayout;
    @BindView(R.id.syncCalendarColorView)
    View syncCalendarColorView;

    @BindView(R.id.specNoteIntervalField)
    TextView specNoteIntervalField;
    @BindView(R.id.specNoteStartField)
    TextView specNoteStartField;
    @BindView(R.id.specNoteEndField)
    TextView specNoteEndField;
    @BindView(R.id.specNoteIntervalSwitch)
    SwitchCompat specNoteIntervalSwitch;
    /**
     * Holds the interval, start and end fields together. The whole block is hidden while limit
     * reads 0.
     */
    @BindView(R.id.specNoteIntervalRootLayout)
    LinearLayout specNoteIntervalRootLayout;

    @BindView(R.id.hideCanceledEventsSwitch)
    SwitchCompat hideCanceledEventsSwitch;

    @BindView(R.id.timezoneOffsetField)
    TextView timezoneOffsetField;
    /**
     * Warning line, shown only when the stored offset differs from the device's current offset.
     */
    @BindView(R.id.timezoneOffsetWarnField)
    TextView timezoneOffsetWarnField;

    @BindView(R.id.allowLastFreeTimeSwitch)
    SwitchCompat allowLastFreeTimeSwitch;

    /**
     * Activity used for inflation, dialogs, the permission request and content-resolver queries.
     */
    private BaseActivity context;
    /**
     * Holds the location being edited. Every read and write in this class goes through
     * controller.getLocation(), so edits land on that shared object.
     */
    private Order controller;
    private View rootView;

    /**
     * Indexed directly by weekday numbers, which are 1 to 7 in the loops below. The resource array
     * therefore needs valid entries up to index 7.
     */
    private final String[] weekDayFullNames = App.getAppContext().getResources().getStringArray(R.array.nameOfWeekDayFull);
    private final String[] weekDayNames = App.getAppContext().getResources().getStringArray(R.array.nameOfWeekDay);

    /**
     * Labels indexed by the integers stored in parsedSlots. Every stored index must fall inside
     * this array or updateEventTitleTemplate throws.
     */
    private final String[] eventTitleItems = App.getAppContext().getResources().getStringArray(R.array.eventTitleItems);

    public SettingsMasterModule(BaseActivity context, Order controller) {
        this.context = context;
        this.controller = controller;
        // Inflated without a parent, so the layout gets its layout params only when the caller
        // adds getView() to a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_module_master_settings, null);
        // Binding must come before any @BindView field is used; every line below reads bound
        // views.
        ButterKnife.bind(this, rootView);

        eventBreakTimeField.setText(TimeFormatter.formatDuration(controller.getLocation().getPendingCountValue()));
        stepFreeTransferField.setText(TimeFormatter.formatDuration(controller.getLocation().getMaxAdvance()));
        stepClickTimeField.setText(TimeFormatter.formatDuration(controller.getLocation().getBreakMinutes()));

        // Fills the interval summary before the rest of the view state, using the slot length or
        // the weekday overrides.
        updateIntervalFreeTime();

        defaultColorNoteView.setBackgroundColor(controller.getLocation().getColorBusy());

        fitCalendarSwitch.setChecked(controller.getLocation().isVisible());

        paintEventByServiceSwitch.setChecked(controller.getLocation().hasAutoRenew());

        // The stored first-day value is used directly as an array index; for example, a value of 2
        // shows weekDayFullNames[2].
        firstDayOfWeekField.setText(weekDayFullNames[controller.getLocation().getFirstDayOfWeekValue()]);

        // The sync switch reflects canSyncCalendar rather than a raw location field, so the switch
        // and the account and color rows agree.
        syncCalendarSwitch.setChecked(AppUtils.canSyncCalendar(controller));

        allowLastFreeTimeSwitch.setChecked(controller.getLocation().hasExcluded());

        hideCanceledEventsSwitch.setChecked(controller.getLocation().hasSmsEnabled());

        updateSyncCalendarAccount();
        updateSyncCalendarColor();

        // Each switch state is inferred from a nonzero value. The listeners store null when a
        // switch is turned off, and the update methods treat a reading of 0 as off.
        defaultColorCanceledSwitch.setChecked(controller.getLocation().getBonus() != 0);
        defaultColorPastSwitch.setChecked(controller.getLocation().getPenalty() != 0);
        updateCanceledColor();
        updatePastColor();

        updateTimezoneOffset();

        updateEventTitleTemplate();

        // The switch is on whenever limit is nonzero. updateSpecNoteInterval then shows or hides
        // the start/end block from the same value.
        specNoteIntervalSwitch.setChecked(controller.getLocation().getLimit() != 0);
        updateSpecNoteInterval();

        // Shows or hides the free/booked color rows depending on autoRenew, and paints them when
        // shown.
        updateEventColors();

        // Listeners are attached only after every initial setChecked call above, so restoring the
        // state triggers no setter calls or dialogs.
        fitCalendarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsMasterModule.this.controller.getLocation().setVisible(isChecked);
            }
        });

        paintEventByServiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsMasterModule.this.controller.getLocation().setAutoRenew(isChecked);
                // Turning this on hides the free and booked color rows, because updateEventColors
                // reads the new autoRenew value.
                updateEventColors();
            }
        });

        syncCalendarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Enabling without calendar permissions resets the switch and asks for
                // WRITE_CALENDAR and READ_CALENDAR. setChecked(false) re-enters this listener with
                // isChecked false, which runs the else branch and stores -1 before the prompt
                // appears. The request code goes to the activity's permission-result callback.
                if (isChecked && !AppUtils.hasCalendarPermissions()) {
                    syncCalendarSwitch.setChecked(false);
                    ActivityCompat.requestPermissions(context, new String[]{"android.permission.WRITE_CALENDAR", "android.permission.READ_CALENDAR"}, 14);
                } else {
                    // Stores 1 on enable and -1 on disable. Both update calls then use
                    // canSyncCalendar to decide visibility, and the widgets are marked dirty so
                    // they pick up the change.
                    SettingsMasterModule.this.controller.getLocation().setSortOrder(isChecked ? 1 : -1);
                    updateSyncCalendarAccount();
                    updateSyncCalendarColor();
                    WidgetUpdater.markWidgetsDirty();
                }
            }
        });

        defaultColorCanceledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enabling seeds bonus with a fixed ARGB color so the swatch appears at once;
                // disabling stores null. defaultColorCanceledLayoutClick changes the color
                // afterwards.
                SettingsMasterModule.this.controller.getLocation().setBonus(isChecked ? Integer.valueOf(0xFF333333) : null);
                updateCanceledColor();
            }
        });

        defaultColorPastSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the canceled color: enabling seeds penalty with a fixed ARGB
                // color, and disabling stores null, which updatePastColor treats as hidden.
                SettingsMasterModule.this.controller.getLocation().setPenalty(isChecked ? Integer.valueOf(0xFF666666) : null);
                updatePastColor();
            }
        });

        specNoteIntervalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enabling seeds three values together: a 15-minute limit, a start (sequence) of
                // 480 and an end (level) of 1200. Start and end are minutes after midnight, the
                // same unit the time pickers produce with hourOfDay * 60 + minute. Disabling sets
                // all three to null.
                SettingsMasterModule.this.controller.getLocation().setLimit(isChecked ? Integer.valueOf(15) : null);
                SettingsMasterModule.this.controller.getLocation().setSequence(isChecked ? Integer.valueOf(8 * 60) : null);
                SettingsMasterModule.this.controller.getLocation().setLevel(isChecked ? Integer.valueOf(20 * 60) : null);

                updateSpecNoteInterval();
            }
        });

        allowLastFreeTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsMasterModule.this.controller.getLocation().setExcluded(isChecked);
            }
        });

        hideCanceledEventsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsMasterModule.this.controller.getLocation().setSmsEnabled(isChecked);
            }
        });
    }

    @OnClick(R.id.allowLastFreeTimeInfo)
    void allowLastFreeTimeInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_allow_last_free_time, R.string.info_allow_last_free_time).showDialog();
    }

    /**
     * Opens the picker only while a canceled color is enabled. With bonus at 0 the tap does
     * nothing, so the switch must be turned on first.
     */
    @OnClick(R.id.defaultColorCanceledLayout)
    void defaultColorCanceledLayoutClick(View v) {
        if (controller.getLocation().getBonus() != 0) {
            Dialogs.showRecyclerDialog(context, controller.getLocation().getBonus(), new ColorCallback() {
                @Override
                public void onColorSelected(int color) {
                    SettingsMasterModule.this.controller.getLocation().setBonus(color);
                    updateCanceledColor();
                }
            });
        }
    }

    @OnClick(R.id.defaultColorEventLayout)
    void defaultColorEventLayoutClick(View v) {
        // The picker starts from the current free color. The swatch is repainted from the getter
        // after setColorFree, not from the picked int.
        Dialogs.showRecyclerDialog(context, controller.getLocation().getColorFreeValue(), new ColorCallback() {
            @Override
            public void onColorSelected(int color) {
                SettingsMasterModule.this.controller.getLocation().setColorFree(color);
                defaultColorEventView.setBackgroundColor(SettingsMasterModule.this.controller.getLocation().getColorFreeValue());
            }
        });
    }

    @OnClick(R.id.defaultColorEventOnlineLayout)
    void defaultColorEventOnlineLayoutClick(View v) {
        Dialogs.showRecyclerDialog(context, controller.getLocation().getColorBooked(), new ColorCallback() {
            @Override
            public void onColorSelected(int color) {
                SettingsMasterModule.this.controller.getLocation().setColorBooked(color);
                defaultColorEventOnlineView.setBackgroundColor(SettingsMasterModule.this.controller.getLocation().getColorBooked());
            }
        });
    }

    /**
     * The note (busy) color has no enable switch; its row always opens the picker, and the swatch
     * is repainted from getColorBusy.
     */
    @OnClick(R.id.defaultColorNoteLayout)
    void defaultColorNoteLayoutClick(View v) {
        Dialogs.showRecyclerDialog(context, controller.getLocation().getColorBusy(), new ColorCallback() {
            @Override
            public void onColorSelected(int color) {
                SettingsMasterModule.this.controller.getLocation().setColorBusy(color);
                defaultColorNoteView.setBackgroundColor(SettingsMasterModule.this.controller.getLocation().getColorBusy());
            }
        });
    }

    @OnClick(R.id.defaultColorPastLayout)
    void defaultColorPastLayoutClick(View v) {
        // Like the canceled color, the past color is editable only while penalty is nonzero.
        if (controller.getLocation().getPenalty() != 0) {
            Dialogs.showRecyclerDialog(context, controller.getLocation().getPenalty(), new ColorCallback() {
                @Override
                public void onColorSelected(int color) {
                    SettingsMasterModule.this.controller.getLocation().setPenalty(color);
                    updatePastColor();
                }
            });
        }
    }

    @OnClick(R.id.eventBreakTimeLayout)
    void eventBreakLayoutClick(View v) {
        final List<CheckableCounted> items = new ArrayList<>();

        // Offers 0 to 120 minutes in steps of 5, which is 25 choices. The item equal to the
        // current pendingCount is pre-checked; a value outside that grid leaves nothing checked.
        for (int i = 0; i <= 120; i += 5) {
            items.add(new CheckableCounted(TimeFormatter.formatDuration(i), i, controller.getLocation().getPendingCountValue() == i));
        }

        new SingleChoiceDialog(context, R.string.string_time, items, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked position indexes the same list, and its count is the minute value
                // stored. The label is then re-read from the location.
                SettingsMasterModule.this.controller.getLocation().setPendingCount(items.get(position).getCount());
                eventBreakTimeField.setText(TimeFormatter.formatDuration(SettingsMasterModule.this.controller.getLocation().getPendingCountValue()));
            }
        }).showDialog();
    }

    @OnClick(R.id.eventBreakTimeInfo)
    void eventBreakTimeInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_event_break, R.string.info_master_event_break_time).showDialog();
    }

    @OnClick(R.id.eventTitleTemplateInfo)
    void eventTitleTemplateInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_event_title_template, R.string.info_event_title_template).showDialog();
    }

    @OnClick(R.id.eventTitleTemplateLayout)
    void eventTitleTemplateLayoutClick(View v) {
        // The dialog starts from the parsed slot list. The returned string is stored raw as header
        // and re-parsed with parseIntList into parsedSlots, which keeps the two in step.
        // updateEventTitleTemplate renders the labels from the parsed list.
        new EventTitleTemplateDialog(context, controller.getLocation().getParsedSlotsValue(), new ResultCallback<String>() {
            @Override
            public void onResult(String value) {
                SettingsMasterModule.this.controller.getLocation().setHeader(value);
                SettingsMasterModule.this.controller.getLocation().setParsedSlots(AppUtils.parseIntList(value));
                updateEventTitleTemplate();
            }
        }).showDialog();
    }

    /**
     * Returns the root inflated in the constructor. Callers get the same instance each time and
     * must attach it themselves.
     */
    public View getView() {
        return rootView;
    }

    @OnClick(R.id.firstDayOfWeekInfo)
    void firstDayOfWeekInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_first_week_day, R.string.info_master_settings_first_week_day).showDialog();
    }

    @OnClick(R.id.firstDayOfWeekLayout)
    void firstDayOfWeekLayoutClick(View v) {
        final List<CheckableCounted> items = new ArrayList<>();

        // Walks 1 through 7 but keeps only 1, 2 and 7, so the dialog offers three choices. Each
        // item's count is the weekday index stored by setFirstDayOfWeek and later used to index
        // weekDayFullNames.
        for (int dayOfWeek = 1; dayOfWeek < 8; dayOfWeek++) {
            if (dayOfWeek == 1 || dayOfWeek == 2 || dayOfWeek == 7) {
                items.add(new CheckableCounted(weekDayFullNames[dayOfWeek], dayOfWeek, controller.getLocation().getFirstDayOfWeekValue() == dayOfWeek));
            }
        }

        new SingleChoiceDialog(context, R.string.master_profile_settings_first_week_day, items, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SettingsMasterModule.this.controller.getLocation().setFirstDayOfWeek(items.get(position).getCount());
                firstDayOfWeekField.setText(weekDayFullNames[SettingsMasterModule.this.controller.getLocation().getFirstDayOfWeekValue()]);
            }
        }).showDialog();
    }

    @OnClick(R.id.fitCalendarInfo)
    void fitCalendarInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_fit_calendar, R.string.info_master_settings_fit_calendar).showDialog();
    }

    @OnClick(R.id.hideCanceledEventsInfo)
    void hideCanceledEventsInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_hide_canceled_events, R.string.info_hide_canceled_events).showDialog();
    }

    @OnClick(R.id.intervalFreeTimeInfo)
    void intervalFreeTimeInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_interval_free_time, R.string.info_master_settings_interval_free_time).showDialog();
    }

    @OnClick(R.id.intervalFreeTimeLayout)
    void intervalFreeTimeLayoutClick(View v) {
        List<MenuEntry> menuItems = new ArrayList<>();

        // Menu id 1 sets one length for all days; id 2 opens the per-weekday editor. The switch
        // below dispatches on these ids.
        menuItems.add(new MenuEntry(1, R.string.select_menu_interval_free_time));
        menuItems.add(new MenuEntry(2, R.string.select_menu_interval_free_time_week_day));

        new SelectMenuDialog(context, menuItems, new ResultCallback<MenuEntry>() {
            @Override
            public void onResult(MenuEntry item) {
                switch (item.getId()) {
                    case 1:
                        final List<CheckableCounted> items = new ArrayList<>();

                        // Offers 5 to 240 minutes in steps of 5, which is 48 choices. The current
                        // slotLength is pre-checked.
                        for (int i = 5; i <= 240; i += 5) {
                            items.add(new CheckableCounted(TimeFormatter.formatDuration(i), i, controller.getLocation().getSlotLength().intValue() == i));
                        }

                        new SingleChoiceDialog(context, R.string.string_time, items, new ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                SettingsMasterModule.this.controller.getLocation().setSlotLength(items.get(position).getCount());
                                // Picking one length clears the per-day overrides, so
                                // updateIntervalFreeTime takes its plain-duration branch and every
                                // day uses this value.
                                SettingsMasterModule.this.controller.getLocation().setSlotOverrides(null);
                                updateIntervalFreeTime();
                            }
                        }).showDialog();
                        break;
                    case 2:
                        // The weekday dialog receives the location object itself. The callback
                        // ignores its Profile argument and only re-renders the summary from the
                        // location.
                        new FreeTimeIntervalWeekDayDialog(context, SettingsMasterModule.this.controller.getLocation(), new ResultCallback<Profile>() {
                            @Override
                            public void onResult(Profile profile) {
                                updateIntervalFreeTime();
                            }
                        }).showDialog();
                        break;
                }
            }
        }).showDialog();
    }

    @OnClick(R.id.onlineTimezoneInfo)
    void onlineTimezoneInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_online_timezone, R.string.info_online_settings_timezone).showDialog();
    }

    @OnClick(R.id.paintEventByServiceInfo)
    void paintEventByServiceInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_paint_event_by_service, R.string.info_paint_event_by_service).showDialog();
    }

    @OnClick(R.id.specNoteEndField)
    void specNoteEndFieldClick(View v) {
        // The picker opens on the current end value (level), in minutes after midnight.
        Dialogs.showTimePickerFromMinutes(context, controller.getLocation().getLevel(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Converts the picked time to minutes after midnight. A result of 0 becomes 1440
                // so that an end at midnight means the end of the day, after any start; for
                // example, 00:00 gives 1440 and 18:30 gives 1110.
                int value = (hourOfDay * 60 + minute);
                value = value == 0 ? 24 * 60 : value;

                // Keeps the start no later than the end. For example, a new end of 600 with a
                // start of 720 pulls the start down to 600.
                if (value < controller.getLocation().getSequence()) {
                    controller.getLocation().setSequence(value);
                }

                controller.getLocation().setLevel(value);
                updateSpecNoteInterval();
            }
        });
    }

    @OnClick(R.id.specNoteIntervalInfo)
    void specNoteIntervalInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_spec_note_interval, R.string.info_spec_note_interval).showDialog();
    }

    @OnClick(R.id.specNoteIntervalLayout)
    void specNoteIntervalLayoutClick(View v) {
        final List<CheckableCounted> items = new ArrayList<>();

        // Same 5 to 240 grid as the free-time interval, pre-checked against the current limit.
        for (int i = 5; i <= 240; i += 5) {
            items.add(new CheckableCounted(TimeFormatter.formatDuration(i), i, controller.getLocation().getLimit().intValue() == i));
        }

        new SingleChoiceDialog(context, R.string.string_time, items, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SettingsMasterModule.this.controller.getLocation().setLimit(items.get(position).getCount());
                updateSpecNoteInterval();
            }
        }).showDialog();
    }

    @OnClick(R.id.specNoteStartField)
    void specNoteStartFieldClick(View v) {
        // The picker opens on the current start value (sequence).
        Dialogs.showTimePickerFromMinutes(context, controller.getLocation().getSequence(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Unlike the end picker, midnight stays 0 here, so a start can sit at the very
                // beginning of the day.
                int value = hourOfDay * 60 + minute;

                // Keeps the end no earlier than the start. For example, a new start of 1260 with
                // an end of 1200 pushes the end to 1260, leaving a zero-length span.
                if (value > controller.getLocation().getLevel()) {
                    controller.getLocation().setLevel(value);
                }

                controller.getLocation().setSequence(value);
                updateSpecNoteInterval();
            }
        });
    }

    @OnClick(R.id.stepClickTimeInfo)
    void stepClickTimeInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_step_click_time, R.string.info_master_settings_step_click_time).showDialog();
    }

    @OnClick(R.id.stepClickTimeLayout)
    void stepClickTimeLayoutClick(View v) {
        final List<CheckableCounted> items = new ArrayList<>();

        // Adds 5, 10, 15 and 20, then appends 30 and 60 below, giving six choices in ascending
        // order.
        for (int i = 5; i <= 20; i += 5) {
            items.add(new CheckableCounted(TimeFormatter.formatDuration(i), i, controller.getLocation().getBreakMinutes().intValue() == i));
        }
        items.add(new CheckableCounted(TimeFormatter.formatDuration(30), 30, controller.getLocation().getBreakMinutes() == 30));
        items.add(new CheckableCounted(TimeFormatter.formatDuration(60), 60, controller.getLocation().getBreakMinutes() == 60));

        new SingleChoiceDialog(context, R.string.string_time, items, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SettingsMasterModule.this.controller.getLocation().setBreakMinutes(items.get(position).getCount());
                stepClickTimeField.setText(TimeFormatter.formatDuration(SettingsMasterModule.this.controller.getLocation().getBreakMinutes()));
            }
        }).showDialog();
    }

    @OnClick(R.id.stepFreeMoveInfo)
    void stepFreeMoveInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_step_free_transfer, R.string.info_master_settings_step_free_move).showDialog();
    }

    @OnClick(R.id.stepFreeTransferLayout)
    void stepFreeTransferLayoutClick(View v) {
        final List<CheckableCounted> items = new ArrayList<>();

        // Offers 5 to 60 minutes in steps of 5, which is 12 choices, pre-checked against
        // maxAdvance.
        for (int i = 5; i <= 60; i += 5) {
            items.add(new CheckableCounted(TimeFormatter.formatDuration(i), i, controller.getLocation().getMaxAdvance().intValue() == i));
        }

        new SingleChoiceDialog(context, R.string.string_time, items, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SettingsMasterModule.this.controller.getLocation().setMaxAdvance(items.get(position).getCount());
                stepFreeTransferField.setText(TimeFormatter.formatDuration(SettingsMasterModule.this.controller.getLocation().getMaxAdvance()));
            }
        }).showDialog();
    }

    @OnClick(R.id.syncCalendarColorLayout)
    void syncCalendarColorLayoutClick(View v) {
        // The synced-calendar color is kept in colorHeader, and updateSyncCalendarColor repaints
        // its swatch.
        Dialogs.showRecyclerDialog(context, controller.getLocation().getColorHeader(), new ColorCallback() {
            @Override
            public void onColorSelected(int color) {
                SettingsMasterModule.this.controller.getLocation().setColorHeader(color);
                updateSyncCalendarColor();
            }
        });
    }

    @OnClick(R.id.syncCalendarInfo)
    void syncCalendarInfoClick(View v) {
        new HelpDialog(context, R.string.master_profile_settings_sync_calendar, R.string.info_sync_calendar).showDialog();
    }

    @OnClick(R.id.syncCalendarLayout)
    void syncCalendarLayoutClick(View v) {

        // When canSyncCalendar is false, the tap does nothing.
        if (AppUtils.canSyncCalendar(controller)) {
            final List<CheckableCounted> items = new ArrayList<>();

            try {
                // Queries only visible calendars, projecting _ID as column 0 and the display name
                // as column 1. No selection arguments are needed because the selection has no
                // placeholders.
                Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                        new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME},
                        CalendarContract.Calendars.VISIBLE + " = 1 ",
                        null,
                        null);

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Each item's label is the display name and its count is the calendar _ID.
                        // An item is checked when its _ID equals sortOrder.
                        items.add(new CheckableCounted(cursor.getString(1), cursor.getInt(0), controller.getLocation().getSortOrderValue().intValue() == cursor.getInt(0)));
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // Query errors, such as the provider's SecurityException when permission is
                // missing, are logged. The dialog still opens with whatever items were collected,
                // possibly none.
                AppUtils.logError(e);
            }

            new SingleChoiceDialog(context, R.string.string_calendar, items, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Stores the chosen calendar _ID in sortOrder. Only the account label depends
                    // on the id, so the color row is not refreshed.
                    SettingsMasterModule.this.controller.getLocation().setSortOrder(items.get(position).getCount());
                    updateSyncCalendarAccount();
                }
            }).showDialog();
        }

    }

    @OnClick(R.id.timezoneOffsetLayout)
    void timezoneOffsetLayoutClick(View v) {
        final List<CheckableCounted> items = new ArrayList<>();

        // 31 offsets in minutes east of GMT, including non-whole-hour values such as -150, 270,
        // 330, 345, 390, 570 and 630. Each value is both the stored count and the formatting
        // input.
        List<Integer> zones = Arrays.asList(-11 * 60, -10 * 60, -8 * 60, -7 * 60, -6 * 60, -5 * 60, -4 * 60,
                -3 * 60, -150, -2 * 60, -60, 0, 60, 2 * 60, 3 * 60, 4 * 60, 270, 5 * 60, 330, 345, 360, 390,
                7 * 60, 8 * 60, 540, 9 * 60 + 30, 600, 630, 11 * 60, 12 * 60, 13 * 60);

        for (Integer offset : zones) {
            // equals compares the boxed values. A stored offset that is not in this list leaves no
            // item checked.
            items.add(new CheckableCounted(formatGmtOffset(offset), offset, controller.getLocation().getTimezoneOffsetValue().equals(offset)));
        }
        new SingleChoiceDialog(context, R.string.master_profile_online_timezone, items, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SettingsMasterModule.this.controller.getLocation().setTimezoneOffset(items.get(position).getCount());
                updateTimezoneOffset();
            }
        }).showDialog();
    }

    /**
     * The prefix comes from the sign and the magnitude goes to formatTime24; for example, -150
     * yields "GMT-" followed by formatTime24(150), and 0 uses the "GMT+" prefix.
     */
    private String formatGmtOffset(int offsetMinutes) {
        return (offsetMinutes >= 0 ? "GMT+" : "GMT-") + TimeFormatter.formatTime24(Math.abs(offsetMinutes));
    }

    /**
     * A bonus of 0 hides the swatch. Any other value is used directly as a color int for the
     * background.
     */
    private void updateCanceledColor() {
        if (controller.getLocation().getBonus() == 0) {
            defaultColorCanceledView.setVisibility(View.GONE);
        } else {
            defaultColorCanceledView.setBackgroundColor(controller.getLocation().getBonus());
            defaultColorCanceledView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With autoRenew on, both color rows are hidden. With it off, both are shown and repainted
     * from the current free and booked colors, which covers the case of returning from the hidden
     * state.
     */
    private void updateEventColors() {
        if (!controller.getLocation().hasAutoRenew()) {
            defaultColorEventLayout.setVisibility(View.VISIBLE);
            defaultColorEventOnlineLayout.setVisibility(View.VISIBLE);
            defaultColorEventView.setBackgroundColor(SettingsMasterModule.this.controller.getLocation().getColorFreeValue());
            defaultColorEventOnlineView.setBackgroundColor(SettingsMasterModule.this.controller.getLocation().getColorBooked());
        } else {
            defaultColorEventLayout.setVisibility(View.GONE);
            defaultColorEventOnlineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each parsed slot index to its label and joins them with ", "; for example, [2, 0] gives
     * eventTitleItems[2] + ", " + eventTitleItems[0]. An empty list shows empty text.
     */
    private void updateEventTitleTemplate() {
        List<String> headers = new ArrayList<>();
        for (Integer slot : controller.getLocation().getParsedSlotsValue()) {
            headers.add(eventTitleItems[slot]);
        }

        eventTitleTemplateField.setText(TextUtils.join(", ", headers));
    }

    private void updateIntervalFreeTime() {
        // With no override map, a single duration is shown for all days.
        if (controller.getLocation().getSlotOverrides() == null) {
            intervalFreeTimeField.setText(TimeFormatter.formatDuration(controller.getLocation().getSlotLength()));
        } else {
            List<String> strings = new ArrayList<>();
            // Starts at getFirstDayOfWeek2() and covers seven days, wrapping values above 7 back
            // by 7; a start of 2 gives 2, 3, 4, 5, 6, 7, 1.
            for (int day = AppUtils.getFirstDayOfWeek2(); day < AppUtils.getFirstDayOfWeek2() + 7; day++) {

                int weekDay = day > 7 ? day - 7 : day;
                // Days missing from the override map fall back to the shared slotLength, so every
                // day still gets an entry.
                if (controller.getLocation().getSlotOverrides().containsKey(weekDay)) {
                    strings.add("<b>" + weekDayNames[weekDay] + ":</b> " + TimeFormatter.formatDuration(controller.getLocation().getSlotOverrides().get(weekDay)));
                } else {
                    strings.add("<b>" + weekDayNames[weekDay] + ":</b> " + TimeFormatter.formatDuration(controller.getLocation().getSlotLength()));
                }
            }

            // The bold labels are HTML, so the joined text goes through fromHtmlCompat; three
            // spaces separate the days.
            intervalFreeTimeField.setText(AppUtils.fromHtmlCompat(TextUtils.join("   ", strings)));
        }
    }

    private void updatePastColor() {
        if (controller.getLocation().getPenalty() == 0) {
            defaultColorPastView.setVisibility(View.GONE);
        } else {
            defaultColorPastView.setBackgroundColor(controller.getLocation().getPenalty());
            defaultColorPastView.setVisibility(View.VISIBLE);
        }
    }

    private void updateSpecNoteInterval() {
        // A limit of 0 hides the whole block. Otherwise the limit is shown as a duration and start
        // and end are shown as times of day from their minute values.
        if (controller.getLocation().getLimit() == 0) {
            specNoteIntervalRootLayout.setVisibility(View.GONE);
        } else {
            specNoteIntervalRootLayout.setVisibility(View.VISIBLE);
            specNoteIntervalField.setText(TimeFormatter.formatDuration(controller.getLocation().getLimit()));
            specNoteStartField.setText(TimeFormatter.formatTime(controller.getLocation().getSequence()));
            specNoteEndField.setText(TimeFormatter.formatTime(controller.getLocation().getLevel()));
        }
    }

    /**
     * Shows the label only while sync is available and looks up the name of the calendar whose _ID
     * equals sortOrder.
     */
    private void updateSyncCalendarAccount() {
        if (AppUtils.canSyncCalendar(controller)) {
            syncCalendarAccount.setVisibility(View.VISIBLE);

            // Fallback text, kept when no visible calendar matches the stored id or when the query
            // throws.
            String accountName = context.getResources().getString(R.string.string_calendar_no_specified);

            try {
                // The id is passed as a selection argument. The VISIBLE filter means a calendar
                // that is now hidden reads as not specified.
                Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                        new String[]{CalendarContract.Calendars.CALENDAR_DISPLAY_NAME},
                        CalendarContract.Calendars._ID + " = ? AND " + CalendarContract.Calendars.VISIBLE + " = 1 ",
                        new String[]{String.valueOf(controller.getLocation().getSortOrderValue())},
                        null);

                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        accountName = cursor.getString(0);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }

            syncCalendarAccount.setText(context.getResources().getString(R.string.string_calendar) + ": " + accountName);
        } else {
            syncCalendarAccount.setVisibility(View.GONE);
        }
    }

    /**
     * The color row follows the same canSyncCalendar rule as the account label.
     */
    private void updateSyncCalendarColor() {
        if (AppUtils.canSyncCalendar(controller)) {
            syncCalendarColorLayout.setVisibility(View.VISIBLE);
            syncCalendarColorView.setBackgroundColor(controller.getLocation().getColorHeader());
        } else {
            syncCalendarColorLayout.setVisibility(View.GONE);
        }
    }

    private void updateTimezoneOffset() {
        timezoneOffsetField.setText(formatGmtOffset(controller.getLocation().getTimezoneOffsetValue()));

        // The device's offset in minutes at the current instant. getOffset(long) includes daylight
        // saving, so the result can change across the year; for example, 19800000 ms gives 330.
        int timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // A mismatch with the stored offset shows the warning with the device's offset appended in
        // the same GMT format.
        if (timezoneOffset != controller.getLocation().getTimezoneOffsetValue()) {
            timezoneOffsetWarnField.setText(App.getAppContext().getResources().getString(R.string.master_profile_online_timezone_warn) + " " + formatGmtOffset(timezoneOffset));
            timezoneOffsetWarnField.setVisibility(View.VISIBLE);
        } else {
            timezoneOffsetWarnField.setVisibility(View.GONE);
        }
    }
}
