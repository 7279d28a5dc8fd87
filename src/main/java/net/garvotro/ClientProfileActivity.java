/*
 * Shows and edits one client record as the view half of ClientProfilePresenter: the presenter
 * pushes values in through the set and show methods and reads edited text back through the get
 * methods, which return trimmed field text. Clicks open dialogs and popup menus whose results go
 * back to the presenter. A tab strip switches between the profile form and a container that holds
 * at most one module at a time: events, history or reminders. FeatureGates checks hide contact
 * areas and lock editing, and every close path ends in finish, which may set RESULT_OK for the
 * caller.
 */
package net.garvotro;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callback.ChangeListener;
import callback.ConfirmCallback;
import listeners.ResultCallback;
import androidx.core.content.ContextCompat;
import app.model.CheckableItem;
import app.model.ClientProfile;
import app.model.Record;
import androidx.core.app.ActivityCompat;
import app.presenter.ClientProfilePresenter;
import hirondelle.date4j.DateTime;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.ContactIntents;
import app.util.Dialogs;
import app.util.EntityCache;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import app.util.SessionManager;
import app.view.ClientProfileView;
import net.garvotro.app.App;
import net.garvotro.dialogs.BaseDialog;
import net.garvotro.dialogs.ClientBalanceDialog;
import net.garvotro.dialogs.ClientBalanceHistoryDialog;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.dialogs.ImageChooserDialog;
import net.garvotro.dialogs.MultiChoiceDialog;
import net.garvotro.dialogs.SelectContactDialog;
import net.garvotro.dialogs.SomeNameDialog;
import net.garvotro.modules.ClientsHistoryModule;
import net.garvotro.modules.EventsListModule;
import net.garvotro.modules.RemindersCenterModule;
import net.garvotro.units.Label;

public class ClientProfileActivity extends BaseActivity implements ClientProfileView {
    @BindView(R.id.callPhone2)
    LinearLayout callPhone2;
    @BindView(R.id.smsPhone2)
    LinearLayout smsPhone2;
    @BindView(R.id.callPhone)
    LinearLayout callPhone;
    @BindView(R.id.smsPhone)
    LinearLayout smsPhone;
    @BindView(R.id.phoneArea)
    LinearLayout phoneArea;
    @BindView(R.id.menuPhone)
    LinearLayout menuPhone;
    @BindView(R.id.menuPhone2)
    LinearLayout menuPhone2;
    @BindView(R.id.menuBalance)
    LinearLayout menuBalance;
    @BindView(R.id.emailAddressArea)
    LinearLayout emailAddressArea;
    @BindView(R.id.emailSendLayout)
    LinearLayout emailSendLayout;
    @BindView(R.id.addressViewLayout)
    LinearLayout addressViewLayout;
    @BindView(R.id.areaPhone2)
    LinearLayout areaPhone2;
    /**
     * Created in onCreate from the launching intent; nearly every handler reads the current client
     * through it, so no click can be handled before onCreate has run.
     */
    private ClientProfilePresenter presenter;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;
    @BindView(R.id.nameField)
    EditText nameField;
    @BindView(R.id.nameReminderField)
    EditText nameReminderField;
    @BindView(R.id.phoneField)
    EditText phoneField;
    @BindView(R.id.phoneField2)
    EditText phoneField2;
    @BindView(R.id.birthdayField)
    TextView birthdayField;
    @BindView(R.id.categoriesField)
    TextView categoriesField;
    @BindView(R.id.commentField)
    EditText commentField;
    @BindView(R.id.switchBlackList)
    SwitchCompat switchBlackList;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.profileLayout)
    ScrollView profileLayout;
    @BindView(R.id.containerLayout)
    LinearLayout containerLayout;
    /**
     * At most one module lives in containerLayout at a time; switching tabs drops the events
     * module and releases the history module before the new tab's content is built.
     */
    private EventsListModule eventsModule;
    private ClientsHistoryModule historyModule;
    private RemindersCenterModule remindersModule;
    /**
     * Tabs keyed 1 to 4, and each tab's tag equals its key, so onTabSelected can switch on the
     * tag. Keys 1 to 3 are always added; key 4 exists only when
     * FeatureGates.canSeeClientContacts() held during onCreate.
     */
    private Map<Integer, TabLayout.Tab> tabs = new HashMap<>();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.clearBirthday)
    LinearLayout clearBirthday;
    @BindView(R.id.discountField)
    EditText discountField;
    @BindView(R.id.discountTypeField)
    TextView discountTypeField;
    @BindView(R.id.balanceField)
    TextView balanceField;
    @BindView(R.id.addToBalance)
    LinearLayout addToBalance;
    @BindView(R.id.removeFromBalance)
    LinearLayout removeFromBalance;
    @BindView(R.id.addressField)
    EditText addressField;
    @BindView(R.id.emailField)
    EditText emailField;
    /**
     * Remembers which phone field the open phone menu belongs to, so a contact picked later is
     * written into that field and not the other one.
     */
    private EditText targetPhoneField;
    /**
     * Assigned to this in onCreate before the presenter is built, because view methods such as
     * setBalance use it and may be called while the presenter refreshes the view.
     */
    BaseActivity baseActivity;
    /**
     * Tab title counts, filled by loadCounts; they must be loaded before the tab titles are built
     * or rebuilt.
     */
    private int eventsCount;
    private int historyCount;

    /**
     * Registered in onCreate and unregistered in onDestroy with the same LocalBroadcastManager, so
     * the pair has to stay matched.
     */
    private BroadcastReceiver sentSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent-SMS updates need no refresh on this screen.
        }
    };

    /**
     * Runs on every close path, since close, closeWithChanges, closeWithNewClient and the back
     * handling all end here. If EntityCache reports that the presenter's groups changed order, the
     * result becomes RESULT_OK with an empty intent.
     */
    @Override
    public void finish() {
        if (EntityCache.getInstance().reorderItems(presenter.getGroups()))
            setResult(RESULT_OK, new Intent());
        super.finish();
    }

    /**
     * Applies the permission gates once the profile is on screen. Without contact rights, the
     * phone and email areas are hidden. Without edit rights, every input is disabled, and the
     * birthday clear button, the balance controls and both phone menus are hidden.
     */
    @Override
    public void onProfileShown() {
        if (!FeatureGates.canSeeClientContacts()) {
            phoneArea.setVisibility(View.GONE);
            emailAddressArea.setVisibility(View.GONE);
        }
        if (!FeatureGates.canEditClients()) {
            nameField.setEnabled(false);
            nameReminderField.setEnabled(false);
            phoneField.setEnabled(false);
            phoneField2.setEnabled(false);
            avatarImageView.setEnabled(false);
            discountField.setEnabled(false);
            discountTypeField.setEnabled(false);
            birthdayField.setEnabled(false);
            commentField.setEnabled(false);
            switchBlackList.setEnabled(false);
            categoriesField.setEnabled(false);
            emailField.setEnabled(false);
            addressField.setEnabled(false);

            clearBirthday.setVisibility(View.GONE);
            menuBalance.setVisibility(View.GONE);
            addToBalance.setVisibility(View.GONE);
            removeFromBalance.setVisibility(View.GONE);

            menuPhone.setVisibility(View.GONE);
            menuPhone2.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the balance dialog in mode 1 and prefills it with the size of any debt. A balance of
     * -250 gives 250, and a balance of 0 or 100 gives 0. The record the dialog returns goes to
     * presenter.addReminder.
     */
    @OnClick(R.id.addToBalance)
    public void addToBalanceClick(View view) {
        baseActivity.hideKeyboard();
        BaseDialog<Record> balanceDialog = new ClientBalanceDialog(baseActivity,
                1,
                presenter.getClient().getId(),
                presenter.getClient().getBalance().doubleValue() < 0.0 ? -1.0 * presenter.getClient().getBalance().doubleValue() : 0.0, new ResultCallback<Record>() {
            @Override
            public void onResult(Record record) {
                presenter.addReminder(record);
            }
        });
        balanceDialog.showWithSoftInput();
    }

    /**
     * Builds a geo URI that searches for the encoded address text, so spaces and commas survive.
     * Any exception thrown while starting the chooser is ignored, so the screen stays open.
     */
    @OnClick(R.id.addressViewLayout)
    void addressViewLayoutClick(View view) {
        baseActivity.hideKeyboard();
        try {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(getAddress()))), getResources().getString(R.string.string_open)));
        } catch (Exception ignore) {
        }
    }

    /**
     * The dialog offers a delete action only when the client already has a photo. Deleting closes
     * the dialog first and then asks the presenter to remove the photo.
     */
    @OnClick(R.id.avatarImageView)
    public void avatarImageViewClick(View view) {
        baseActivity.hideKeyboard();
        ImageChooserDialog dialog2 = new ImageChooserDialog(this);
        if (presenter.getClient().hasPhoto())
            dialog2.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.close();
                    presenter.removePhoto();
                }
            });
        dialog2.showDialog();
    }


    /**
     * Marks the result as changed so the caller reloads. finish may still overwrite the result
     * with its own empty RESULT_OK intent.
     */
    @Override
    public void closeWithChanges() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public String getEmail() {
        return emailField.getText().toString().trim();
    }

    /**
     * Converts between date4j months (1 to 12) and DatePicker months (0 to 11). A stored March
     * (month 3) opens the picker on month 2, and a picked month 2 is turned back into month 3
     * before the timestamp goes to presenter.setDuration.
     */
    @OnClick(R.id.birthdayField)
    public void birthdayFieldClick(View view) {
        baseActivity.hideKeyboard();
        DateTime date = DateTime.forInstant(presenter.getClient().getTimestamp(), TimeZone.getTimeZone("UTC"));
        Dialogs.showDatePicker(baseActivity, date.getYear(), date.getMonth() - 1, date.getDay(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The stored birthday is read in UTC and written as midnight UTC of the picked day.
                Long timestampToServer = DateTime.forDateOnly(year, month + 1, dayOfMonth).getMilliseconds(TimeZone.getTimeZone("UTC"));
                presenter.setDuration(timestampToServer);
            }
        });
    }

    /**
     * Dials the alternate phone as stored on the client, not the current text of phoneField2, so
     * unsaved edits are not used.
     */
    @OnClick(R.id.callPhone2)
    void callPhone2Click(View view) {
        baseActivity.hideKeyboard();
        ContactIntents.dialNumber(baseActivity, presenter.getClient().getAltPhone());
    }

    @OnClick(R.id.callPhone)
    void callPhoneClick(View view) {
        baseActivity.hideKeyboard();
        ContactIntents.dialNumber(baseActivity, presenter.getClient().getPhone());
    }

    /**
     * The history module is released here as well as on tab switches, because it may still be the
     * open tab when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (historyModule != null) {
            historyModule.release();
            historyModule = null;
        }

        LocalBroadcastManager.getInstance(ClientProfileActivity.this).unregisterReceiver(sentSmsReceiver);
    }

    /**
     * Syncs the group check marks before building the dialog, so it opens with the client's
     * current groups checked. Confirming calls syncGroupSelection. The add button asks for a name
     * and adds an unchecked-by-construction CheckableItem, then refreshes the open dialog so the
     * new group appears without reopening it.
     */
    @OnClick(R.id.categoriesField)
    public void categoriesFieldClick(View view) {
        baseActivity.hideKeyboard();
        presenter.syncGroupChecks();
        final MultiChoiceDialog dialog = new MultiChoiceDialog(baseActivity, R.string.client_category_title,
                presenter.getGroups(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.syncGroupSelection();
                    }
                });
        dialog.setAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SomeNameDialog nameDialog = new SomeNameDialog(baseActivity, R.string.client_category_title_edit_category, new Label(""), new ResultCallback<Label>() {
                    @Override
                    public void onResult(Label label) {
                        presenter.addGroup(new CheckableItem(label.getText()));
                        dialog.refresh();
                    }
                });
                nameDialog.showWithSoftInput();
            }
        });
        dialog.showDialog();
    }

    /**
     * After the user confirms with yes, this calls presenter.resetCategory.
     */
    @OnClick(R.id.clearBirthday)
    public void clearBirthdayClick(View view) {
        baseActivity.hideKeyboard();
        Dialogs.showYesNo(baseActivity, R.string.client_profile_delete_birthday_message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.resetCategory();
            }
        });
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Focuses the alternate phone field and puts the cursor after its last character.
     * highlightDiscount and highlightPhone do the same for their fields.
     */
    @Override
    public void highlightAltPhone() {
        phoneField2.requestFocus();
        phoneField2.setSelection(phoneField2.getText().length());
    }

    /**
     * The explicit edit check is needed because this popup sets the presenter's sign directly.
     * Item id 0 is the percent sign and item id 1 is the currency symbol, which matches
     * setDiscountSign, where 0 means "%" and any other value means the currency symbol.
     */
    @OnClick(R.id.discountTypeField)
    void discountTypeFieldClick(View view) {
        if (!FeatureGates.canEditClients())
            return;

        final PopupMenu builder = new PopupMenu(baseActivity, discountTypeField, 0, R.attr.actionOverflowMenuStyle, 0);
        builder.getMenu().add(1, 0, 0, "%");
        builder.getMenu().add(1, 1, 1, SessionManager.getInstance().getUnitSettings().getCurrencySymbol());
        builder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                presenter.setSign(id);
                setDiscountSign(id);
                return true;
            }
        });
        builder.show();
    }

    @Override
    public String getPhone() {
        return phoneField.getText().toString().trim();
    }

    @Override
    public void highlightDiscount() {
        discountField.requestFocus();
        discountField.setSelection(discountField.getText().length());
    }

    /**
     * Opens a mailto URI built from the trimmed email text. Exceptions are ignored in the same way
     * as for the address.
     */
    @OnClick(R.id.emailSendLayout)
    void emailSendLayoutClick(View view) {

        baseActivity.hideKeyboard();
        try {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + (getEmail()))), getResources().getString(R.string.string_send)));
        } catch (Exception ignore) {
        }
    }

    /**
     * Saving is done by the presenter; the activity only reacts afterwards through calls such as
     * closeWithNewClient, showError or the highlight methods.
     */
    @OnClick(R.id.fab)
    public void fabClick(View view) {
        presenter.save();
    }

    @Override
    public void highlightPhone() {
        phoneField.requestFocus();
        phoneField.setSelection(phoneField.getText().length());
    }

    /**
     * setChecked fires the switch listener only when the state actually changes and only once that
     * listener is attached in onCreate. When it fires, the listener marks the client and recolours
     * the name.
     */
    @Override
    public void setCompany(boolean blackList) {
        switchBlackList.setChecked(blackList);
    }

    @Override
    public String getComment() {
        return commentField.getText().toString().trim();
    }

    @Override
    public void setFullName(String name) {
        nameField.setText(name);
    }

    @Override
    public String getFullName() {
        return nameField.getText().toString().trim();
    }

    @Override
    public void setComment(String comment) {
        commentField.setText(comment);
    }

    @Override
    public void setTransactionColor(int color) {
        nameField.setTextColor(color);
    }

    @Override
    public ProgressBar getPhotoTarget() {
        return progressBar;
    }

    /**
     * Shows a snackbar with a string resource. showErrorText below is for free text that may span
     * several lines.
     */
    @Override
    public void showError(@StringRes int messageId) {
        NotificationHelper.showSnackbar(coordinatorLayout, messageId, Snackbar.LENGTH_LONG);
    }

    /**
     * Passes the new client's id back under "newClientId". Because finish may then call setResult
     * again, the final result depends on EntityCache.reorderItems.
     */
    @Override
    public void closeWithNewClient(String clientId) {
        baseActivity.hideKeyboard();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("newClientId", clientId);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The local PopupMenu shadows the field of the same name, so the anchor has to be written as
     * this.menuBalance. Clearing the balance asks for confirmation first; history and help open
     * without asking.
     */
    @OnClick(R.id.menuBalance)
    public void menuBalanceClick(View view) {
        baseActivity.hideKeyboard();
        final PopupMenu menuBalance = new PopupMenu(baseActivity, this.menuBalance, 0, R.attr.actionOverflowMenuStyle, 0);
        menuBalance.inflate(R.menu.client_profile_menu_balance);
        menuBalance.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.balanceClear:
                        Dialogs.showYesNoTitled(baseActivity, R.string.balance_clear, R.string.balance_clear_warn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.resetBalance();
                            }
                        });
                        break;
                    case R.id.balanceHistory:
                        ClientBalanceHistoryDialog balanceDialog = new ClientBalanceHistoryDialog(baseActivity, presenter);
                        balanceDialog.showDialog();
                        break;
                    case R.id.balanceHelp:
                        HelpDialog fdialog = new HelpDialog(baseActivity, R.string.client_profile_balance, R.string.info_client_balance);
                        fdialog.showDialog();
                        break;
                }

                return true;
            }
        });

        menuBalance.show();
    }

    @OnClick(R.id.menuPhone2)
    public void menuPhone2Click(View view) {
        showPhoneMenu(phoneField2, menuPhone2);
    }

    @OnClick(R.id.menuPhone)
    public void menuPhoneClick(View view) {
        showPhoneMenu(phoneField, menuPhone);
    }

    /**
     * Shared by both phone menus. "Add number" is hidden when the second phone row is already
     * visible or when contacts are gated; "from contacts" is also hidden by that gate. Choosing
     * "add number" prefills the second field with the country prefix and shows its row. Without
     * READ_CONTACTS, the permission is requested with code 1, and the user has to reopen the menu
     * after granting it.
     */
    private void showPhoneMenu(EditText phoneEditor, LinearLayout menuAnchor) {
        baseActivity.hideKeyboard();
        targetPhoneField = phoneEditor;
        final PopupMenu menuPhone = new PopupMenu(baseActivity,
                menuAnchor,
                0,
                R.attr.actionOverflowMenuStyle,
                0);

        menuPhone.inflate(R.menu.client_profile_menu_phone);

        if (areaPhone2.getVisibility() == View.VISIBLE)
            menuPhone.getMenu().findItem(R.id.menu_add_number).setVisible(false);

        if (!FeatureGates.canSeeClientContacts()) {
            menuPhone.getMenu().findItem(R.id.menu_from_contacts).setVisible(false);
            menuPhone.getMenu().findItem(R.id.menu_add_number).setVisible(false);
        }

        menuPhone.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_add_number:
                        phoneField2.setText(presenter.getPhoneCountryPrefix());
                        areaPhone2.setVisibility(View.VISIBLE);
                        break;
                    case R.id.menu_from_contacts:
                        if (AppUtils.hasPermission(Manifest.permission.READ_CONTACTS))
                            new SelectContactDialog(baseActivity,
                                    R.string.client_profile_phone_from_contacts,
                                    presenter, 0,
                                    new ResultCallback<ClientProfile>() {
                                        @Override
                                        public void onResult(ClientProfile contact) {
                                            targetPhoneField.setText(contact.getPhone());
                                        }
                                    }
                            ).showDialog();
                        else
                            ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                        break;
                    case R.id.menu_help:
                        HelpDialog dialog = new HelpDialog(baseActivity, R.string.string_phone_number, R.string.info_phone_text);
                        dialog.showDialog();
                        break;
                }
                return true;
            }
        });
        menuPhone.show();
    }

    /**
     * Same message menu as smsPhoneClick, but it targets the client's stored alternate phone. Each
     * channel is started with empty message text.
     */
    @OnClick(R.id.smsPhone2)
    void smsPhone2Click(View view) {
        baseActivity.hideKeyboard();
        final PopupMenu builder = new PopupMenu(baseActivity, smsPhone2, 0, R.attr.actionOverflowMenuStyle, 0);
        builder.inflate(R.menu.clients_send_msg_menu);
        builder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.smsClient:
                        ContactIntents.sendSms(baseActivity, presenter.getClient().getAltPhone(), "");
                        break;
                    case R.id.viberClient:
                        ContactIntents.openViber(baseActivity, presenter.getClient().getAltPhone(), "");
                        break;
                    case R.id.whatsappClient:
                        ContactIntents.openWhatsApp(baseActivity, presenter.getClient().getAltPhone(), "");
                        break;
                }
                return true;
            }
        });

        builder.show();
    }

    @OnClick(R.id.smsPhone)
    void smsPhoneClick(View view) {
        baseActivity.hideKeyboard();
        final PopupMenu builder = new PopupMenu(baseActivity, smsPhone, 0, R.attr.actionOverflowMenuStyle, 0);
        builder.inflate(R.menu.clients_send_msg_menu);
        builder.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.smsClient:
                        ContactIntents.sendSms(baseActivity, presenter.getClient().getPhone(), "");
                        break;
                    case R.id.viberClient:
                        ContactIntents.openViber(baseActivity, presenter.getClient().getPhone(), "");
                        break;
                    case R.id.whatsappClient:
                        ContactIntents.openWhatsApp(baseActivity, presenter.getClient().getPhone(), "");
                        break;
                }
                return true;
            }
        });

        builder.show();
    }

    /**
     * A null bitmap means there is no photo, so the camera placeholder icon is shown.
     */
    @Override
    public void showPhoto(Bitmap bitmap) {
        if (bitmap != null)
            avatarImageView.setImageBitmap(bitmap);
        else
            avatarImageView.setImageResource(R.drawable.ic_photo_camera_grey_400_48dp);
    }

    /**
     * Only RESULT_OK results are handled. Code 110 is an image from the gallery or the camera; it
     * is scaled to fit 320 by 320 before going to the presenter, and a missing path or file shows
     * an error instead. Code 102 reloads the counts and retitles tabs 2 and 3, which always exist,
     * then refreshes whichever module is open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 110) {
                String filePath = PhotoManager.getInstance().getPathForPickedImage(data);
                if (filePath == null || !new File(filePath).exists()) {
                    Dialogs.showMessage(this, R.string.error_upload_photo_no_uri_or_img_path);
                } else {
                    Bitmap bitmap = PhotoManager.getInstance().loadFitBitmap(filePath, 320, 320);
                    if (bitmap != null) {
                        presenter.setPhoto(bitmap);
                    }
                }
            }

            if (requestCode == 102) {
                loadCounts();

                tabs.get(2).setText(getResources().getString(R.string.tab_events) + " (" + eventsCount + ")");
                tabs.get(3).setText(getResources().getString(R.string.tab_history) + " (" + historyCount + ")");

                if (eventsModule != null)
                    eventsModule.refresh();
                if (historyModule != null)
                    historyModule.refresh();
            }
        }
    }

    /**
     * Same flow as the toolbar's up button. With unsaved changes, the user picks save or discard.
     * Discarding still closes with changes when a photo was already saved, so the caller reloads
     * the record.
     */
    @Override
    public void onBackPressed() {
        if (presenter.hasUnsavedChanges())
            Dialogs.showSaveChanges(this, new ConfirmCallback() {
                @Override
                public void onDiscard() {
                    if (presenter.isPhotoSaved())
                        closeWithChanges();
                    else
                        finish();
                }

                @Override
                public void onSave() {
                    presenter.save();
                }

            });
        else {
            if (presenter.isPhotoSaved())
                closeWithChanges();
            else
                finish();
        }
    }

    /**
     * ButterKnife.bind must run before the presenter is created, because the presenter's
     * refreshView writes into the bound fields. Listeners attached after refreshView do not see
     * the values it sets.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_profile);
        ButterKnife.bind(this);

        setupToolbar(toolbar, R.string.string_client, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter.hasUnsavedChanges())
                    Dialogs.showSaveChanges(ClientProfileActivity.this, new ConfirmCallback() {
                        @Override
                        public void onDiscard() {
                            if (presenter.isPhotoSaved())
                                closeWithChanges();
                            else
                                finish();
                        }

                        @Override
                        public void onSave() {
                            presenter.save();
                        }
                    });
                else {
                    if (presenter.isPhotoSaved())
                        closeWithChanges();
                    else
                        finish();
                }
            }
        });

        baseActivity = this;
        presenter = new ClientProfilePresenter(this, getIntent());
        presenter.refreshView();

        // A client without an id is new, so there is nothing to show in the other tabs and the
        // strip is hidden.
        if (presenter.getClient().getId() == null)
            tabLayout.setVisibility(View.GONE);

        loadCounts();

        // Tab 1 is added selected. It is added before the selection listener below is attached, so
        // that first selection does not trigger the module-building switch.
        tabs.put(1, tabLayout.newTab().setTag(1).setText(baseActivity.getResources().getString(R.string.tab_profile)));
        tabLayout.addTab(tabs.get(1), true);
        tabs.put(2, tabLayout.newTab().setTag(2).setText(baseActivity.getResources().getString(R.string.tab_events) + " (" + eventsCount + ")"));
        tabLayout.addTab(tabs.get(2));
        tabs.put(3, tabLayout.newTab().setTag(3).setText(baseActivity.getResources().getString(R.string.tab_history) + " (" + historyCount + ")"));
        tabLayout.addTab(tabs.get(3));
        if (FeatureGates.canSeeClientContacts()) {
            // The reminder count is read through the module field, which is set only after tab 4
            // has been selected once.
            tabs.put(4, tabLayout.newTab().setTag(4).setText(baseActivity.getResources().getString(R.string.string_reminders_center) + " (" + presenter.getReminderCount(remindersModule) + ")"));
            tabLayout.addTab(tabs.get(4));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection tears down the previous module first, so the container never
                // holds two modules. The remindersModule field keeps its last instance, because
                // updateRemindersCount reads it.
                baseActivity.hideKeyboard();
                if (eventsModule != null) {
                    eventsModule = null;
                }

                if (historyModule != null) {
                    historyModule.release();
                    historyModule = null;
                }

                switch ((Integer) tab.getTag()) {
                    case 1:
                        profileLayout.setVisibility(View.VISIBLE);
                        containerLayout.setVisibility(View.GONE);
                        // Clearing the container on the profile tab drops the last module's views
                        // along with their references.
                        containerLayout.removeAllViews();
                        break;
                    case 2:
                        profileLayout.setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                        containerLayout.setVisibility(View.VISIBLE);
                        eventsModule = new EventsListModule(baseActivity, 1, presenter.getClient().getId());
                        containerLayout.addView(eventsModule.getRootView());
                        break;
                    case 3:
                        profileLayout.setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                        containerLayout.setVisibility(View.VISIBLE);
                        // The history module is created with the history count loaded at the last
                        // loadCounts call.
                        historyModule = new ClientsHistoryModule(baseActivity, ClientProfileActivity.this.historyCount);
                        historyModule.loadForClient(presenter.getClient().getId());
                        containerLayout.addView(historyModule.getRootView());
                        break;
                    case 4:
                        profileLayout.setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                        containerLayout.setVisibility(View.VISIBLE);
                        // Reminder changes reported by the module retitle tab 4. That tab must
                        // exist by then, because this module is only built when tab 4 is selected.
                        remindersModule = new RemindersCenterModule(baseActivity, 1, presenter.getClient().getId(), new ChangeListener() {
                            @Override
                            public void onChanged() {
                                updateRemindersCount();
                            }
                        });
                        containerLayout.addView(remindersModule.getRootView());
                        break;
                }
            }
        });

        // Checked marks the client as a company and unchecked marks it as regular. The name colour
        // is then recomputed from the updated client.
        switchBlackList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                baseActivity.hideKeyboard();
                if (isChecked) {
                    presenter.getClient().markCompany();
                } else {
                    presenter.getClient().markRegular();
                }
                setTransactionColor(AppUtils.getTransactionColor(presenter.getClient()));
            }
        });

        // Recomputes the nickname hint after every edit of the name, so the hint follows the first
        // word of the name as it is typed.
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNameHint();
            }
        });

        nameField.setFilters(AppUtils.defaultInputFilters);
        phoneField.setFilters(AppUtils.defaultInputFilters);
        commentField.setFilters(AppUtils.defaultInputFilters);
        emailField.setFilters(AppUtils.defaultInputFilters);
        addressField.setFilters(AppUtils.defaultInputFilters);


        // The action string must match the one the sender broadcasts. The handler above does
        // nothing, so registration only keeps the pairing with onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(sentSmsReceiver, new IntentFilter("net.garvotro.updateUi.SentSms"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.only_delete_menu, menu);
        return true;
    }

    /**
     * Confirming delete calls presenter.saveClient. Every other item is still reported as handled,
     * because this method returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.top_menu_delete) {
            Dialogs.showYesNoTitled(this, R.string.client_profile_delete_title, R.string.client_profile_delete_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.saveClient();
                }
            });
        }
        return true;
    }

    /**
     * Delete is hidden for a client with no id, when sync is enabled, or when the client blocks
     * deletion.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (presenter.getClient().getId() == null || AppUtils.isSyncEnabled() || presenter.getClient().isDeletionBlocked())
            menu.findItem(R.id.top_menu_delete).setVisible(false);
        return true;
    }

    /**
     * Code 8 is the camera permission. When it is granted, the capture intent writes to a URI from
     * PhotoManager and returns with code 110, the same code as a gallery pick. It is started only
     * if some app can handle it. Code 1 is READ_CONTACTS and only reports a denial. Any exception
     * here is logged and not rethrown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {

            if (requestCode == 8) {

                if (grantResults.length == 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoManager.getInstance().createCameraUri());
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, 110);
                    }
                } else {
                    Dialogs.showMessage(this, R.string.error_no_permissions);
                }

            }

            if (requestCode == 1) {
                if (!(grantResults.length == 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Dialogs.showMessage(this, R.string.error_no_permissions);
                }
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * An empty phone leaves the field holding the country prefix so the user can type straight
     * after it. Call and message buttons show only when a number is set.
     */
    @Override
    public void setPhone(String value) {
        if (value.isEmpty()) {
            phoneField.setText(presenter.getPhoneCountryPrefix());
            callPhone.setVisibility(View.GONE);
            smsPhone.setVisibility(View.GONE);
        } else {
            phoneField.setText(value);
            callPhone.setVisibility(View.VISIBLE);
            smsPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The clear button appears only when birthday text is shown.
     */
    @Override
    public void setDateText(String s) {
        birthdayField.setText(s);

        if (s.equals("")) {
            clearBirthday.setVisibility(View.GONE);
        } else {
            clearBirthday.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setGroupsText(String s) {
        categoriesField.setText(s);
    }

    @Override
    public void setEmail(String value) {
        emailField.setText(value);
        if (value.isEmpty()) {
            emailSendLayout.setVisibility(View.GONE);
        } else {
            emailSendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Allows up to five lines of text and uses a translucent background colour, unlike the default
     * snackbar used by showError.
     */
    @Override
    public void showErrorText(String message) {
        Snackbar mSnackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        View snackbarView = mSnackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setMaxLines(5);
        snackbarView.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorBackgroundTransparentSnackbar));
        mSnackbar.show();
    }

    @Override
    public String getAltPhone() {
        return phoneField2.getText().toString().trim();
    }

    /**
     * An empty value hides the whole second phone row but leaves the field's text as it was.
     */
    @Override
    public void setAltPhone(String s) {
        if (s.isEmpty()) {
            callPhone2.setVisibility(View.GONE);
            smsPhone2.setVisibility(View.GONE);
            areaPhone2.setVisibility(View.GONE);
        } else {
            phoneField2.setText(s);
            callPhone2.setVisibility(View.VISIBLE);
            smsPhone2.setVisibility(View.VISIBLE);
            areaPhone2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The hint is refreshed from the current name in every case. The nickname text is written only
     * when editable is true; otherwise the field keeps its old text.
     */
    @Override
    public void setNickname(String reminderName, boolean editable) {
        updateNameHint();
        if (editable) {
            nameReminderField.setText(reminderName);
        }
    }

    @Override
    public void setDiscountSign(int discountType) {
        discountTypeField.setText(discountType == 0 ? "%" : SessionManager.getInstance().getUnitSettings().getCurrencySymbol());
    }

    @Override
    public String getAddress() {
        return addressField.getText().toString().trim();
    }

    @Override
    public void setAddress(String address) {
        addressField.setText(address);
        if (address.isEmpty()) {
            addressViewLayout.setVisibility(View.GONE);
        } else {
            addressViewLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode 2 prefills the dialog with any positive balance. A balance of 100 gives 100, and a
     * balance of -50 or 0 gives 0. The result goes to the presenter in the same way as for adding
     * to the balance.
     */
    @OnClick(R.id.removeFromBalance)
    public void removeFromBalanceClick(View view) {
        baseActivity.hideKeyboard();
        BaseDialog<Record> balanceDialog = new ClientBalanceDialog(baseActivity,
                2,
                presenter.getClient().getId(),
                presenter.getClient().getBalance().doubleValue() > 0.0 ? presenter.getClient().getBalance().doubleValue() : 0.0, new ResultCallback<Record>() {
            @Override
            public void onResult(Record record) {
                presenter.addReminder(record);
            }
        });
        balanceDialog.showWithSoftInput();
    }

    /**
     * The text colour comes from the amount and the text from the formatted amount. For example, a
     * balance of 12.5 shows as the formatted amount followed by a space and the currency symbol.
     */
    @Override
    public void setBalance(Double balance) {
        balanceField.setTextColor(baseActivity.getResources().getColor(AppUtils.getAmountColorRes(balance)));
        balanceField.setText(AppUtils.formatMoney(balance) + " " + SessionManager.getInstance().getUnitSettings().getCurrencySymbol());
    }

    /**
     * The hint uses the text before the first space of the trimmed name; for "Alex Brown" the hint
     * is "Alex". Because the name is trimmed and not empty, that first part is never empty. With
     * no name, the default hint text and hint colour come back.
     */
    private void updateNameHint() {
        String name = nameField.getText().toString().trim();
        if (!name.isEmpty()) {
            String firstName = name.split(" ")[0];
            nameReminderField.setHint(firstName);
            nameReminderField.setHintTextColor(Color.rgb(100, 100, 100));
        } else {
            nameReminderField.setHint(R.string.client_profile_name_reminder);
            nameReminderField.setHintTextColor(ContextCompat.getColor(this, R.color.cardField_itemTextColorHint));
        }
    }

    /**
     * Events are counted with countVisits and history with countScheduled. Both run on the calling
     * thread, before any tab title is built from them.
     */
    private void loadCounts() {
        eventsCount = presenter.countVisits();
        historyCount = presenter.countScheduled();
    }

    /**
     * Only reached from the reminders module's change callback, so tab 4 is present whenever this
     * runs.
     */
    private void updateRemindersCount() {
        tabs.get(4).setText(baseActivity.getResources().getString(R.string.string_reminders_center) + " (" + presenter.getReminderCount(remindersModule) + ")");
    }

    @Override
    public String getNickname() {
        return nameReminderField.getText().toString().trim();
    }

    @Override
    public void setDiscountValue(String value) {
        discountField.setText(value);
    }

    @Override
    public String getDiscountText() {
        return discountField.getText().toString().trim();
    }
}
