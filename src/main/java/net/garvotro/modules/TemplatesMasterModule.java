/*
 * Presents the SMS templates stored on the profile's location as tappable text fields and edits
 * them one at a time. The constructor inflates the layout, binds six TextViews and fills each from
 * its location getter. Each field click opens a ReminderTemplateDialog seeded with the current
 * template; on result it writes the text through the setter and redisplays it from the getter.
 * Info clicks open a HelpDialog with a matching title and text, and the defaults button clears the
 * templates after a yes/no confirmation.
 */
package net.garvotro.modules;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listeners.ResultCallback;
import app.model.Order;
import app.ui.BaseActivity;
import app.util.Dialogs;

import net.garvotro.R;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.dialogs.ReminderTemplateDialog;

public class TemplatesMasterModule {

    /**
     * Inflated without a parent; callers take it from getRootView to place it.
     */
    protected View rootView;
    protected BaseActivity context;
    @BindView(R.id.newField)
    TextView newField;
    @BindView(R.id.remindField)
    TextView remindField;
    @BindView(R.id.afterEventField)
    TextView afterEventField;
    @BindView(R.id.afterEvent24Field)
    TextView afterEvent24Field;
    @BindView(R.id.cancelField)
    TextView cancelField;
    @BindView(R.id.waitingListField)
    TextView waitingListField;

    /**
     * The source and sink of every template; edits go straight into its location object, with no
     * separate save step here.
     */
    private Order masterProfile;

    /**
     * order must not be null, because populateFields dereferences it at once through getLocation.
     */
    public TemplatesMasterModule(final BaseActivity context, Order order) {
        super();
        this.context = context;
        this.masterProfile = order;
        // Binding needs the inflated root and populateFields needs the bound fields, so the order
        // is inflate, bind, populate.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_module_master_templates, null);
        ButterKnife.bind(this, rootView);

        populateFields();
    }

    private void populateFields() {
        // afterEvent24Field shows getEventTemplate, the same pair used by its click handler and by
        // the reset.
        newField.setText(masterProfile.getLocation().getNewTemplate());
        remindField.setText(masterProfile.getLocation().getRemindTemplate());
        afterEventField.setText(masterProfile.getLocation().getAfterEventTemplate());
        afterEvent24Field.setText(masterProfile.getLocation().getEventTemplate());
        cancelField.setText(masterProfile.getLocation().getCancelTemplate());
        waitingListField.setText(masterProfile.getLocation().getWaitingTemplate());
    }

    /**
     * Bound to cancelField, so this handler edits the cancel template.
     */
    @OnClick(R.id.cancelField)
    void afterCancelEventFieldClick(View view) {
        new ReminderTemplateDialog(context, R.string.master_profile_reminder_default_after_cancel_event,
                masterProfile.getLocation().getCancelTemplate(), true, new ResultCallback<String>() {
            @Override
            public void onResult(String object) {
                masterProfile.getLocation().setCancelTemplate(object);
                // The field is reread from the getter rather than set to the dialog result, so it
                // shows what the location actually stores.
                cancelField.setText(masterProfile.getLocation().getCancelTemplate());
            }
        }).showWithSoftInput();
    }

    /**
     * Info views have no bound field; their ids appear only in these click bindings.
     */
    @OnClick(R.id.afterCancelEventInfo)
    void afterCancelEventInfoClick(View view) {
        new HelpDialog(context,
                R.string.master_profile_reminder_default_after_cancel_event,
                R.string.info_master_templates_sms_cancel).showDialog();
    }

    /**
     * The after-24 field edits the event template through getEventTemplate and setEventTemplate.
     */
    @OnClick(R.id.afterEvent24Field)
    void afterEvent24FieldClick(View view) {
        new ReminderTemplateDialog(context, R.string.master_profile_template_title_after_event24,
                masterProfile.getLocation().getEventTemplate(), true, new ResultCallback<String>() {
            @Override
            public void onResult(String object) {
                masterProfile.getLocation().setEventTemplate(object);
                afterEvent24Field.setText(masterProfile.getLocation().getEventTemplate());
            }
        }).showWithSoftInput();
    }

    @OnClick(R.id.afterEvent24Info)
    void afterEvent24InfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_template_title_after_event24,
                R.string.info_master_templates_sms_after24).showDialog();
    }

    @OnClick(R.id.afterEventField)
    void afterEventFieldClick(View view) {
        new ReminderTemplateDialog(context, R.string.master_profile_template_title_after_event,
                masterProfile.getLocation().getAfterEventTemplate(), true, new ResultCallback<String>() {
            @Override
            public void onResult(String object) {
                masterProfile.getLocation().setAfterEventTemplate(object);
                afterEventField.setText(masterProfile.getLocation().getAfterEventTemplate());
                // Also rereads afterEvent24Field, so any change setAfterEventTemplate makes to the
                // event template shows up as well.
                afterEvent24Field.setText(masterProfile.getLocation().getEventTemplate());
            }
        }).showWithSoftInput();
    }

    @OnClick(R.id.afterEventInfo)
    void afterEventInfoClick(View view) {
        new HelpDialog(context, R.string.master_profile_template_title_after_event,
                R.string.info_master_templates_sms_after).showDialog();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Nothing changes unless the user confirms in the yes/no dialog.
     */
    @OnClick(R.id.defaultTemplates)
    void defaultTemplatesClick(View v) {
        Dialogs.showYesNoTitled(context, R.string.master_profile_template_default_title,
                R.string.master_profile_template_default_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Eight templates are cleared, including the online and missing ones that have no
                // field here. The six shown fields are then refilled from the getters, so they
                // display whatever the location returns for a cleared template.
                masterProfile.getLocation().setNewTemplate(null);
                masterProfile.getLocation().setRemindTemplate(null);
                masterProfile.getLocation().setAfterEventTemplate(null);
                masterProfile.getLocation().setEventTemplate(null);
                masterProfile.getLocation().setOnlineTemplate(null);
                masterProfile.getLocation().setMissingTemplate(null);
                masterProfile.getLocation().setCancelTemplate(null);
                masterProfile.getLocation().setWaitingTemplate(null);
                populateFields();
            }
        });
    }

    @OnClick(R.id.newField)
    void newFieldClick(View view) {
        new ReminderTemplateDialog(context,
                R.string.string_new_event,
                masterProfile.getLocation().getNewTemplate(), true, new ResultCallback<String>() {
            @Override
            public void onResult(String object) {
                masterProfile.getLocation().setNewTemplate(object);
                newField.setText(masterProfile.getLocation().getNewTemplate());
            }
        }).showWithSoftInput();
    }

    @OnClick(R.id.newInfo)
    void newInfoClick(View view) {
        new HelpDialog(context, R.string.string_new_event,
                R.string.info_master_templates_sms_new).showDialog();
    }

    @OnClick(R.id.remindField)
    void remindFieldClick(View view) {
        new ReminderTemplateDialog(context,
                R.string.string_event_remind,
                masterProfile.getLocation().getRemindTemplate(), true, new ResultCallback<String>() {
            @Override
            public void onResult(String object) {
                masterProfile.getLocation().setRemindTemplate(object);
                remindField.setText(masterProfile.getLocation().getRemindTemplate());
            }
        }).showWithSoftInput();
    }

    @OnClick(R.id.remindInfo)
    void remindInfoClick(View view) {
        new HelpDialog(context, R.string.string_event_remind,
                R.string.info_master_templates_sms_remind).showDialog();
    }

    @OnClick(R.id.waitingListField)
    void waitingListFieldClick(View view) {
        new ReminderTemplateDialog(context, R.string.master_profile_reminder_default_waiting_list,
                masterProfile.getLocation().getWaitingTemplate(), true, new ResultCallback<String>() {
            @Override
            public void onResult(String object) {
                masterProfile.getLocation().setWaitingTemplate(object);
                waitingListField.setText(masterProfile.getLocation().getWaitingTemplate());
            }
        }).showWithSoftInput();
    }

    /**
     * Each info handler only shows help text and never touches the profile.
     */
    @OnClick(R.id.waitingListInfo)
    void waitingListInfoClick(View view) {
        new HelpDialog(context,
                R.string.master_profile_reminder_default_waiting_list,
                R.string.info_master_templates_waiting_list).showDialog();
    }
}
