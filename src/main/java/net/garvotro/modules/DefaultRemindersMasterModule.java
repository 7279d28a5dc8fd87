/*
 * Builds the editing view for a master's default reminders and writes every change straight into
 * the master's location object. Event reminders are parsed from the semicolon-separated flag
 * string and note reminders from the extra flags string; each becomes a row whose delete button
 * removes the setting from the model and the row from its container. The add buttons open a
 * dialog, append the chosen setting to the matching string and add its row, while two popup menus
 * store the new-event and cancel-event reminder modes as indexes into the reminder_options array.
 * Help dialogs only warn when the master id is missing from a unit-settings list; they never block
 * a change.
 */
package net.garvotro.modules;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.model.Order;
import app.ui.BaseActivity;
import app.util.FeatureGates;
import app.util.SessionManager;

import listeners.ResultCallback;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.AddEventReminderDialog;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.units.ReminderSetting;
import net.garvotro.units.ViewReminderUnit;

public class DefaultRemindersMasterModule {
    private View rootView;
    private BaseActivity activity;
    /**
     * The edited master; its location object holds every reminder setting and is changed in place
     * through this reference, so edits land on the object the caller passed in.
     */
    private Order master;

    // UI components
    @BindView(R.id.new_all_reminder_key)
    TextView remindAfterNewEventField;
    @BindView(R.id.new_all_reminder_value)
    TextView remindAfterNewEventButton;
    @BindView(R.id.state_reminder_key)
    TextView remindAfterCancelEventField;
    @BindView(R.id.state_reminder_value)
    TextView remindAfterCancelEventButton;

    @BindView(R.id.master_default_reminders_events)
    LinearLayout remindersEventContainer;

    @BindView(R.id.master_default_reminders_notes)
    LinearLayout remindersNoteContainer;

    @BindView(R.id.send_mode_reminders_area)
    LinearLayout sendModeRemindersArea;


    // Options
    private CharSequence[] reminderOptions = App.getAppContext().getResources().getStringArray(R.array.reminder_options);

    public DefaultRemindersMasterModule(BaseActivity activity, Order master) {
        this.activity = activity;
        this.master = master;

        // Inflated with no parent, so the caller must add getRootView to its own layout;
        // ButterKnife fills the annotated fields only in the next line, so nothing may touch them
        // before it.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_module_master_default_reminders, null);
        ButterKnife.bind(this, rootView);

        // Define event reminders
        if(!master.getLocation().getFlagString().isEmpty()){
            // The emptiness check above matters: splitting an empty string yields one empty
            // element, which would otherwise become a reminder row. A string holding two settings
            // separated by one semicolon gives two rows, in string order.
            String[] split = master.getLocation().getFlagString().split(";");

            for(String setting : split){
                addEventReminder(new ReminderSetting(setting));
            }
        }

        // Define note reminders
        if(!master.getLocation().getExtraFlags().isEmpty()){
            // Same parsing for note reminders, which live in the separate extra flags string and
            // are shown in the notes container.
            String[] split = master.getLocation().getExtraFlags().split(";");

            for(String setting : split){
                addNoteReminder(new ReminderSetting(setting));
            }
        }

        // Define default values for extra reminders
        remindAfterNewEventField.setText(master.getLocation().getNewTemplate());
        // The stored mode is used as an array index, so it must lie between zero and
        // reminderOptions.length minus one; a mode of 2, for example, shows reminderOptions[2].
        // The popup menus below keep this true because they store menu item ids equal to array
        // indexes.
        remindAfterNewEventButton.setText(reminderOptions[master.getLocation().getNewEventReminderMode().intValue()]);
        remindAfterCancelEventField.setText(master.getLocation().getCancelTemplate());
        remindAfterCancelEventButton.setText(reminderOptions[master.getLocation().getCancelEventReminderMode().intValue()]);

        // The send mode area stays visible only while the client contacts right is on.
        if(!FeatureGates.canSeeClientContacts()){
            // GONE also drops the area from layout, so no blank space stays where it was.
            sendModeRemindersArea.setVisibility(View.GONE);
        }
    }

    public View getRootView(){
        return rootView;
    }

    /**
     * Settings whose isNone is true get no row here; this method never changes the flag string
     * itself.
     */
    private void addEventReminder(final ReminderSetting reminder) {
        if (!reminder.isNone()) {
            final ViewReminderUnit unit = new ViewReminderUnit(reminder);
            unit.bindEvent(master);
            unit.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting updates the model first and then the screen; the final setting and
                    // unit are captured per call, so each row removes exactly its own setting.
                    master.getLocation().removeFlag(reminder);
                    remindersEventContainer.removeView(unit.getView());
                }
            });
            remindersEventContainer.addView(unit.getView());
        }
    }

    /**
     * Unlike addEventReminder, this adds a row for every setting, with no isNone check.
     */
    private void addNoteReminder(final ReminderSetting reminder) {
        final ViewReminderUnit unit = new ViewReminderUnit(reminder);
        unit.bindEvent(master);
        unit.setDeleteListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                master.getLocation().removeExtraFlag(reminder);
                remindersNoteContainer.removeView(unit.getView());
            }
        });
        remindersNoteContainer.addView(unit.getView());
    }

    @OnClick(R.id.default_reminders_event_info)
    void defaultRemindersEventInfoClick(View view) {
        new HelpDialog(activity, R.string.master_profile_reminder_for_events, R.string.info_master_default_reminders_event).showDialog();
    }

    @OnClick(R.id.default_reminders_note_info)
    void defaultRemindersNoteInfoClick(View view) {
        new HelpDialog(activity, R.string.master_profile_reminder_for_notes, R.string.info_master_default_reminders_note).showDialog();
    }

    @OnClick(R.id.new_reminder)
    public void newReminderClick(View v){
        // The second argument is false for event reminders, while newReminderNoteClick passes true
        // for note reminders.
        new AddEventReminderDialog(activity, false, new ResultCallback<ReminderSetting>
                () {
            @Override
            public void onResult(ReminderSetting object) {
                // Duplicates are ignored with no message: the check looks for the setting's text
                // anywhere in the whole flag string, so any existing text that contains it counts
                // as present.
                if(!master.getLocation().getFlagString().contains(object.toString())){

                    // At most one warning is shown, picked by the first matching setting type
                    // whose master id is missing from the related unit-settings list; the warning
                    // does not stop the add below.
                    if(object.isNone() && !SessionManager.getInstance().getUnitSettings().isInWhitelist(master.getId())){
                        new HelpDialog(activity, R.string.string_attention, R.string.info_add_reminder_not_auto_send_sms_from_device).showDialog();
                    }else if(object.isType1() && !SessionManager.getInstance().getUnitSettings().isInTags(master.getId())){
                        new HelpDialog(activity, R.string.string_attention, R.string.info_add_reminder_not_receive_notifications_on_device).showDialog();
                    }else if((object.isType2() || object.isType5() || object.isType4() || object.isType3()) && !SessionManager.getInstance().getUnitSettings().isInBlacklist(master.getId())){
                        new HelpDialog(activity, R.string.string_attention, R.string.info_add_reminder_not_manually_reminders_send_on_device).showDialog();
                    }

                    // The setting is stored in the flag string first; addEventReminder then adds a
                    // row unless the setting is none.
                    master.getLocation().appendFlag(object);
                    addEventReminder(object);
                }
            }
        }).showDialog();
    }
    @OnClick(R.id.new_reminder_note)
    public void newReminderNoteClick(View v){
        new AddEventReminderDialog(activity, true, new ResultCallback<ReminderSetting>
                () {
            @Override
            public void onResult(ReminderSetting object) {
                // Only type 1 settings whose text is not already in the extra flags are kept;
                // anything else is dropped silently.
                if(!master.getLocation().getExtraFlags().contains(object.toString()) && object.getType() == 1){

                    // Warns when the master id is absent from the unit-settings tags, then adds
                    // the reminder anyway.
                    if(!SessionManager.getInstance().getUnitSettings().getTags().contains(master.getId())){
                        new HelpDialog(activity, R.string.string_attention, R.string.info_add_reminder_not_receive_notifications_on_device).showDialog();
                    }

                    master.getLocation().appendExtraFlag(object);
                    addNoteReminder(object);
                }
            }
        }).showDialog();
    }

    @OnClick(R.id.state_reminder_field)
    void remindAfterCancelEventFieldClick(View v){
        // The menu is anchored to the value text and styled like an overflow menu.
        PopupMenu popupMenu = new PopupMenu(activity, remindAfterCancelEventButton, 0, R.attr.actionOverflowMenuStyle, 0);

        // Each item's id and order equal its array index, so the click handler can store the id
        // directly as the mode and reuse it as an index.
        for(int i=0; i<reminderOptions.length; i++){
            popupMenu.getMenu().add(Menu.NONE, i, i, reminderOptions[i]);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The mode is saved before any warning, so the choice holds even when a dialog
                // follows.
                master.getLocation().setCancelEventReminderMode(item.getItemId());
                remindAfterCancelEventButton.setText(reminderOptions[master.getLocation().getCancelEventReminderMode()]);

                // Option 1 warns when the master id is not in the blacklist and option 2 when it
                // is not in the whitelist; other options show nothing.
                if(item.getItemId() == 1 && !SessionManager.getInstance().getUnitSettings().isInBlacklist(master.getId())){
                    new HelpDialog(activity, R.string.string_attention, R.string.info_add_reminder_not_manually_reminders_send_on_device).showDialog();
                }else if(item.getItemId() == 2 && !SessionManager.getInstance().getUnitSettings().isInWhitelist(master.getId())){
                    new HelpDialog(activity, R.string.string_attention, R.string.info_add_reminder_not_auto_send_sms_from_device).showDialog();
                }
                return true;
            }
        });

        popupMenu.show();
    }

    @OnClick(R.id.new_all_reminder_field)
    void remindAfterNewEventFieldClick(View v){
        // Same menu as the cancel-event field, but it writes the new-event reminder mode and
        // updates its own value text.
        PopupMenu popupMenu = new PopupMenu(activity, remindAfterNewEventButton, 0, R.attr.actionOverflowMenuStyle, 0);

        for(int i=0; i<reminderOptions.length; i++){
            popupMenu.getMenu().add(Menu.NONE, i, i, reminderOptions[i]);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                master.getLocation().setNewEventReminderMode(item.getItemId());
                remindAfterNewEventButton.setText(reminderOptions[master.getLocation().getNewEventReminderMode()]);

                if(item.getItemId() == 1 && !SessionManager.getInstance().getUnitSettings().isInBlacklist(master.getId())){
                    new HelpDialog(activity, R.string.string_attention, R.string.info_add_reminder_not_manually_reminders_send_on_device).showDialog();
                }else if(item.getItemId() == 2 && !SessionManager.getInstance().getUnitSettings().isInWhitelist(master.getId())){
                    new HelpDialog(activity, R.string.string_attention, R.string.info_add_reminder_not_auto_send_sms_from_device).showDialog();
                }

                return true;
            }
        });

        popupMenu.show();
    }
}
