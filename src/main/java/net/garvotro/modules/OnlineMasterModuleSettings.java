/*
 * Builds a settings panel for one master's online booking page and keeps it in step with a single
 * Order object passed in by the caller. The constructor inflates the layout, binds the views,
 * fills them from the model through bindSettings, and only then attaches the switch listeners.
 * From then on, every switch, text dialog, choice dialog and popup menu writes straight into that
 * Order, mostly into its location sub-object. Each write is followed by the matching update
 * method, which re-renders only the affected view from the model. The shown code changes only that
 * object, and the caller gets the panel through getRootView.
 */
package net.garvotro.modules;

import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.db.provider.MasterRepository;
import app.data.MasterDao;
import app.model.Order;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.SessionManager;
import app.util.TimeFormatter;
import api.ApiService;
import api.RequestExecutor;
import listeners.ItemClickListener;
import listeners.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import hirondelle.date4j.DateTime;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.ChangeTextDialog;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.dialogs.MasterPageEditDialog;
import net.garvotro.dialogs.MultiChoiceDialog;
import net.garvotro.dialogs.ProfessionAddDialog;
import net.garvotro.dialogs.ShareDialog;
import net.garvotro.dialogs.SingleChoiceDialog;
import net.garvotro.dialogs.StaticTimeDialog;
import net.garvotro.units.CheckableCounted;
import net.garvotro.units.CheckableLabel;

/**
 * Edits the caller's Order in place, so the caller sees every change through its own reference as
 * soon as a handler runs.
 */
public class OnlineMasterModuleSettings {
    @BindView(R.id.stickerField)
    TextView stickerField;
    @BindView(R.id.pageField)
    TextView pageField;
    @BindView(R.id.nameField)
    TextView nameField;
    @BindView(R.id.cityField)
    TextView cityField;
    @BindView(R.id.aboutField)
    TextView aboutField;
    @BindView(R.id.addressField)
    TextView addressField;
    @BindView(R.id.pageMenuLayout)
    LinearLayout pageMenuLayout;
    @BindView(R.id.offsetAppointmentEndField)
    TextView offsetAppointmentEndField;
    @BindView(R.id.offsetAppointmentEndSpinner)
    TextView offsetAppointmentEndSpinner;
    @BindView(R.id.offsetAppointmentStartField)
    TextView offsetAppointmentStartField;
    @BindView(R.id.professionsField)
    TextView professionsField;
    @BindView(R.id.onlineTimeStaticField)
    TextView onlineTimeStaticField;
    @BindView(R.id.showPhoneSwitch)
    SwitchCompat showPhoneSwitch;
    @BindView(R.id.showPriceSwitch)
    SwitchCompat showPriceSwitch;
    @BindView(R.id.catalogSwitch)
    SwitchCompat catalogSwitch;
    @BindView(R.id.showScheduleSwitch)
    SwitchCompat showScheduleSwitch;
    @BindView(R.id.onlyClientsSwitch)
    SwitchCompat onlyClientsSwitch;
    @BindView(R.id.disableForBlacklistSwitch)
    SwitchCompat disableForBlacklistSwitch;
    @BindView(R.id.showAnotherMastersSwitch)
    SwitchCompat showAnotherMastersSwitch;
    @BindView(R.id.onlineTimeStaticSwitch)
    SwitchCompat onlineTimeStaticSwitch;
    @BindView(R.id.onlineTimeStickSwitch)
    SwitchCompat onlineTimeStickSwitch;
    @BindView(R.id.forbidSelfTransferCancelSwitch)
    SwitchCompat forbidSelfTransferCancelSwitch;
    @BindView(R.id.sendSmsAfterOnlineSwitch)
    SwitchCompat sendSmsAfterOnlineSwitch;
    @BindView(R.id.onlineWithoutAuthSwitch)
    SwitchCompat onlineWithoutAuthSwitch;
    @BindView(R.id.showWhatsAppSwitch)
    SwitchCompat showWhatsAppSwitch;
    @BindView(R.id.showViberSwitch)
    SwitchCompat showViberSwitch;
    @BindView(R.id.allowSelectCountServicesSwitch)
    SwitchCompat allowSelectCountServicesSwitch;
    @BindView(R.id.timeFormat12Switch)
    SwitchCompat timeFormat12Switch;
    @BindView(R.id.onlineCommentSwitch)
    SwitchCompat onlineCommentSwitch;
    @BindView(R.id.onlineCommentLayout)
    LinearLayout onlineCommentLayout;
    @BindView(R.id.onlineCommentRequiredSwitch)
    SwitchCompat onlineCommentRequiredSwitch;
    @BindView(R.id.onlineCommentHintField)
    TextView onlineCommentHintField;
    /**
     * Activity used for inflation, for dialogs and popups as their parent, for resources and for
     * the clipboard service.
     */
    protected BaseActivity context;
    /**
     * Root of the inflated panel; because it is inflated without a parent, the caller must attach
     * it to a container before it is shown.
     */
    protected View rootView;

    @BindView(R.id.sendSmsAfterOnlineWrapper)
    LinearLayout sendSmsAfterOnlineWrapper;
    @BindView(R.id.showAnotherMastersLayout)
    LinearLayout showAnotherMastersLayout;
    @BindView(R.id.showPhoneWarn)
    TextView showPhoneWarn;
    /**
     * The single model that every listener and dialog callback reads and mutates; it is never
     * replaced after construction.
     */
    private Order master;

    RequestExecutor remoteConfig;
    ApiService tariffInfo;
    MasterDao profileRepo;
    MasterRepository pageStore;

    public OnlineMasterModuleSettings(BaseActivity context, Order master) {
        this.context = context;
        this.master = master;
        // Inflating with a null parent means the root's layout parameters apply only once the
        // caller adds the view to a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_module_master_online_settings, null);
        // Binding must come before any access to a view field, because the fields stay null until
        // it runs; it also wires up every @OnClick method.
        ButterKnife.bind(this, rootView);
        App.getComponent().inject(this);

        // An empty tag means the master has no public page, so the URL text becomes a placeholder,
        // the page menu is hidden and a message appears; getTag must not return null here.
        if (master.getTag().isEmpty()) {
            pageField.setText(R.string.master_profile_online_no_page_url);
            pageMenuLayout.setVisibility(View.GONE);
            Dialogs.showMessage(context, R.string.error_master_no_page);
        } else {
            pageMenuLayout.setVisibility(View.VISIBLE);
            pageField.setText(master.getTagUrl());
        }

        // Runs before any listener is attached, so its setChecked calls fire no handlers and
        // cannot pop the catalog, SMS or no-auth messages while the screen opens.
        bindSettings();

        catalogSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // the catalog needs city, address and professions filled in
                if (isChecked && (master.getLocation().getCity().isEmpty() || master.getLocation().getAddress().isEmpty() || master.getLocation().getProfessions().isEmpty())) {
                    // Reverting the switch fires this listener again with isChecked false, which
                    // takes the else branch and stores setLocked(false) a second time; the warning
                    // therefore shows once, from the outer call.
                    catalogSwitch.setChecked(false);
                    master.setLocked(false);
                    Dialogs.showMessage(context, R.string.master_profile_warn_catalog);
                } else {
                    master.setLocked(isChecked);
                }
            }
        });

        showPhoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setShowPhone(isChecked);
            }
        });

        showPriceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setShowPrice(isChecked);
            }
        });

        showScheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setShowSchedule(isChecked);
            }
        });

        onlyClientsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setOnlyClients(isChecked);
            }
        });

        disableForBlacklistSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setDisableForBlacklist(isChecked);
            }
        });

        forbidSelfTransferCancelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setForbidSelfTransferCancel(isChecked);
            }
        });

        sendSmsAfterOnlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked is stored as the number 2 and unchecked as null, and bindSettings reads
                // the state back through isSendSmsAfterOnline rather than the raw value.
                if (isChecked) {
                    master.getLocation().setSmsAfterOnline(2);
                } else {
                    master.getLocation().setSmsAfterOnline(null);
                }
                // The help dialog appears only when the switch is turned on, the model then
                // reports sending as enabled, and the master's id is not in the unit settings
                // whitelist; turning it off never shows it.
                if (isChecked && master.getLocation().isSendSmsAfterOnline() && !SessionManager.getInstance().getUnitSettings().isInWhitelist(master.getId())) {
                    new HelpDialog(context, R.string.string_attention, R.string.info_add_reminder_not_manually_reminders_send_on_device).showDialog();
                }
            }
        });

        // For a single master the row is hidden and no listener is attached, so bindSettings still
        // sets this switch but nothing the switch does is ever written back.
        if (SessionManager.getInstance().getUserCache().isSingleMaster()) {
            showAnotherMastersLayout.setVisibility(View.GONE);
        } else {
            showAnotherMastersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    master.getLocation().setShowAnotherMasters(isChecked);
                }
            });
        }

        onlineTimeStaticSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears the stored times to an empty string. Checking leaves them
                // untouched, so they stay empty until a value comes from
                // onlineTimeStaticLayoutClick. Because bindSettings derives the switch from
                // non-empty times, a switch left on with no times shows as off next time.
                if (!isChecked) {
                    master.getLocation().setOnlineStaticTimes("");
                }
                updateStaticTime();
            }
        });

        onlineTimeStickSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setOnlineTimeStick(isChecked);
            }
        });

        onlineWithoutAuthSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setOnlineWithoutAuth(isChecked);
                if (isChecked) {
                    Dialogs.showMessage(context, R.string.info_online_without_auth_switch);
                }
            }
        });

        showWhatsAppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setShowWhatsApp(isChecked);
            }
        });

        allowSelectCountServicesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setAllowSelectCountServices(isChecked);
            }
        });

        timeFormat12Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setTimeFormat12(isChecked);
            }
        });

        onlineCommentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model is updated before updateCommentSection, because that method reads
                // isOnlineComment to choose visibility. It also calls setChecked on the required
                // switch, which re-enters the listener below.
                master.getLocation().setOnlineComment(isChecked);
                updateCommentSection();
            }
        });

        onlineCommentRequiredSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The required flag is written only while comments are enabled. Toggling it while
                // comments are off changes the switch but not the model, and the next
                // updateCommentSection resets the switch to the stored value.
                if (master.getLocation().isOnlineComment()) {
                    master.getLocation().setOnlineCommentRequired(isChecked);
                }
            }
        });

        showViberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                master.getLocation().setShowViber(isChecked);
            }
        });
    }

    /**
     * Shows the master's comment as the about text; it is called at startup and after the about
     * dialog returns.
     */
    private void updateAbout() {
        aboutField.setText(master.getComment());
    }

    private void updateAddress() {
        String address = master.getLocation().getAddress();
        // A null address is shown as empty text, so the address dialog later starts from "" rather
        // than the word null.
        addressField.setText(address == null ? "" : address);
    }

    /**
     * Copies the model into every view: the text fields first, then the static-time switch, then
     * all other switches. It runs once, from the constructor, before any listener exists.
     */
    private void bindSettings() {
        updateProfessions();
        updateName();
        updateAbout();
        updateSticker();
        updateCity();
        updateAddress();
        updateOffsetStart();
        updateOffsetEnd();
        updateCommentSection();

        // The switch is set before updateStaticTime because that method decides visibility from
        // the switch state, not from the model; non-empty stored times mean on.
        onlineTimeStaticSwitch.setChecked(!master.getLocation().getOnlineStaticTimes().isEmpty());
        updateStaticTime();

        // The catalog switch mirrors isLocked on the master itself, matching what the catalog
        // listener writes through setLocked.
        catalogSwitch.setChecked(master.isLocked());
        showPhoneSwitch.setChecked(master.getLocation().isShowPhone());
        showPriceSwitch.setChecked(master.getLocation().isShowPrice());
        showScheduleSwitch.setChecked(master.getLocation().isShowSchedule());
        onlyClientsSwitch.setChecked(master.getLocation().isOnlyClients());
        disableForBlacklistSwitch.setChecked(master.getLocation().isDisableForBlacklist());
        showAnotherMastersSwitch.setChecked(master.getLocation().isShowAnotherMasters());
        onlineTimeStickSwitch.setChecked(master.getLocation().isOnlineTimeStick());
        forbidSelfTransferCancelSwitch.setChecked(master.getLocation().isForbidSelfTransferCancel());
        sendSmsAfterOnlineSwitch.setChecked(master.getLocation().isSendSmsAfterOnline());
        onlineWithoutAuthSwitch.setChecked(master.getLocation().isOnlineWithoutAuth());
        showWhatsAppSwitch.setChecked(master.getLocation().isShowWhatsApp());
        allowSelectCountServicesSwitch.setChecked(master.getLocation().isAllowSelectCountServices());
        timeFormat12Switch.setChecked(master.getLocation().isTimeFormat12());
        onlineCommentSwitch.setChecked(master.getLocation().isOnlineComment());
        showViberSwitch.setChecked(master.getLocation().isShowViber());

        // The phone warning is only ever made visible, and only here at startup. It needs
        // show-phone on and an empty getAddress, and later toggles of the phone switch neither
        // show nor hide it.
        if (showPhoneSwitch.isChecked() && master.getAddress().isEmpty()) {
            showPhoneWarn.setVisibility(View.VISIBLE);
        }
        // When the feature gate denies client contacts, the whole SMS-after-online row is hidden,
        // though its switch was still set from the model above.
        if (!FeatureGates.canSeeClientContacts()) {
            sendSmsAfterOnlineWrapper.setVisibility(View.GONE);
        }
    }

    private void updateCity() {
        String city = master.getLocation().getCity();
        cityField.setText(city == null ? "" : city);
    }

    private void updateName() {
        String name = master.getLocation().getPageName();
        // A null or empty page name falls back to the customer id. Because the name dialog is
        // prefilled from this field, confirming it unchanged stores the customer id as the page
        // name.
        nameField.setText(name == null || name.isEmpty() ? master.getCustomerId() : name);
    }

    private void updateOffsetEnd() {
        // A stored end date of zero selects day-count mode: with 30 days the field reads "30 "
        // plus the short-day string and the spinner shows the closest label. Any other value is
        // formatted as a date with the until-date label.
        if (master.getLocation().getOffsetEndDate().longValue() == 0) {
            offsetAppointmentEndField.setText(master.getLocation().getOffsetEndDays() + " " + App.getAppContext().getResources().getString(R.string.string_short_day));
            offsetAppointmentEndSpinner.setText(R.string.ft_dialog_menu_for_closest);
        } else {
            offsetAppointmentEndField.setText(TimeFormatter.formatCustomDate(master.getLocation().getOffsetEndDate().longValue()));
            offsetAppointmentEndSpinner.setText(R.string.string_until_date);
        }
    }

    private void updateOffsetStart() {
        // The stored start offset goes through TimeFormatter.formatDuration. Its values come from
        // the list built in offsetAppointmentStartLayoutClick.
        offsetAppointmentStartField.setText(TimeFormatter.formatDuration(master.getLocation().getOffsetStart().intValue()));
    }

    private void updateCommentSection() {
        // The hint and required rows are visible only while comments are on, but their values are
        // refreshed either way, so the hidden rows stay current.
        onlineCommentLayout.setVisibility(master.getLocation().isOnlineComment() ? View.VISIBLE : View.GONE);
        onlineCommentRequiredSwitch.setChecked(master.getLocation().isOnlineCommentRequired());
        onlineCommentHintField.setText(master.getLocation().getOnlineCommentHint());
    }

    private void updateProfessions() {
        // Joins the profession list with ", ", so ["A", "B"] shows as "A, B" and an empty list
        // shows nothing; the field is re-rendered after each profession edit.
        professionsField.setText(TextUtils.join(", ", master.getLocation().getProfessions()));
    }

    private void updateStaticTime() {
        // Visibility follows the switch, not the stored string. With the switch on and no times, a
        // placeholder text is shown instead of an empty field.
        if (onlineTimeStaticSwitch.isChecked()) {
            onlineTimeStaticField.setVisibility(View.VISIBLE);
            if (master.getLocation().getOnlineStaticTimes().isEmpty()) {
                onlineTimeStaticField.setText(R.string.master_profile_settings_online_static_times_empty);
            } else {
                // times are stored as a ';'-separated list
                String[] splitTimes = master.getLocation().getOnlineStaticTimes().split(";");
                String time = "";
                for (String part : splitTimes) {
                    // Each part must parse as an integer, so an empty part between separators or a
                    // leading ';' throws NumberFormatException. A trailing ';' is harmless because
                    // split drops trailing empty strings.
                    time = time + TimeFormatter.formatTime(Integer.parseInt(part)) + ", ";
                }
                // Trimming removes the trailing space of the last ", " and removeLastChar drops
                // the comma. For "a;b" the loop builds "A, B, " and the result is "A, B", where A
                // and B are the formatted times.
                time = AppUtils.removeLastChar(time.trim());
                onlineTimeStaticField.setText(time);
            }
        } else {
            onlineTimeStaticField.setVisibility(View.GONE);
        }
    }

    private void updateSticker() {
        stickerField.setText(master.getLabel());
    }

    @OnClick(R.id.aboutLayout)
    void aboutLayoutClick(View view) {
        // The dialog starts from the text now on screen. On confirm the result replaces the
        // master's comment and the field is re-rendered from the model rather than from the raw
        // result.
        new ChangeTextDialog(context, R.string.master_profile_online_about_master, aboutField.getText().toString(), new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                master.setComment(result);
                updateAbout();
            }
        }).showWithSoftInput();
    }

    /**
     * Each info handler like this only opens a HelpDialog with a title and a body string; none of
     * them reads or changes the model.
     */
    @OnClick(R.id.aboutLayoutInfo)
    void aboutLayoutInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_about_master, R.string.info_online_settings_about_master).showDialog();
    }

    @OnClick(R.id.addressLayout)
    void addressLayoutClick(View view) {
        new ChangeTextDialog(context, R.string.master_profile_online_address, addressField.getText().toString(), new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                // Writes to the location's address, the same field the catalog check in the
                // constructor requires to be non-empty.
                master.getLocation().setAddress(result);
                updateAddress();
            }
        }).showWithSoftInput();
    }

    @OnClick(R.id.allowSelectCountServicseInfo)
    void allowSelectCountServicseInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_allow_select_count_services, R.string.info_online_allow_select_count_services).showDialog();
    }

    @OnClick(R.id.catalogInfo)
    void catalogInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_get_in_catalog, R.string.info_online_settings_catalog).showDialog();
    }

    @OnClick(R.id.cityLayout)
    void cityLayoutClick(View view) {
        new ChangeTextDialog(context, R.string.master_profile_online_city, cityField.getText().toString(), new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                // The city is another of the three location values the catalog switch requires
                // before it can turn on.
                master.getLocation().setCity(result);
                updateCity();
            }
        }).showWithSoftInput();
    }

    @OnClick(R.id.endOffsetAppointmentInfo)
    void endOffsetAppointmentInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_appointment_end_offset, R.string.info_online_settings_end_offset_appointment).showDialog();
    }

    @OnClick(R.id.forbidBlackListInfo)
    void forbidBlackListInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_appointment_disable_blacklist, R.string.info_online_settings_forbid_blacklist).showDialog();
    }

    @OnClick(R.id.forbidSelfTransferCancelInfo)
    void forbidSelfTransferCancelInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_forbid_transfer_cancel, R.string.info_master_settings_forbid_self_transfer_cancel).showDialog();
    }

    /**
     * Returns the one view inflated in the constructor; the same instance comes back on every
     * call.
     */
    public View getRootView() {
        return rootView;
    }

    @OnClick(R.id.nameLayout)
    void nameLayoutClick(View view) {
        new ChangeTextDialog(context, R.string.master_profile_online_name_on_page, nameField.getText().toString(), new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                master.getLocation().setPageName(result);
                updateName();
            }
        }).showWithSoftInput();
    }

    @OnClick(R.id.offsetAppointmentEndField)
    void offsetAppointmentEndFieldClick(View view) {
        // Day-count mode offers 5, 10, … up to 365 days, 73 entries in all, and ticks the one
        // equal to the stored count. A stored count that is not a multiple of 5, such as 7, leaves
        // every entry unticked.
        if (master.getLocation().getOffsetEndDate().longValue() == 0) {
            final List<CheckableCounted> items = new ArrayList<>();
            String shortDay = App.getAppContext().getResources().getString(R.string.string_short_day);
            for (int i = 5; i <= 365; i = i + 5) {
                items.add(new CheckableCounted(i + " " + shortDay, i, this.master.getLocation().getOffsetEndDays().intValue() == i));
            }
            new SingleChoiceDialog(context, R.string.master_profile_online_appointment_end_offset, items, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Stores the count of the picked entry, not its position: position 5 stores 30
                    // days.
                    master.getLocation().setOffsetEndDays(items.get(position).getCount());
                    updateOffsetEnd();
                }
            }).showDialog();
        } else {
            // The stored instant is read in UTC, and the month is reduced by one because the date
            // picker counts months from zero while DateTime counts from one.
            DateTime dateTime = DateTime.forInstant(master.getLocation().getOffsetEndDate(), TimeZone.getTimeZone("UTC"));
            Dialogs.showDatePicker(context, dateTime.getYear(), dateTime.getMonth().intValue() - 1, dateTime.getDay(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The month is raised back by one and the date is stored as midnight
                            // UTC of the chosen day, matching the UTC read above so the picker
                            // reopens on the same date.
                            Long date = DateTime.forDateOnly(year, monthOfYear + 1, dayOfMonth).getMilliseconds(TimeZone.getTimeZone("UTC"));
                            master.getLocation().setOffsetEndDate(date);
                            updateOffsetEnd();
                        }
                    });
        }
    }

    @OnClick(R.id.offsetAppointmentEndSpinner)
    void offsetAppointmentEndSpinnerClick(View view) {
        PopupMenu popupMenu = new PopupMenu(context, offsetAppointmentEndSpinner, 0, R.attr.actionOverflowMenuStyle, 0);
        popupMenu.inflate(R.menu.online_end_offset_period_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.period_for_closest:
                        // The "closest" item returns to day-count mode, resetting the count to 365
                        // and clearing the date.
                        master.getLocation().setOffsetEndDays(365);
                        master.getLocation().setOffsetEndDate(null);
                        break;
                    case R.id.period_for_date:
                        // The default end date is the first day of the next month: the method
                        // takes today in the device zone, moves to the end of the month, adds a
                        // day and goes to the start of that month. The result is stored as
                        // midnight UTC, and the day count is also reset to 365.
                        Long date = DateTime.today(TimeZone.getDefault()).getEndOfMonth().plusDays(1).getStartOfMonth().getMilliseconds(TimeZone.getTimeZone("UTC"));
                        master.getLocation().setOffsetEndDays(365);
                        master.getLocation().setOffsetEndDate(date);
                        break;
                }
                // Runs after any menu item, including ids the switch does not handle, so the field
                // always shows the current model state.
                updateOffsetEnd();
                return true;
            }
        });
        popupMenu.show();
    }

    @OnClick(R.id.offsetAppointmentStartLayout)
    void offsetAppointmentStartLayoutClick(View view) {
        final List<CheckableCounted> items = new ArrayList<>();
        // The list holds 75 entries: 5, 15 and 30, then 60, 120, … up to 72*60 = 4320. The entry
        // equal to the stored offset is ticked, and any other stored value leaves them all
        // unticked.
        items.add(new CheckableCounted(TimeFormatter.formatDuration(5), 5, master.getLocation().getOffsetStart().intValue() == 5));
        items.add(new CheckableCounted(TimeFormatter.formatDuration(15), 15, master.getLocation().getOffsetStart().intValue() == 15));
        items.add(new CheckableCounted(TimeFormatter.formatDuration(30), 30, master.getLocation().getOffsetStart().intValue() == 30));
        for (int i = 1; i <= 72; i++) {
            items.add(new CheckableCounted(TimeFormatter.formatDuration(i * 60), i * 60, master.getLocation().getOffsetStart().intValue() == i * 60));
        }
        new SingleChoiceDialog(context, R.string.master_profile_online_appointment_start_offset, items, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Stores the count of the picked entry: position 3 is the first hourly entry and
                // stores 60.
                master.getLocation().setOffsetStart(items.get(position).getCount());
                updateOffsetStart();
            }
        }).showDialog();
    }

    @OnClick(R.id.onlineCommentHintField)
    void onlineCommentHintFieldClick(View view) {
        ChangeTextDialog textDialog = new ChangeTextDialog(context, R.string.master_profile_online_comment_hint, master.getLocation().getOnlineCommentHint(), new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                // The hint is cut to 25 characters here as well as through setMaxLength, so a
                // 30-character result still keeps only its first 25.
                if (result.length() > 25) {
                    result = result.substring(0, 25);
                }
                master.getLocation().setOnlineCommentHint(result);
                // The field is refreshed from the model rather than from the result, so it shows
                // exactly what was stored.
                onlineCommentHintField.setText(master.getLocation().getOnlineCommentHint());
            }
        });
        textDialog.setMaxLength(25);
        textDialog.showWithSoftInput();
    }

    @OnClick(R.id.onlineCommentInfo)
    public void onlineCommentInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_comment, R.string.inf_master_profile_online_comment).showDialog();
    }

    @OnClick(R.id.onlineTimeStaticInfo)
    void onlineTimeStaticInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_settings_online_static_times, R.string.info_online_static_times).showDialog();
    }

    @OnClick(R.id.onlineTimeStaticLayout)
    void onlineTimeStaticLayoutClick(View view) {
        // With the static-time switch off the tap does nothing, so times can only be edited while
        // the feature is on.
        if (onlineTimeStaticSwitch.isChecked()) {
            new StaticTimeDialog(context, R.string.master_profile_settings_online_static_times, master.getLocation().getOnlineStaticTimes(), new ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    // The dialog's string is stored as is and then parsed by updateStaticTime, so
                    // it must use the ';'-separated integer form that method expects.
                    master.getLocation().setOnlineStaticTimes(result);
                    updateStaticTime();
                }
            }).showDialog();
        }
    }

    @OnClick(R.id.onlineTimeStickInfo)
    void onlineTimeStickInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_settings_online_stick_time, R.string.info_online_stick_time).showDialog();
    }

    @OnClick(R.id.onlineWithoutAuthInfo)
    void onlineWithoutAuthInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_without_auth, R.string.info_online_without_auth).showDialog();
    }

    @OnClick(R.id.onlyClientsInfo)
    void onlyClientsInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_appointment_only_clients, R.string.info_online_settings_only_for_client).showDialog();
    }

    @OnClick(R.id.pageMenuLayout)
    void pageEditLayoutClick(View view) {
        PopupMenu popupMenu = new PopupMenu(context, pageMenuLayout, 0, R.attr.actionOverflowMenuStyle, 0);
        popupMenu.inflate(R.menu.master_page_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.pageOpen:
                        AppUtils.openUrlInBrowser(context, master.getTagUrl());
                        break;
                    case R.id.pageChange:
                        // Changing the page address is refused with a permissions message while
                        // sync is enabled. Otherwise the edit dialog gets the master, and its
                        // callback re-reads getTagUrl to refresh the shown URL.
                        if (!AppUtils.isSyncEnabled()) {
                            new MasterPageEditDialog(context, master, new ResultCallback() {
                                @Override
                                public void onResult(Object result) {
                                    pageField.setText(master.getTagUrl());
                                }
                            }).showDialog();
                        } else {
                            Dialogs.showMessage(context, R.string.dialog_child_account_permissions);
                        }
                        break;
                    case R.id.pageShare:
                        // The shared text is the share label followed by ": " and the page URL,
                        // under a separate share title.
                        new ShareDialog(context,
                                context.getResources().getString(R.string.master_profile_online_page_share_text),
                                context.getResources().getString(R.string.master_profile_online_url_share) + ": " + master.getTagUrl()).showDialog();
                        break;
                    case R.id.pageCopy:
                        // Copying needs the clipboard service. A null clipboard or any exception
                        // ends the copy silently, and the toast appears only after the clip has
                        // been set.
                        try {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.master_profile_online_page_title), master.getTagUrl());
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(clip);
                                NotificationHelper.showToast(context.getResources().getString(R.string.master_profile_online_url_copied));
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                }
                // Returning true marks every click as handled, including ids no case matches.
                return true;
            }
        });
        popupMenu.show();
    }

    @OnClick(R.id.professionsLayout)
    void professionFieldClick(View view) {
        // predefined professions plus the master's own ones, without duplicates
        List<String> professions = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.professionsMaster)));
        // Removing the master's professions before adding them back keeps each one only once. For
        // predefined [A, B, C] and master [B, X] this gives [A, C], then [A, C, B, X], sorted to
        // [A, B, C, X].
        professions.removeAll(master.getLocation().getProfessions());
        professions.addAll(master.getLocation().getProfessions());
        Collections.sort(professions);

        final List<CheckableLabel> items = new ArrayList<>();
        for (String profession : professions) {
            // An entry starts ticked only when the master's list already contains it, so custom
            // professions added earlier show as ticked.
            items.add(new CheckableLabel(profession, master.getLocation().getProfessions().contains(profession)));
        }

        final MultiChoiceDialog dialog = new MultiChoiceDialog(context, R.string.master_profile_online_professions, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm the master's list is cleared and refilled in place with the ticked
                // names in the dialog's sorted order, so getProfessions must return a mutable
                // list.
                master.getLocation().getProfessions().clear();
                for (CheckableLabel item : items) {
                    if (item.isChecked()) {
                        master.getLocation().getProfessions().add(item.getName());
                    }
                }
                updateProfessions();
            }
        });

        dialog.setAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button closes the choice dialog without applying its ticks, so
                // unconfirmed changes there are lost. The add dialog edits the master itself, and
                // its callback only re-renders the field.
                dialog.close();
                new ProfessionAddDialog(context, master, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        updateProfessions();
                    }
                }).showDialog();
            }
        });
        dialog.showDialog();
    }

    @OnClick(R.id.professionsLayoutInfo)
    void professionsLayoutInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_professions, R.string.info_online_settings_professions).showDialog();
    }

    @OnClick(R.id.sendSmsAfterOnlineInfo)
    void sendSmsAfterOnlineInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_send_sms_after_online, R.string.info_master_settings_send_sms_after_online).showDialog();
    }

    @OnClick(R.id.showAnotherMastersInfo)
    void showAnotherMastersInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_show_another_masters, R.string.info_online_settings_show_another_masters).showDialog();
    }

    @OnClick(R.id.showPhoneInfo)
    void showPhoneInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_show_phone, R.string.info_online_settings_show_phone).showDialog();
    }

    @OnClick(R.id.showPriceInfo)
    void showPriceInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_show_prices, R.string.info_online_settings_show_price).showDialog();
    }

    @OnClick(R.id.showScheduleInfo)
    void showScheduleInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_show_schedule, R.string.info_online_settings_show_schedule).showDialog();
    }

    @OnClick(R.id.showViberInfo)
    void showViberInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_show_viber, R.string.info_online_show_viber).showDialog();
    }

    @OnClick(R.id.showWhatsAppInfo)
    void showWhatsAppInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_show_whatsapp, R.string.info_online_show_whatsapp).showDialog();
    }

    @OnClick(R.id.startOffsetAppointmentInfo)
    void startOffsetAppointmentInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_appointment_start_offset, R.string.info_online_settings_start_offset_appointment).showDialog();
    }

    @OnClick(R.id.stickerLayout)
    void stickerLayoutClick(View view) {
        new ChangeTextDialog(context, R.string.master_profile_online_sticker_master, stickerField.getText().toString(), new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                // The label is stored on the master itself, not on its location, and the field is
                // re-rendered from it.
                master.setLabel(result);
                updateSticker();
            }
        }).showWithSoftInput();
    }

    @OnClick(R.id.stickerLayoutInfo)
    void stickerLayoutInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_online_sticker_master, R.string.info_online_settings_sticker_master).showDialog();
    }

    @OnClick(R.id.timeFormat12Info)
    public void timeFormat12InfoClick(View view) {
        new HelpDialog(context, R.string.settings_time_format_12, R.string.info_online_time_format_12).showDialog();
    }
}
