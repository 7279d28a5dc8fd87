/*
 * Dialog for picking an event reminder, either built from a type spinner, a number and a time unit
 * or chosen from a short list of recently used reminders kept in preferences. setupViews fills the
 * spinners from saved preferences and loads the recent list, which is filtered to type 1 when
 * onlyRememberMe is set. Both the add button and a recent-item click set the data field. When an
 * item record is given, saveReminder checks data against it before returning; otherwise data goes
 * straight to the callback. A successful add records the reminder as recent, stores the spinner
 * and value choices for next time, and closes the dialog.
 */
package net.garvotro.dialogs;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.Option;
import net.garvotro.units.ReminderSetting;
import adapter.FastNoteAdapter;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import app.model.ItemRecord;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.ReminderFormatter;

public class AddEventReminderDialog extends BaseDialog<ReminderSetting> implements ItemClickListener {

    /** UI references */
    @BindView(R.id.spinnerTimeUnit)
    AppCompatSpinner spinnerTimeUnit;
    @BindView(R.id.spinnerWhen)
    AppCompatSpinner spinnerWhen;
    @BindView(R.id.timeValue)
    EditText timeValue;
    @BindView(R.id.spinnerWhenWrapper)
    LinearLayout spinnerWhenWrapper;
    @BindView(R.id.spinnerType)
    Spinner spinnerType;
    @BindView(R.id.timeLayout)
    LinearLayout timeLayout;
    @BindView(R.id.quickRemindersLayout)
    LinearLayout quickRemindersLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Recently used reminders, newest first, read from preferences as JSON; the persisted copy
     * holds at most the first four.
     */
    private List<ReminderSetting> reminders;
    /**
     * Subset of reminders with type 1, shown instead of reminders when onlyRememberMe is set.
     */
    private List<ReminderSetting> quickReminders = new ArrayList<>();
    private FastNoteAdapter reminderAdapter;

    private List<Option> reminderTypes = new ArrayList<>();
    /**
     * Item the reminder is for; null skips the duplicate and past-time checks.
     */
    private ItemRecord contextFilter;

    private boolean onlyRememberMe;

    /**
     * Delegates with no item record, so the result is returned without checking it against an
     * existing item.
     */
    public AddEventReminderDialog(BaseActivity activity, boolean onlyRememberMe, ResultCallback<ReminderSetting> callback) {
        this(activity, null, onlyRememberMe, callback);
    }

    /**
     * Reminders are compared by toString, so two settings with the same "code:minutes" form count
     * as duplicates and nothing is stored again. A new one goes to the front; for example, with
     * four stored, the fifth is added in memory but only the newest four are written back.
     */
    private void addRecentReminder(ReminderSetting data) {
        boolean has = false;
        for (ReminderSetting rem: reminders) {
            if (rem.toString().equals(data.toString())) {
                has = true;
                break;
            }
        }
        if (!has) {
            reminders.add(0, data);
            if (reminders.size() > 4) {
                AppPreferences.setLastReminders(AppUtils.toJson(reminders.subList(0, 4)));
            } else {
                AppPreferences.setLastReminders(AppUtils.toJson(reminders));
            }
        }
    }

    private void setupViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_event_new_reminder, null);
        ButterKnife.bind(this, contentView);

        // Removing and re-adding moves the before/after spinner to the end of the row for English
        // word order.
        if (AppUtils.isEnglishLocale()) {
            timeLayout.removeView(spinnerWhenWrapper);
            timeLayout.addView(spinnerWhenWrapper);
        }

        // The length limit of three digits caps the value at 999, so even 999 days is 1,438,560
        // minutes and fits in an int.
        timeValue.setFilters(new InputFilter[]{AppUtils.nonPrintableFilter, AppUtils.angleBracketFilter,
                new InputFilter.LengthFilter(3)});

        // Codes are listed in the order 2, 3, 4, 5, 1, so spinner position 4 maps to code 1; the
        // onlyRememberMe setup below depends on this order.
        reminderTypes.add(new Option(2, AppUtils.getStringArrayItem(R.array.reminder_spinner_type, 2)));
        reminderTypes.add(new Option(3, AppUtils.getStringArrayItem(R.array.reminder_spinner_type, 3)));
        reminderTypes.add(new Option(4, AppUtils.getStringArrayItem(R.array.reminder_spinner_type, 4)));
        reminderTypes.add(new Option(5, AppUtils.getStringArrayItem(R.array.reminder_spinner_type, 5)));
        reminderTypes.add(new Option(1, AppUtils.getStringArrayItem(R.array.reminder_spinner_type, 1)));

        ArrayAdapter<Option> sta = new ArrayAdapter<>(activity, R.layout.item_spinner_reminder_type, reminderTypes);
        sta.setDropDownViewResource(R.layout.item_spinner_reminder_type_drop_down);
        spinnerType.setAdapter(sta);

        // The saved selections are spinner positions, not type codes, which matches what
        // saveSettings writes.
        spinnerTimeUnit.setSelection(AppPreferences.getReminderDialogTimeUnit());
        spinnerType.setSelection(AppPreferences.getReminderDialogSpinnerType());
        timeValue.setText(AppPreferences.getReminderDialogDefaultValue());

        reminders = AppUtils.fromJsonType(AppPreferences.getLastReminders(), new TypeToken<ArrayList<ReminderSetting>>(){}.getType());

        if (onlyRememberMe) {
            // Position 4 is code 1, the only type allowed in this mode, and disabling the spinner
            // keeps it there.
            spinnerType.setSelection(4);
            spinnerType.setEnabled(false);
        }

        if (reminders.size() > 0) {
            if (onlyRememberMe) {
                quickReminders = new ArrayList<>();
                for (ReminderSetting rem: reminders) {
                    if (rem.getType() == 1) {
                        quickReminders.add(rem);
                    }
                }
                if (quickReminders.size() > 0) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(App.getAppContext()));
                    // The inner listener asks for confirmation and then deletes the clicked quick
                    // reminder.
                    reminderAdapter = new FastNoteAdapter(AddEventReminderDialog.this, quickReminders, new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            final ReminderSetting reminderSetting = quickReminders.get(position);
                            Dialogs.showYesNo(activity, R.string.dialog_note_delete_fast_reminder, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    quickReminders.remove(reminderSetting);
                                    // Removed from both lists, because quickReminders is a
                                    // separate subset and the persisted JSON comes from reminders.
                                    reminders.remove(reminderSetting);
                                    AppPreferences.setLastReminders(AppUtils.toJson(reminders));
                                    reminderAdapter.notifyDataSetChanged();
                                    if (quickReminders.size() == 0) {
                                        quickRemindersLayout.setVisibility(View.GONE);
                                    }
                                }
                            });

                        }
                    });
                    recyclerView.setAdapter(reminderAdapter);
                } else {
                    quickRemindersLayout.setVisibility(View.GONE);
                }
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(App.getAppContext()));
                reminderAdapter = new FastNoteAdapter(AddEventReminderDialog.this, reminders, new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        final ReminderSetting reminderSetting = reminders.get(position);
                        Dialogs.showYesNo(activity, R.string.dialog_note_delete_fast_reminder, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reminders.remove(reminderSetting);
                                AppPreferences.setLastReminders(AppUtils.toJson(reminders));
                                reminderAdapter.notifyDataSetChanged();
                                // Hides the recent section once its last entry is deleted.
                                if (reminders.size() == 0) {
                                    quickRemindersLayout.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                });
                recyclerView.setAdapter(reminderAdapter);
            }
        } else {
            quickRemindersLayout.setVisibility(View.GONE);
        }
        // Typing a custom value hides the recent list, so the two ways of choosing do not compete.
        timeValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (quickRemindersLayout.getVisibility() == View.VISIBLE) {
                    quickRemindersLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each preference is written only when it differs from the stored one, which avoids needless
     * writes.
     */
    private void saveSettings() {
        if (AppPreferences.getReminderDialogSpinnerType() != spinnerType.getSelectedItemPosition()) {
            AppPreferences.setReminderDialogSpinnerType(spinnerType.getSelectedItemPosition());
        }
        if (AppPreferences.getReminderDialogTimeUnit() != spinnerTimeUnit.getSelectedItemPosition()) {
            AppPreferences.setReminderDialogTimeUnit(spinnerTimeUnit.getSelectedItemPosition());
        }
        if (!AppPreferences.getReminderDialogDefaultValue().equals(timeValue.getText().toString().trim())) {
            AppPreferences.setReminderDialogDefaultValue(timeValue.getText().toString().trim());
        }
    }

    /**
     * Requires a non-null contextFilter. The checks run in order: the reminder is already on the
     * item, the computed time is not after now, then the onlyRememberMe type rule. Only after all
     * three pass is the reminder recorded, the callback called and the dialog closed.
     */
    private void saveReminder() {
        if (contextFilter.getExtras().contains(data.toString())) {
            NotificationHelper.showSnackbar(contentView, R.string.dialog_reminder_error_reminder_exists, -1);
        } else {
            if (ReminderFormatter.computeReminderMillis(data, contextFilter) <= System.currentTimeMillis()) {
                NotificationHelper.showSnackbar(contentView, R.string.dialog_reminder_error_past_time, -1);
            } else {
                if (onlyRememberMe && data.getType() != 1) {
                    NotificationHelper.showSnackbar(contentView, R.string.dialog_reminder_error_only_remember_me, -1);
                } else {
                    addRecentReminder(data);
                    saveSettings();
                    callback.onResult(data);
                    close();
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // Picks from the same list the adapter shows, which is quickReminders in onlyRememberMe
        // mode.
        data = onlyRememberMe ? quickReminders.get(position) : reminders.get(position);
        if (contextFilter != null) {
            saveReminder();
        } else {
            // No type check is needed here, since in onlyRememberMe mode the list holds only type
            // 1 reminders.
            callback.onResult(data);
            close();
        }
    }

    public AddEventReminderDialog(BaseActivity activity, ItemRecord contextFilter, boolean onlyRememberMe, ResultCallback<ReminderSetting> callback) {
        super(activity, callback);
        this.contextFilter = contextFilter;
        this.onlyRememberMe = onlyRememberMe;
        setupViews();
        setupDialog(R.string.string_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the spinner position to a type code through reminderTypes, since positions
                // and codes differ.
                int code = reminderTypes.get(spinnerType.getSelectedItemPosition()).getCode();
                // Position 0 means before the event and gives a negative offset; any other
                // position means after.
                int when = spinnerWhen.getSelectedItemPosition() == 0 ? - 1 : 1;
                int value = 0;
                String curVal = timeValue.getText().toString().trim();
                // An empty or unparsable value is shown as "0" and counts as zero minutes; a valid
                // one is written back in normalized form, so "007" becomes "7".
                if (curVal.isEmpty()) {
                    timeValue.setText("0");
                } else {
                    try {
                        value = Integer.parseInt(curVal);
                        timeValue.setText(String.valueOf(value));
                    } catch (Exception d) {
                        timeValue.setText("0");
                    }
                }
                int timeMinutes = value;

                // Converts to signed minutes; for example, 2 with hours and "before" gives -1 * 2
                // * 60 = -120, so data becomes "3:-120" for code 3.
                int selUnit = spinnerTimeUnit.getSelectedItemPosition();
                if (selUnit == 1) {
                    //Hours
                    timeMinutes = when * value * 60;
                } else if (selUnit == 2) {
                    //Days
                    timeMinutes = when * value * 60 * 24;
                } else {
                    timeMinutes = when * value;
                }

                data = new ReminderSetting(code + ":" + timeMinutes);
                if (contextFilter != null) {
                    saveReminder();
                } else {
                    // Without an item record only the type rule is checked before the result is
                    // accepted.
                    if (onlyRememberMe && data.getType() != 1) {
                        NotificationHelper.showSnackbar(contentView, R.string.dialog_reminder_error_only_remember_me, -1);
                    } else {
                        addRecentReminder(data);
                        saveSettings();
                        callback.onResult(data);
                        close();
                    }
                }
            }
        });
    }
}
