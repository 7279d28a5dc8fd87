/*
 * Shows a message for one event, filled in from the location templates of the given Order, and
 * lets the user edit it, share it, copy it, or regenerate it from another template. Each template
 * text is turned into the message by ReminderFormatter.buildMasterProfile together with the event,
 * the client and the Order, which are stored so that the "more" menu can rebuild the text later.
 * The share and copy actions always use what is currently in the text field.
 */
package net.garvotro.dialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.NotificationHelper;
import app.util.ReminderFormatter;

import net.garvotro.R;

public class ShareEventDialog extends BaseDialog<Object> {

    @BindView(R.id.describeField)
    TextView describeField;

    @BindView(R.id.messageField)
    EditText messageField;

    @BindView(R.id.moreButton)
    LinearLayout moreButton;

    /**
     * Kept so that the template menu can rebuild the message at any time after construction.
     */
    private ItemRecord event;
    private ClientProfile client;
    private Order service;
    private String description;
    private String message;


    /**
     * The first message is built from the location's new-event template; the Order must have a
     * location, since it is read without a null check.
     */
    public ShareEventDialog(BaseActivity activity, String desc, ItemRecord event, ClientProfile client, Order service) {
        super(activity);
        this.event = event;
        this.client = client;
        this.service = service;
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_share_event, null);
        ButterKnife.bind(this, contentView);
        messageField.setFilters(AppUtils.defaultInputFilters);
        message = ReminderFormatter.buildMasterProfile(this.service.getLocation().getNewTemplate(), this.event, this.client, this.service);
        description = desc;
        if (description == null) {
            describeField.setVisibility(View.GONE);
        } else {
            describeField.setText(description);
        }
        messageField.setText(message);
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setPositiveButton(R.string.string_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The current field text is trimmed and shared, so both edits and template
                        // switches are included.
                        message = messageField.getText().toString().trim();
                        AppUtils.shareText(activity, message);
                    }
                })
                .setNegativeButton(R.string.string_cancel, null)
                .setCancelable(false)
                .create();
    }


    /**
     * Copies the trimmed current text and confirms with a toast; any exception is swallowed
     * without feedback.
     */
    @OnClick(R.id.copyButton)
    void copyButtonClick(View view) {
        try {
            message = messageField.getText().toString().trim();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(activity.getResources().getString(R.string.string_share), message);
            clipboard.setPrimaryClip(clip);
            NotificationHelper.showToast(activity.getResources().getString(R.string.string_text_copied));
        } catch (Exception e) {
        }
    }

    @Override
    public void showDialog() {
        showCompact();
    }

    /**
     * Each menu entry picks a different location template (new, cancel, remind, after-event or
     * event) and replaces the whole field, discarding any manual edits.
     */
    @OnClick(R.id.moreButton)
    void moreButtonClick(View view) {

        PopupMenu popupMenu = new PopupMenu(
                activity, moreButton,
                Gravity.NO_GRAVITY,
                R.attr.actionOverflowMenuStyle, 0
        );
        popupMenu.inflate(R.menu.dialog_sms_change_event_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.templateNew:
                        messageField.setText(ReminderFormatter.buildMasterProfile(service.getLocation().getNewTemplate(), event, client, service));
                        break;
                    case R.id.templateCancel:
                        messageField.setText(ReminderFormatter.buildMasterProfile(service.getLocation().getCancelTemplate(), event, client, service));
                        break;
                    case R.id.templateRemind:
                        messageField.setText(ReminderFormatter.buildMasterProfile(service.getLocation().getRemindTemplate(), event, client, service));
                        break;
                    case R.id.templateAfter:
                        messageField.setText(ReminderFormatter.buildMasterProfile(service.getLocation().getAfterEventTemplate(), event, client, service));
                        break;
                    case R.id.templateAfter24:
                        messageField.setText(ReminderFormatter.buildMasterProfile(service.getLocation().getEventTemplate(), event, client, service));
                        break;
                }
                return true;
            }
        });

        popupMenu.show();


    }
}
