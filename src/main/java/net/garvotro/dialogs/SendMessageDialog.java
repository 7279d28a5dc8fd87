/*
 * Lets the user edit a message and send it to a contact's phone by SMS, WhatsApp or Viber through
 * ContactIntents. The main constructor settles the starting text, send type and phone, then fills
 * the views; the shorter constructors delegate to it. The starting text is either a
 * ReminderFormatter template built from the event's owner record or the message passed in. Popup
 * menus change the phone, the send type or the template, each updating the shared fields that the
 * Send handler reads. The callback receives null both after a launched send and on "do not send".
 */
package net.garvotro.dialogs;

import android.content.DialogInterface;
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

import listeners.ResultCallback;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ContactIntents;
import app.util.NotificationHelper;
import app.util.ReminderFormatter;
import app.util.SessionManager;

import net.garvotro.R;

public class SendMessageDialog extends BaseDialog {

    @BindView(R.id.messageField)
    EditText messageField;

    @BindView(R.id.recipientField)
    TextView recipientField;

    @BindView(R.id.selectPhoneField)
    TextView selectPhoneField;

    @BindView(R.id.sendTypeField)
    TextView sendTypeField;

    @BindView(R.id.moreButton)
    LinearLayout moreButton;

    @BindView(R.id.infoAutoSmsButton)
    LinearLayout infoAutoSmsButton;

    @BindView(R.id.viberHelpArea)
    LinearLayout viberHelpArea;

    /**
     * Shown next to the phone; replaced by the contact's full name whenever a contact is given.
     */
    private String recipientName;
    /**
     * Phone the message goes to. It starts as initialPhone, falls back to the contact's main
     * phone, and can be switched from the phone popup.
     */
    private String selectedPhone;
    private String messageText;

    /**
     * Record found in the user cache's masters map under the event's owner id. Its location
     * supplies every template, and template actions only run when it is non-null.
     */
    private Order eventType;

    private ClientProfile contact;
    private ItemRecord event;

    /**
     * 2 is SMS, 3 WhatsApp and 4 Viber; the constructor maps -1 and -2 onto these codes before the
     * views are filled.
     */
    private int sendType;
    private String initialMessage;

    public SendMessageDialog(BaseActivity a, ClientProfile contact, String message, String initialPhone, String recipientName, int sendType, ItemRecord event, int messageType, boolean isAuto, ResultCallback s) {
        super(a, s);

        this.event = event;

        this.contact = contact;
        this.sendType = sendType;

        this.initialMessage = message;
        this.recipientName = recipientName;
        this.selectedPhone = initialPhone;

        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_send_message, null);
        ButterKnife.bind(this, contentView);

        if (event != null) {
            // Looked up only when an event is given; if the owner is not found, eventType stays
            // null and the passed message is kept.
            eventType = (Order) SessionManager.getInstance().getUserCache().getMastersById().get(event.getOwnerId());

            if (contact != null && event != null && eventType != null) {
                // messageType 1 uses the new-event template and 2 the cancel template. Any other
                // value, such as -1 from the short constructor, keeps the given message.
                if (messageType == 1) {
                    initialMessage = ReminderFormatter.buildMasterProfile(eventType.getLocation().getNewTemplate(), event, contact, eventType);
                } else if (messageType == 2) {
                    initialMessage = ReminderFormatter.buildMasterProfile(eventType.getLocation().getCancelTemplate(), event, contact, eventType);
                }
            }
        }

        // -1 takes the saved send method, -2 falls back to SMS
        if (this.sendType == -1) {
            this.sendType = AppPreferences.getSmsSendMethod();
        }

        // Checked after the -1 step, so a saved method of -2 also ends up as SMS.
        if (this.sendType == -2) {
            this.sendType = 2;
        }

        messageField.setText(initialMessage);
        // Places the cursor after the prefilled text.
        messageField.setSelection(messageField.getText().length());
        messageField.setFilters(AppUtils.defaultInputFilters);

        // Both buttons need an event; when isAuto is true the auto-send info button is shown
        // instead of the template button.
        if (isAuto && this.event != null) {
            infoAutoSmsButton.setVisibility(View.VISIBLE);
        } else if (this.event != null) {
            moreButton.setVisibility(View.VISIBLE);
        }

        if (contact != null) {
            // Needs a non-null initialPhone when a contact is given; both short constructors pass
            // "".
            if (selectedPhone.isEmpty()) {
                selectedPhone = contact.getPhone();
            }
            this.recipientName = contact.getFullName();

            // The phone chooser appears only when the contact has a second phone to pick from.
            if (!contact.getAltPhone().isEmpty()) {
                selectPhoneField.setVisibility(View.VISIBLE);
                showSelectedPhone();
            } else {
                selectPhoneField.setVisibility(View.GONE);
            }

        } else {
            selectPhoneField.setVisibility(View.GONE);
        }

        showSendType();
        showRecipient();

        // Runs on Send. It trims the text; if nothing is left, it shows a snackbar and sends
        // nothing. Otherwise it opens the app for the current sendType. The dialog closes and the
        // callback runs only when ContactIntents reports a launch, so a failed launch or an
        // unknown type leaves the dialog open for another try.
        positiveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageText = messageField.getText().toString().trim();

                if (messageText.isEmpty()) {
                    NotificationHelper.showSnackbar(contentView, R.string.string_enter_value, 0);
                } else {

                    boolean launched = false;

                    switch (SendMessageDialog.this.sendType) {
                        case 2:
                            launched = ContactIntents.sendSms(activity, selectedPhone, messageText);
                            break;
                        case 3:
                            launched = ContactIntents.openWhatsApp(activity, selectedPhone, messageText);
                            break;
                        case 4:
                            launched = ContactIntents.openViber(activity, selectedPhone, messageText);
                            break;
                    }

                    if (launched) {
                        close();
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                }

            }
        };

        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setPositiveButton(R.string.string_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setNegativeButton(R.string.string_do_not_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Declining still reports null to the callback, the same result as a
                        // completed send.
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                })
                .setCancelable(false)
                .create();
    }

    /**
     * A plain message to a contact, with no event, template, auto-send info or callback; sendType
     * may be -1 or -2.
     */
    public SendMessageDialog(BaseActivity a, int sendType, String message, ClientProfile contact) {
        this(a, contact, message, "", "", sendType, null, -1, false, null);
    }

    /**
     * Starts with empty text, so the message comes only from the template chosen by messageType,
     * and only when the event's owner is found.
     */
    public SendMessageDialog(BaseActivity a, ClientProfile contact, int sendType, ItemRecord event, int messageType, boolean isAuto, ResultCallback s) {
        this(a, contact, "", "", "", sendType, event, messageType, isAuto, s);
    }

    private void showSelectedPhone() {
        selectPhoneField.setText(selectedPhone);
    }

    private void showRecipient() {
        // Shows "<phone> (<name>)"; it runs again whenever the selected phone changes.
        recipientField.setText(selectedPhone + " ("+  recipientName + ")");
    }

    private void showSendType() {
        String send = "";
        // An unrecognised code leaves the label empty.
        switch (sendType) {
            case 2:
                send = "SMS";
                break;
            case 3:
                send = "WhatsApp";
                break;
            case 4:
                send = "Viber";
                break;
        }

        sendTypeField.setText(send);
    }

    @OnClick
    void infoAutoSmsButtonButtonClick(View view) {
        new HelpDialog(activity, R.string.dialog_help_title, R.string.info_send_sms_new_event).showDialog();
    }

    @OnClick
    void moreButtonClick(View view) {

        // Does nothing unless a contact, an event and the owner record all exist, since every
        // template is built from all three.
        if (contact != null && event != null && eventType != null) {
            PopupMenu popup = new PopupMenu(activity, moreButton, 0, R.attr.actionOverflowMenuStyle, 0);
            popup.inflate(R.menu.dialog_sms_change_event_menu);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Each item rebuilds the whole text from one template of the owner's location,
                    // replacing whatever the user typed.
                    switch (menuItem.getItemId()) {
                        case R.id.templateNew:
                            messageField.setText(ReminderFormatter.buildMasterProfile(eventType.getLocation().getNewTemplate(), event, contact, eventType));
                            break;
                        case R.id.templateCancel:
                            messageField.setText(ReminderFormatter.buildMasterProfile(eventType.getLocation().getCancelTemplate(), event, contact, eventType));
                            break;
                        case R.id.templateAfter:
                            messageField.setText(ReminderFormatter.buildMasterProfile(eventType.getLocation().getAfterEventTemplate(), event, contact, eventType));
                            break;
                        case R.id.templateAfter24:
                            messageField.setText(ReminderFormatter.buildMasterProfile(eventType.getLocation().getEventTemplate(), event, contact, eventType));
                            break;
                        case R.id.templateRemind:
                            messageField.setText(ReminderFormatter.buildMasterProfile(eventType.getLocation().getRemindTemplate(), event, contact, eventType));
                            break;
                    }

                    return true;
                }
            });
            popup.show();
        }
    }

    @OnClick
    void selectPhoneFieldClick(View view) {

        if (contact != null) {
            PopupMenu popup = new PopupMenu(activity, selectPhoneField, 0, R.attr.actionOverflowMenuStyle, 0);
            // The item ids 0 and 1 are never read; the chosen phone is taken from the item's
            // title.
            popup.getMenu().add(0, 0, 0, contact.getPhone());
            popup.getMenu().add(0, 1, 1, contact.getAltPhone());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    selectedPhone = menuItem.getTitle().toString();
                    showSelectedPhone();
                    showRecipient();

                    return true;
                }
            });
            popup.show();
        }
    }

    @OnClick
    void sendTypeFieldClick(View view) {

        PopupMenu popup = new PopupMenu(activity, sendTypeField, 0, R.attr.actionOverflowMenuStyle, 0);
        // Item ids are the send type codes
        popup.getMenu().add(0, 2, 0, "SMS");
        popup.getMenu().add(0, 3, 1, "WhatsApp");
        popup.getMenu().add(0, 4, 2, "Viber");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // The item id becomes the new send type and is saved, so a later dialog opened
                // with -1 starts with this method.
                sendType = menuItem.getItemId();
                showSendType();
                AppPreferences.setSmsSendMethod(sendType);

                return true;
            }
        });
        popup.show();

    }
}
