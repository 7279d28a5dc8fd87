/*
 * Shows a non-cancelable dialog for writing a free-form message to a given phone number and
 * sending it by SMS, WhatsApp or Viber. Three constructors chain to the last one, filling defaults
 * for the mode, the recipient detail and the starting text. That constructor inflates and binds
 * the layout and sets the title from sendMode. positiveClickListener checks the text, the number
 * and the SMS permission, dispatches the message and closes the dialog. No result callback is
 * passed to the base dialog.
 */
package net.garvotro.dialogs;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.ContactIntents;
import app.util.NotificationHelper;
import app.util.SessionManager;
import net.garvotro.R;
import net.garvotro.models.entities.SmsMessage;
import net.garvotro.tools.MessageSender;
import net.garvotro.units.ProfileInfo;

public class SendSmsDialog extends BaseDialog {

    @BindView(R.id.titleField) TextView titleField;
    @BindView(R.id.recipientField) TextView recipientField;
    @BindView(R.id.messageField) EditText messageField;
    @BindView(R.id.helpMessage) TextView helpMessage;
    @BindView(R.id.helpArea) LinearLayout helpArea;

    private ProfileInfo settings = SessionManager.getInstance().getUnitSettings();
    /**
     * phoneNumber is used by every send mode and must not be null, as the send check calls isEmpty
     * on it.
     */
    private String phoneNumber;
    private String recipientName;
    private String recipientDetail;
    private String message;
    private int sendMode;

    /**
     * Plain SMS case: sendMode 1, empty recipient detail and empty starting text.
     */
    public SendSmsDialog(BaseActivity baseActivity, String phoneNumber, String recipientName) {
        this(baseActivity, 1, phoneNumber, recipientName, "");
    }

    /**
     * Starts with an empty message field.
     */
    public SendSmsDialog(BaseActivity baseActivity, int sendMode,
                         String phoneNumber, String recipientName, String recipientDetail) {
        this(baseActivity, sendMode, phoneNumber, recipientName, recipientDetail, "");
    }

    public SendSmsDialog(BaseActivity baseActivity, int sendMode,
                         String phoneNumber, String recipientName, String recipientDetail, String text) {
        // No callback is given to the base dialog, so callers are not told about a send or a
        // cancel.
        super(baseActivity);

        this.phoneNumber = phoneNumber;
        this.recipientName = recipientName;
        this.recipientDetail = recipientDetail;
        this.sendMode = sendMode;

        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_send_sms, null);
        ButterKnife.bind(this, contentView);

        // send mode: 1 - SMS, 2 - WhatsApp, 3 - Viber
        if (this.sendMode == 1) {
            titleField.setText(R.string.string_send_sms);
        } else if (this.sendMode == 2) {
            titleField.setText(R.string.event_profile_menu_send_whatsapp);
        } else if (this.sendMode == 3) {
            titleField.setText(R.string.event_profile_menu_send_viber);
            helpArea.setVisibility(View.VISIBLE);
            helpMessage.setText(R.string.event_profile_viber_short_help);
        }

        messageField.setFilters(AppUtils.defaultInputFilters);
        // Prefills the editable text, which the user may change before sending.
        messageField.setText(text);

        // For example, the phone 555 and the name Ann show as "555 (Ann)".
        recipientField.setText(this.phoneNumber + " (" + this.recipientName + ")");

        positiveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so text of only spaces is refused as empty.
                message = messageField.getText().toString().trim();
                if (message.isEmpty()) {
                    NotificationHelper.showSnackbar(contentView, R.string.string_enter_value, 0);
                } else if (phoneNumber.isEmpty()) {
                    NotificationHelper.showSnackbar(contentView, R.string.client_profile_no_phone, 0);
                } else if (sendMode == 1 && !AppUtils.hasPermission(Manifest.permission.SEND_SMS)) {
                    // A missing SEND_SMS permission triggers a request with code 16; the dialog
                    // stays open and the user must press send again.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, 16);
                } else {
                    if (sendMode == 1) {
                        // recipientDetail fills the third SmsMessage argument and the last two
                        // arguments are empty strings.
                        MessageSender.send(
                                new SmsMessage(phoneNumber, recipientName, recipientDetail,
                                        message, "", ""), settings);
                    } else if (sendMode == 2) {
                        ContactIntents.openWhatsApp(activity, phoneNumber, message);
                    } else if (sendMode == 3) {
                        // Viber opens without text; the message is copied to the clipboard
                        // instead, with a toast only when the clipboard service exists.
                        ContactIntents.openViber(activity, phoneNumber, "");

                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(activity.getResources().getString(R.string.event_profile_menu_send_viber), message);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                            NotificationHelper.showToast(activity.getResources().getString(R.string.event_profile_message_text_copied));
                        }
                    }

                    // Reached for any sendMode, so a mode other than 1 to 3 just closes without
                    // sending.
                    close();
                }
            }
        };

        // The dialog can't be dismissed by back or outside taps; the negative button has no
        // listener, so it only dismisses.
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setPositiveButton(net.garvotro.R.string.string_send, new DialogInterface.OnClickListener() {
                    // Does nothing; the send logic is in positiveClickListener.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .setNegativeButton(net.garvotro.R.string.string_cancel, null)
                .setCancelable(false)
                .create();
    }
}
