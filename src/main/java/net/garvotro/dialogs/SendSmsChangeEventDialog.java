/*
 * Shows a non-cancelable dialog that fills in a message about an event for a client from a
 * template, lets the user edit it, and sends it by SMS, WhatsApp or Viber. The constructor does
 * all the setup. It stores the event, client and template source, inflates and binds the layout,
 * then sets the title, the visible button and the starting text from sendMode and templateCode.
 * Sending lives in positiveClickListener, which checks the text, the phone and the SMS permission
 * before it dispatches and closes. The callback gets onResult(null) both after a send and when the
 * user picks not to send, but not when a check stops the send.
 */
package net.garvotro.dialogs;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.ContactIntents;
import app.util.NotificationHelper;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import listeners.ResultCallback;
import net.garvotro.R;
import net.garvotro.models.entities.SmsMessage;
import net.garvotro.tools.MessageSender;
import net.garvotro.units.ProfileInfo;

/**
 * Класс умного диалога редактирования текста отправляемого смс
 */
public class SendSmsChangeEventDialog extends BaseDialog {

    /**
     * The event and client fill the templates, and for SMS they also tag the outgoing message with
     * the client id, the event id and the event title.
     */
    private ItemRecord event;
    private ClientProfile client;
    /**
     * Holds the template text built in the constructor, then is overwritten with the trimmed field
     * text when sending.
     */
    private String message;
    /**
     * Read from the SessionManager singleton once per dialog, as fields initialise after super
     * returns, and passed to MessageSender for SMS.
     */
    private ProfileInfo settings = SessionManager.getInstance().getUnitSettings();

    @BindView(R.id.titleField) TextView titleField;
    @BindView(R.id.recipientField) TextView recipientField;
    @BindView(R.id.messageField) EditText messageField;
    @BindView(R.id.helpMessage) TextView helpMessage;
    @BindView(R.id.helpArea) LinearLayout helpArea;
    @BindView(R.id.infoButton) LinearLayout infoButton;
    @BindView(R.id.moreButton) LinearLayout moreButton;

    /**
     * Gives both the template strings, through getLocation, and a data argument to
     * ReminderFormatter; the constructor dereferences it, so it must not be null.
     */
    private Order templateSource;
    /**
     * 1 sends SMS, 2 opens WhatsApp and 3 opens Viber and copies the text; any other value keeps
     * the layout's title and makes send only close the dialog.
     */
    private int sendMode;

    /**
     * Reachable only when the constructor got infoButtonBoolean true; opens a HelpDialog with the
     * new-event SMS info text.
     */
    @OnClick(R.id.infoButton) void infoButtonClick(View view) {
        new HelpDialog(activity, R.string.dialog_help_title, R.string.info_send_sms_new_event).showDialog();
    }

    @OnClick(R.id.moreButton) void moreButtonClick(View view) {
        // Anchors the popup on moreButton, which is shown only when infoButtonBoolean is false,
        // using the overflow menu style.
        PopupMenu popup = new PopupMenu(activity, moreButton, 0, R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.dialog_sms_change_event_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.templateNew:
                        // Each choice rebuilds the text from the matching template on
                        // templateSource's location, replacing whatever the user had typed.
                        messageField.setText(ReminderFormatter.buildMasterProfile(templateSource.getLocation().getNewTemplate(), event, client, templateSource));
                        break;
                    case R.id.templateRemind:
                        messageField.setText(ReminderFormatter.buildMasterProfile(templateSource.getLocation().getRemindTemplate(), event, client, templateSource));
                        break;
                    case R.id.templateAfter:
                        messageField.setText(ReminderFormatter.buildMasterProfile(templateSource.getLocation().getAfterEventTemplate(), event, client, templateSource));
                        break;
                    case R.id.templateAfter24:
                        messageField.setText(ReminderFormatter.buildMasterProfile(templateSource.getLocation().getEventTemplate(), event, client, templateSource));
                        break;
                    case R.id.templateCancel:
                        messageField.setText(ReminderFormatter.buildMasterProfile(templateSource.getLocation().getCancelTemplate(), event, client, templateSource));
                        break;
                }
                // Returns true even for ids not listed, so every item click counts as handled.
                return true;
            }
        });
        popup.show();
    }

    /**
     * templateCode picks the starting template, infoButtonBoolean picks the info or the more
     * button, and callback may be null.
     */
    public SendSmsChangeEventDialog(BaseActivity baseActivity, int templateCode, int sendMode, boolean infoButtonBoolean,
                                    ItemRecord event, ClientProfile client, Order templateSource, ResultCallback callback) {
        super(baseActivity, callback);

        this.event = event;
        this.client = client;
        this.templateSource = templateSource;
        this.sendMode = sendMode;

        // Inflated without a parent because AlertDialog.Builder.setView attaches it below.
        contentView = LayoutInflater.from(activity).inflate(net.garvotro.R.layout.layout_dialog_send_sms_new_event, null);
        // Must come before any use of the annotated view fields, which stay null until bound.
        ButterKnife.bind(this, contentView);

        // send mode: 1 - SMS, 2 - WhatsApp, 3 - Viber
        if (this.sendMode == 1) {
            titleField.setText(R.string.dialog_send_sms_title);
        } else if (this.sendMode == 2) {
            titleField.setText(R.string.event_profile_menu_send_whatsapp);
        } else if (this.sendMode == 3) {
            titleField.setText(R.string.event_profile_menu_send_viber);
            // Only Viber shows the help area, since its text reaches the app through the
            // clipboard.
            helpArea.setVisibility(View.VISIBLE);
            helpMessage.setText(R.string.event_profile_viber_short_help);
        }

        messageField.setFilters(AppUtils.defaultInputFilters);

        if (infoButtonBoolean){
            infoButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        // template code: 1 - new event, 2 - cancelled event
        if (templateCode == 1) {
            // Code 1 uses the new-event template and code 2 the cancel template; any other code
            // leaves message null, so no template text is filled in.
            message = ReminderFormatter.buildMasterProfile(
                    this.templateSource.getLocation().getNewTemplate(),
                    this.event,
                    this.client,
                    this.templateSource);
        } else if (templateCode == 2) {
            message = ReminderFormatter.buildMasterProfile(
                    this.templateSource.getLocation().getCancelTemplate(),
                    this.event,
                    this.client,
                    this.templateSource);
        }

        // Shows the phone, then the name in parentheses; a phone 555 and the name Ann give "555
        // (Ann)".
        recipientField.setText(client.getPhone() + " (" + client.getFullName() + ")");
        messageField.setText(message);

        // The checks run in order and the first one that fails shows a snackbar and stops without
        // closing the dialog.
        positiveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so text of only spaces counts as empty.
                message = messageField.getText().toString().trim();
                if (message.isEmpty()) {
                    NotificationHelper.showSnackbar(contentView, R.string.string_enter_value, 0);
                } else if (client.getPhone().isEmpty()) {
                    NotificationHelper.showSnackbar(contentView, R.string.client_profile_no_phone, 0);
                } else if (sendMode == 1 && !AppUtils.hasPermission(Manifest.permission.SEND_SMS)) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, 16);
                } else {
                    if (sendMode == 1) {
                        // The SMS carries the client's phone, name and id plus the event id and
                        // title beside the text, together with the session settings.
                        MessageSender.send(
                                new SmsMessage(
                                        client.getPhone(), client.getFullName(), client.getId(), message,
                                        event.getId(), event.getTitle()
                                ),
                                settings
                        );
                    } else if (sendMode == 2) {
                        ContactIntents.openWhatsApp(activity,client.getPhone(),message);
                    } else if (sendMode == 3) {
                        // Viber is opened with empty text, so the message goes to the clipboard
                        // for the user to paste.
                        ContactIntents.openViber(activity, client.getPhone(), "");

                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(activity.getResources().getString(R.string.event_profile_menu_send_viber), message);
                        // With no clipboard service nothing is copied and no toast shows, yet the
                        // dialog still closes below.
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                            NotificationHelper.showToast(activity.getResources().getString(R.string.event_profile_message_text_copied));
                        }
                    }

                    close();

                    // The dialog closes before the callback runs, and the callback always gets
                    // null.
                    if (SendSmsChangeEventDialog.this.callback != null) {
                        SendSmsChangeEventDialog.this.callback.onResult(null);
                    }
                }
            }
        };

        // setCancelable(false) keeps the back button and outside taps from dismissing it, so the
        // only ways out are the two buttons.
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setPositiveButton(net.garvotro.R.string.string_send, new DialogInterface.OnClickListener() {
                    // Does nothing; the send logic is in positiveClickListener.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setNegativeButton(net.garvotro.R.string.string_do_not_send, new DialogInterface.OnClickListener() {
                    // Choosing not to send still reports onResult(null), the same result as a
                    // send.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (SendSmsChangeEventDialog.this.callback != null) {
                            SendSmsChangeEventDialog.this.callback.onResult(null);
                        }
                    }
                })
                .setCancelable(false)
                .create();
    }
}
