/*
 * Shows and edits one master's profile, binding its views with ButterKnife and passing all data
 * work to a MasterEditPresenter, which talks back through the MasterEditView setters and getters
 * implemented here. onCreate builds a row of tabs keyed by integer id in tabsById. Selecting a tab
 * either shows the profile ScrollView or replaces containerLayout's content with a freshly built
 * module view. The toolbar and back exits both check the presenter's unsaved changes and uploaded
 * photo before choosing between a plain finish and RESULT_OK. Country and currency pickers are
 * built from the JVM's available locales, and camera permission and activity results route
 * pictures back to the presenter.
 */
package net.garvotro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import callback.ConfirmCallback;
import listeners.ItemClickListener;
import callback.ChangeListener;
import listeners.ResultCallback;
import app.presenter.MasterEditPresenter;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.ContactIntents;
import app.util.Dialogs;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import view.MasterEditView;

import net.garvotro.dialogs.AddMasterChildAccountDialog;
import net.garvotro.dialogs.ChangePasswordChildAccountDialog;
import net.garvotro.dialogs.ChangePermissionsChildAccountDialog;
import net.garvotro.dialogs.HelpChildPermissionsDialog;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.dialogs.ImageChooserDialog;
import net.garvotro.dialogs.PaymentDialog;
import net.garvotro.dialogs.SingleChoiceDialog;
import net.garvotro.modules.DefaultRemindersMasterModule;
import net.garvotro.modules.EventsListModule;
import net.garvotro.modules.OnlineMasterModule;
import net.garvotro.modules.RemindersCenterModule;
import net.garvotro.modules.ScheduleMasterModule;
import net.garvotro.modules.ServicesMasterModule;
import net.garvotro.modules.SettingsMasterModule;
import net.garvotro.modules.TemplatesMasterModule;
import net.garvotro.units.CheckableEntry;

public class MasterProfileActivity extends BaseActivity implements MasterEditView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;
    @BindView(R.id.countryField)
    TextView countryField;
    @BindView(R.id.currencyField)
    TextView currencyField;
    @BindView(R.id.countryCurrencyArea)
    LinearLayout countryCurrencyArea;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.receiveNotificationsSwitch)
    SwitchCompat receiveNotificationsSwitch;
    @BindView(R.id.manuallySendRemindersSwitch)
    SwitchCompat manuallySendRemindersSwitch;
    @BindView(R.id.autoSendSMSSwitch)
    SwitchCompat autoSendSMSSwitch;
    @BindView(R.id.nameField)
    EditText nameField;
    @BindView(R.id.phoneField)
    EditText phoneField;
    @BindView(R.id.datePaidField)
    TextView datePaidField;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.containerLayout)
    LinearLayout containerLayout;
    @BindView(R.id.contentLayout)
    ScrollView profileLayout;
    @BindView(R.id.sendRemindersArea)
    LinearLayout sendRemindersArea;
    @BindView(R.id.payWrapperLayout)
    LinearLayout payWrapperLayout;
    @BindView(R.id.editMasterChildAccountLayout)
    LinearLayout editMasterChildAccountLayout;
    @BindView(R.id.masterChildAccountField)
    TextView masterChildAccountField;
    @BindView(R.id.masterChildLayout)
    LinearLayout masterChildLayout;
    @BindView(R.id.panelMasterChildLayout)
    LinearLayout panelMasterChildLayout;
    @BindView(R.id.callClientLayout)
    LinearLayout callClientLayout;
    @BindView(R.id.smsClientLayout)
    LinearLayout smsClientLayout;
    @BindView(R.id.infoPhone)
    LinearLayout infoPhone;

    /**
     * Created in onCreate before any tab is built, because the tab labels read counts from it;
     * every click handler and view callback assumes it is non-null.
     */
    private MasterEditPresenter profilePresenter;
    /**
     * Always this same activity, assigned in onCreate; handlers and anonymous listeners use it as
     * their Context and for hideKeyboard.
     */
    private BaseActivity baseActivity;
    /**
     * Read from the intent extras in onCreate and used only to pick the first selected tab; the
     * SMS flag is also cleared once the online module has opened with it.
     */
    private boolean openSmsModuleOnStart = false, openServiceModuleOnStart = false;

    /**
     * Maps each tab id to its tab; the key equals the tab tag. Ids 6 to 11 are present only with
     * the master profile editing right, 4 only with the client contacts right.
     */
    private Map<Integer, TabLayout.Tab> tabsById = new HashMap<>();
    /**
     * Set only when tab 4 is selected and replaced on every reselection; it stays null until then,
     * and the initial reminders tab label is computed while it is still null.
     */
    private RemindersCenterModule remindersModule;
    /**
     * Set each time tab 2 is selected, so onActivityResult can refresh the current events list; it
     * is null until the events tab has been opened once.
     */
    private EventsListModule eventsListModule;

    /**
     * Registered in onCreate for the local broadcast action and unregistered in onDestroy; those
     * two calls must stay paired.
     */
    private BroadcastReceiver sentSmsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
            } catch (Exception e) {
            }
        }

    };

    /**
     * Opens a popup of three messaging options for the master's own address; each option starts
     * with an empty message body.
     */
    @OnClick(R.id.smsClientLayout)
    void smsClientLayoutClick(View view) {
       baseActivity.hideKeyboard();
        PopupMenu popup = new PopupMenu(baseActivity, smsClientLayout, 0, R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.clients_send_msg_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.smsClient:
                        ContactIntents.sendSms(baseActivity, profilePresenter.getMaster().getAddress(), "");
                        break;
                    case R.id.whatsappClient:
                        ContactIntents.openWhatsApp(baseActivity, profilePresenter.getMaster().getAddress(), "");
                        break;
                    case R.id.viberClient:
                        ContactIntents.openViber(baseActivity, profilePresenter.getMaster().getAddress(), "");
                        break;
                    default:
                        break;
                }
                // Returning true marks any item as handled, including ids that fall to the default
                // branch and do nothing.
                return true;
            }
        });

        popup.show();
    }

    @OnClick(R.id.callClientLayout)
    void callClientLayoutClick(View view) {
       baseActivity.hideKeyboard();
        // Opens the dialer with the master's address as the number, without placing the call.
        ContactIntents.dialNumber(baseActivity, profilePresenter.getMaster().getAddress());
    }

    @OnClick({R.id.countryField, R.id.countryLayout})
    public void countryLayoutClick(View view) {
       baseActivity.hideKeyboard();
        // When the master list is not locked, a yes/no warning must be confirmed before the
        // country chooser opens; when it is locked, the chooser opens at once.
        if (!profilePresenter.isMasterListLocked()) {
            Dialogs.showYesNoTitled(this, R.string.string_attention, R.string.master_profile_choice_country_info_text, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showCountryDialog();
                }
            });
        } else {
            showCountryDialog();
        }
    }

    @OnClick({R.id.currencyField, R.id.currencyLayout})
    public void currencyFieldClick(View view) {
       baseActivity.hideKeyboard();
        // Same gating as the country picker: unlocked lists show the currency warning first, and
        // locked lists go straight to the chooser.
        if (!profilePresenter.isMasterListLocked()) {
            Dialogs.showYesNoTitled(this, R.string.string_attention, R.string.master_profile_choice_currency_info_text, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showCurrencyDialog();
                }
            });
        } else {
            showCurrencyDialog();
        }
    }

    /**
     * This and the following info handlers each show a help dialog with a fixed title and text
     * resource, and have no other effect.
     */
    @OnClick(R.id.infoPhone)
    public void infoPhoneClick(View view) {
       baseActivity.hideKeyboard();
        new HelpDialog(this, R.string.string_phone_number, R.string.info_phone_text).showDialog();
    }

    @OnClick(R.id.infoReceiveNotificationsOnDeviceLayout)
    public void infoReceiveNotificationsOnDeviceLayoutClick(View view) {
       baseActivity.hideKeyboard();
        new HelpDialog(this, R.string.master_profile_receive_notifications_on_device, R.string.info_receive_notifications_on_device).showDialog();
    }

    @OnClick(R.id.infoAutoSendSMSFromDeviceLayout)
    public void infoAutoSendSMSFromDeviceLayoutClick(View view) {
       baseActivity.hideKeyboard();
        new HelpDialog(this, R.string.master_profile_auto_send_sms_from_device, R.string.info_auto_send_sms_from_device).showDialog();
    }

    @OnClick(R.id.infoPayLayout)
    public void infoPayLayoutClick(View view) {
       baseActivity.hideKeyboard();
        new HelpDialog(this, R.string.pay_title, R.string.info_pay_master_profile).showDialog();
    }

    @OnClick(R.id.infoManuallySendRemindersFromDeviceLayout)
    public void infoManuallySendRemindersFromDeviceLayoutClick(View view) {
       baseActivity.hideKeyboard();
        new HelpDialog(this, R.string.master_profile_send_reminders_manually, R.string.info_manually_send_reminders_from_device).showDialog();
    }

    @OnClick(R.id.avatarImageView)
    public void clickAvatarImageView(View view) {
       baseActivity.hideKeyboard();
        // Avatar editing is available only with the master profile editing right. The delete option
        // is offered only when an avatar exists.
        if (FeatureGates.canEditMasterProfile()) {
            // The second constructor argument is passed as 1 and is not interpreted here.
            ImageChooserDialog imageChooserDialog = new ImageChooserDialog(this, 1);
            if (profilePresenter.getMaster().isDone()) {
                imageChooserDialog.setDeleteListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The chooser is closed before resetPhoto runs, so the dialog is gone by
                        // the time the presenter updates the avatar.
                        imageChooserDialog.close();
                        profilePresenter.resetPhoto();
                    }
                });
            }
            imageChooserDialog.showDialog();
        }
    }

    @OnClick(R.id.payWrapperLayout)
    public void clickPayLayout(View view) {
       baseActivity.hideKeyboard();

        // During the test period the user must confirm an informational prompt first; both
        // branches then open the same payment dialog for this master's id with true.
        if (profilePresenter.getMaster().isTestPeriod()) {
            Dialogs.showYesNo(baseActivity, R.string.pay_test_period_info, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new PaymentDialog(baseActivity, profilePresenter.getMaster().getId(), true).showDialog();
                }
            });
        } else {
            new PaymentDialog(baseActivity, profilePresenter.getMaster().getId(), true).showDialog();
        }
    }

    @OnClick(R.id.editMasterChildAccountLayout)
    public void clickEditMasterChildAccountLayout(View view) {
       baseActivity.hideKeyboard();

        // Offers delete, change password and change permissions for the child account; the menu is
        // anchored to the edit row.
        PopupMenu popup = new PopupMenu(baseActivity, editMasterChildAccountLayout, 0, R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.account_child_edit_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.delete:
                        Dialogs.showYesNo(baseActivity, R.string.dialog_edit_master_child_delete, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Network availability is checked when the user confirms, not when
                                // the menu opens, so a connection lost in between shows the
                                // no-network message instead of calling deleteChildAccount.
                                if (AppUtils.isNetworkAvailable()) {
                                    profilePresenter.deleteChildAccount();
                                } else {
                                    Dialogs.showMessage(baseActivity, R.string.retrofit_error_no_network);
                                }
                            }
                        });
                        break;
                    case R.id.change_password:
                        new ChangePasswordChildAccountDialog(baseActivity, profilePresenter.getMaster()).showDialog();
                        break;
                    case R.id.change_permissions:
                        new ChangePermissionsChildAccountDialog(baseActivity, profilePresenter.getMaster()).showDialog();
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        popup.show();
    }

    @OnClick({R.id.masterChildAccountField, R.id.selectMasterChildAccountLayout})
    public void clickMasterChildAccountField(View view) {
       baseActivity.hideKeyboard();

        // A master without an id cannot get a child account; when one already exists, the tap does
        // nothing at all.
        if (profilePresenter.getMaster().getId() == null) {
            Dialogs.showMessage(baseActivity, R.string.error_master_child_account_unregister);
        } else if (!profilePresenter.getMaster().getLocation().hasMasterChildAccount()) {
            new AddMasterChildAccountDialog(baseActivity, profilePresenter.getMaster(), new ResultCallback<String>() {

                @Override
                public void onResult(String result) {
                    // The returned account string is shown at once, which also reveals the panel
                    // when it is non-empty, and the presenter is told through markExtraChanged.
                    setMasterChildAccount(result);
                    profilePresenter.markExtraChanged();
                }

            }).showDialog();
        }
    }

    @OnClick(R.id.infoMasterChildAccount)
    public void clickInfoMasterChildAccount(View view) {
       baseActivity.hideKeyboard();
        new HelpChildPermissionsDialog(baseActivity, false).showDialog();
    }

    @OnClick(R.id.fab)
    public void fabClick(View view) {
        // Saving is left entirely to the presenter; this handler does no validation of its own.
        profilePresenter.save();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public BaseActivity getHostActivity() {
        return this;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void showMessage(int messageId) {
        NotificationHelper.showSnackbar(coordinatorLayout, messageId, 0);
    }

    @Override
    public void finishWithResult() {
        // The caller receives RESULT_OK with an empty Intent that carries no extras.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void setMasterChildAccount(String masterChildAccount) {
        // An empty string hides the whole child-account panel; a null argument would throw at
        // isEmpty.
        if (masterChildAccount.isEmpty()) {
            panelMasterChildLayout.setVisibility(View.GONE);
        } else {
            panelMasterChildLayout.setVisibility(View.VISIBLE);
        }
        this.masterChildAccountField.setText(masterChildAccount);
    }

    @Override
    public void setCountry(String country) {
        this.countryField.setText(country);
    }

    @Override
    public void setCurrency(String currency) {
        this.currencyField.setText(currency);
    }

    @Override
    public void setDatePaid(String datePaid) {
        this.datePaidField.setText(datePaid);
    }

    @Override
    public void setReceiveNotifications(boolean receiveNotifications) {
        receiveNotificationsSwitch.setChecked(receiveNotifications);
    }

    @Override
    public void setManuallySendReminders(boolean manuallySendReminders) {
        manuallySendRemindersSwitch.setChecked(manuallySendReminders);
    }

    @Override
    public void setPhone(String phone, Boolean isPaid) {
        // isPaid is a Boolean and is unboxed here, so null throws. A paid master hides the call
        // and SMS rows and shows the phone info row; an unpaid one does the reverse.
        this.phoneField.setText(phone);
        if (isPaid) {
            callClientLayout.setVisibility(View.GONE);
            smsClientLayout.setVisibility(View.GONE);
            infoPhone.setVisibility(View.VISIBLE);
        } else {
            callClientLayout.setVisibility(View.VISIBLE);
            smsClientLayout.setVisibility(View.VISIBLE);
            infoPhone.setVisibility(View.GONE);
        }
        // With sync enabled, the call and SMS rows are hidden whatever isPaid says, while the info
        // row keeps the visibility set just above.
        if (AppUtils.isSyncEnabled()) {
            callClientLayout.setVisibility(View.GONE);
            smsClientLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setName(String name) {
        this.nameField.setText(name);
    }

    @Override
    public void setAvatar(Bitmap avatarImage) {
        // A null bitmap falls back to the grey camera placeholder, so an avatar can also be
        // cleared through this method.
        if (avatarImage != null) {
            this.avatarImageView.setImageBitmap(avatarImage);
        } else {
            this.avatarImageView.setImageResource(R.drawable.ic_photo_camera_grey_400_48dp);
        }
    }

    @Override
    public void setAutoSendSmsEnabled(boolean autoSendSmsEnabled) {
        autoSendSMSSwitch.setChecked(autoSendSmsEnabled);
    }

    @Override
    public boolean isReceiveNotificationsEnabled() {
        return receiveNotificationsSwitch.isChecked();
    }

    @Override
    public boolean isManuallySendReminders() {
        return manuallySendRemindersSwitch.isChecked();
    }

    @Override
    public boolean isAutoSendSmsEnabled() {
        return autoSendSMSSwitch.isChecked();
    }

    @Override
    public String getName() {
        // Input is trimmed, so a field containing "  12 34  " is returned as "12 34", and
        // whitespace alone becomes an empty string.
        return nameField.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return phoneField.getText().toString().trim();
    }

    @Override
    public void focusPhoneField() {
        // The cursor is moved to the end of the existing text rather than selecting it, so the
        // user can keep typing after the current number.
        phoneField.requestFocus();
        phoneField.setSelection(phoneField.getText().length());
    }

    @Override
    public void applyAccessRestrictions() {
        // These views are only ever hidden here, never made visible again, so the method is meant
        // to run after the setters that show them.
        if (AppUtils.isSyncEnabled()) {
            masterChildLayout.setVisibility(View.GONE);
            countryCurrencyArea.setVisibility(View.GONE);
            callClientLayout.setVisibility(View.GONE);
            smsClientLayout.setVisibility(View.GONE);
        }
        // Without the master profile editing right, name and phone are shown read-only.
        if (!FeatureGates.canEditMasterProfile()) {
            nameField.setEnabled(false);
            phoneField.setEnabled(false);
        }
        // Without the client contacts right, the reminder-sending switches are hidden; the
        // reminders center tab is also left out in onCreate.
        if (!FeatureGates.canSeeClientContacts()) {
            sendRemindersArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and ButterKnife bound before anything else, since every bound
        // field is null until bind returns.
        setContentView(R.layout.activity_master_profile);
        ButterKnife.bind(this);
        setupToolbar(toolbar, R.string.master_profile_single, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same exit rules as onBackPressed apply: onDiscard leaves without saving,
                // onSave saves, and an uploaded photo makes the activity finish with RESULT_OK.
                if (profilePresenter.hasChanges()) {
                    Dialogs.showSaveChanges(MasterProfileActivity.this, new ConfirmCallback() {

                        @Override
                        public void onDiscard() {
                            if (profilePresenter.isPhotoUploaded()) {
                                finishWithResult();
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void onSave() {
                            profilePresenter.save();
                        }
                    });
                } else {
                    if (profilePresenter.isPhotoUploaded()) {
                        finishWithResult();
                    } else {
                        finish();
                    }
                }
            }
        });

        // Order matters here: the presenter must exist before the tab labels read service and
        // reminder counts, and baseActivity must be set before the tab code calls getResources on
        // it.
        profilePresenter = new MasterEditPresenter(this, getIntent());
        baseActivity = this;
        openSmsModuleOnStart = getIntent().getBooleanExtra("openOnSmsModule", false);
        openServiceModuleOnStart = getIntent().getBooleanExtra("openOnServiceModule", false);

        // A master with no id yet has nothing to pay for, so the pay row is hidden.
        if (profilePresenter.getMaster().getId() == null) {
            payWrapperLayout.setVisibility(View.GONE);
        }

        // Each tab carries its module id as tag
        tabsById.put(1, tabLayout.newTab().setTag(1).setText(baseActivity.getResources().getString(R.string.tab_profile)));
        // The profile tab is added as selected before the listener is attached, so no
        // onTabSelected call happens for it.
        tabLayout.addTab(tabsById.get(1), true);
        
        // Tabs 6 to 11 are added before the events tab, so with the master profile editing right
        // they sit between Profile and Events.
        if (FeatureGates.canEditMasterProfile()) {
            tabsById.put(6, tabLayout.newTab().setTag(6).setText(baseActivity.getResources().getString(R.string.string_online_appointment)));
            tabLayout.addTab(tabsById.get(6));
            tabsById.put(7, tabLayout.newTab().setTag(7).setText(baseActivity.getResources().getString(R.string.string_services) + " (" + (profilePresenter.getServices().size()) + ")"));
            tabLayout.addTab(tabsById.get(7));
            tabsById.put(8, tabLayout.newTab().setTag(8).setText(baseActivity.getResources().getString(R.string.tab_schedule)));
            tabLayout.addTab(tabsById.get(8));
            tabsById.put(9, tabLayout.newTab().setTag(9).setText(baseActivity.getResources().getString(R.string.tab_sms_templates)));
            tabLayout.addTab(tabsById.get(9));
            tabsById.put(10, tabLayout.newTab().setTag(10).setText(baseActivity.getResources().getString(R.string.tab_default_reminders)));
            tabLayout.addTab(tabsById.get(10));
            tabsById.put(11, tabLayout.newTab().setTag(11).setText(baseActivity.getResources().getString(R.string.string_settings)));
            tabLayout.addTab(tabsById.get(11));
        }

        // The events tab is always added, so tabsById always holds key 2 and onActivityResult can
        // look it up without a null check. Its count reflects the moment of creation and is
        // refreshed on result code 102.
        tabsById.put(2, tabLayout.newTab().setTag(2).setText(baseActivity.getResources().getString(R.string.tab_events) + " (" + profilePresenter.getServiceCount() + ")"));
        tabLayout.addTab(tabsById.get(2));
        
        if (FeatureGates.canSeeClientContacts()) {
            tabsById.put(4, tabLayout.newTab().setTag(4).setText(baseActivity.getResources().getString(R.string.string_reminders_center) + " (" + profilePresenter.getReminderCount(remindersModule) + ")"));
            tabLayout.addTab(tabsById.get(4));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                baseActivity.hideKeyboard();
                // The tag set when each tab was created is the switch key; each case clears
                // containerLayout and adds a newly built module, so module state is not kept
                // across tab changes.
                int tabId = (int) tab.getTag();
                switch (tabId) {
                    case 1:
                        // Returning to the profile shows the ScrollView again and drops whatever
                        // module view was in the container.
                        profileLayout.setVisibility(View.VISIBLE);
                        containerLayout.removeAllViews();
                        break;
                    case 2:
                        profileLayout.setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                        eventsListModule = new EventsListModule(baseActivity, 2, profilePresenter.getMaster().getId());
                        containerLayout.addView(eventsListModule.getRootView());
                        break;
                    case 4:
                        profileLayout.setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                        // Only this case makes containerLayout visible explicitly; the other
                        // module cases rely on its current visibility.
                        containerLayout.setVisibility(View.VISIBLE);
                        remindersModule = new RemindersCenterModule(baseActivity, 2, profilePresenter.getMaster().getId(), new ChangeListener() {

                            @Override
                            public void onChanged() {
                                // The label is rebuilt from the presenter's count each time the
                                // module reports a change.
                                tabsById.get(4).setText(baseActivity.getResources().getString(R.string.string_reminders_center) + " (" + profilePresenter.getReminderCount(remindersModule) + ")");
                            }
                        });
                        containerLayout.addView(remindersModule.getRootView());
                        break;
                    case 6:
                        // With no master id, the message is shown and the switch exits before
                        // hiding the profile or clearing the container, so the previous content
                        // stays on screen while tab 6 appears selected.
                        if (profilePresenter.getMaster().getId() == null) {
                            Dialogs.showMessage(baseActivity, R.string.error_master_set_online_unregister);
                            break;
                        }
                        profileLayout.setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                        // The start page passed is 2 only when the activity was opened with the
                        // SMS flag; clearing the flag right after means later visits to this tab
                        // start at 0.
                        containerLayout.addView(new OnlineMasterModule(baseActivity, profilePresenter.getMaster(), openSmsModuleOnStart ? 2 : 0, profilePresenter).getRootView());
                        openSmsModuleOnStart = false;
                        break;
                    case 7:
                        profileLayout.setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                        containerLayout.addView(new ServicesMasterModule(baseActivity, profilePresenter, new ChangeListener() {

                            @Override
                            public void onChanged() {
                                // The services count in the tab label is recomputed from the
                                // presenter's list on every change the module reports, for example
                                // "Services (3)" after a third service is added.
                                tabsById.get(7).setText(baseActivity.getResources().getString(R.string.string_services) + " (" + (profilePresenter.getServices().size()) + ")");
                            }
                        }).getRootView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        break;
                    case 8:
                        profileLayout.setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                        // The schedule module gets the master's schedule together with the
                        // location's first-day-of-week value.
                        containerLayout.addView(new ScheduleMasterModule(baseActivity, profilePresenter.getMaster().getSchedule(), profilePresenter.getMaster().getLocation().getFirstDayOfWeekValue()).getRootView());
                        break;
                    case 9:
                        profileLayout.setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                        containerLayout.addView(new TemplatesMasterModule(baseActivity, profilePresenter.getMaster()).getRootView());
                        break;
                    case 10:
                        profileLayout.setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                        containerLayout.addView(new DefaultRemindersMasterModule(baseActivity, profilePresenter.getMaster()).getRootView());
                        break;
                    case 11:
                        profileLayout.setVisibility(View.GONE);
                        containerLayout.removeAllViews();
                        // Unlike the other modules, this one supplies its content through getView
                        // rather than getRootView.
                        containerLayout.addView(new SettingsMasterModule(baseActivity, profilePresenter.getMaster()).getView());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The three switch listeners only hide the keyboard; the checked states are read back
        // later through the is-getters.
        manuallySendRemindersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                baseActivity.hideKeyboard();
            }
        });

        receiveNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                baseActivity.hideKeyboard();
            }
        });

        autoSendSMSSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                baseActivity.hideKeyboard();
            }
        });

        // Both text fields share the same default input filters.
        nameField.setFilters(AppUtils.defaultInputFilters);
        phoneField.setFilters(AppUtils.defaultInputFilters);
        // The receiver is registered with LocalBroadcastManager, so it only gets broadcasts sent
        // inside this app's process through that manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(sentSmsReceiver, new IntentFilter("net.garvotro.updateUi.SentSms"));

        // The SMS flag wins over the service flag. The lookups are null-checked because tabs 6 and
        // 7 exist only with the master profile editing right.
        if (openSmsModuleOnStart) {
            if (tabsById.get(6) != null) {
                // The tab listener is already attached at this point, so select runs the matching
                // case and builds the module view straight away.
                tabsById.get(6).select();
            }
        } else if (openServiceModuleOnStart) {
            if (tabsById.get(7) != null) {
                tabsById.get(7).select();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_delete_menu, menu);
        // Delete is hidden for a master without an id, whenever sync is enabled, or when the
        // master reports that deletion is blocked.
        if (profilePresenter.getMaster().getId() == null || AppUtils.isSyncEnabled() || profilePresenter.getMaster().isDeleteBlocked()) {
            menu.findItem(R.id.top_menu_delete).setVisible(false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes open a dialog: discarding leaves without saving, saving saves.
        if (profilePresenter.hasChanges()) {
            Dialogs.showSaveChanges(this, new ConfirmCallback() {

                @Override
                public void onDiscard() {
                    if (profilePresenter.isPhotoUploaded()) {
                        finishWithResult();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onSave() {
                    profilePresenter.save();
                }
            });
        } else {
            if (profilePresenter.isPhotoUploaded()) {
                finishWithResult();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sentSmsReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.top_menu_delete) {
            // The checks run in order: a locked list is refused first, then a master in test
            // period or paid gets a warning confirmation, and any other master gets the error
            // message instead.
            if (profilePresenter.isMasterListLocked()) {
                Dialogs.showMessage(this, R.string.master_profile_error_delete_single_master);
            } else if (profilePresenter.getMaster().isTestPeriod() || profilePresenter.getMaster().isPaid()) {
                Dialogs.showYesNoTitled(this, R.string.master_profile_warn_delete_master_title, R.string.master_profile_warn_delete_master_text,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                // finishWithResult runs right after deleteMaster returns, without
                                // waiting for any later outcome reported by the presenter.
                                profilePresenter.deleteMaster();
                                finishWithResult();
                            }
                        });
            } else {
                Dialogs.showMessage(this, R.string.master_profile_error_delete_paid_master);
            }
        }
        // True is returned for every item, so no menu item is passed on to the superclass handler.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Request 8 leads to the camera: it needs exactly one granted result, and the capture
            // starts only if some app can handle the intent. Its result comes back as code 110.
            if (requestCode == 8) {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri cameraUri = PhotoManager.getInstance().createCameraUri();
                    // The capture app writes the picture to the URI made by PhotoManager, so
                    // onActivityResult resolves the file path through PhotoManager as well.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, 110);
                    }
                } else {
                    Dialogs.showMessage(this, R.string.error_no_permissions);
                }
            }

            if (requestCode == 14) {
                // The message appears only when exactly two results come back and at least one is
                // denied; results of any other length are ignored without a message.
                if (grantResults.length == 2 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
                    Dialogs.showMessage(this, R.string.error_no_permissions);
                }
            }
        } catch (Exception error) {
            // Any exception from the permission handling is logged, and the user sees nothing.
            AppUtils.logError(error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely for every request code.
        if (resultCode == RESULT_OK) {
            // 110: image picked or captured by the camera
            if (requestCode == 110) {
                String pictureFilePath = PhotoManager.getInstance().getPathForPickedImage(data);
                // The path must be non-null and point to an existing file; otherwise the upload
                // error message is shown and nothing reaches the presenter.
                if (pictureFilePath != null && new File(pictureFilePath).exists()) {
                    int colorIndex = AppUtils.getSelectedColorIndex();
                    // The index from AppUtils decides what the picture is used for: 1 becomes a
                    // 400 by 400 square avatar, 2 is added to the portfolio by path, 3 is passed
                    // to showError, and any other value does nothing.
                    switch (colorIndex) {
                        case 1:
                            Bitmap bitmap = PhotoManager.getInstance().loadSquareBitmap(pictureFilePath, 400, 400);
                            // A bitmap that fails to load is dropped without a message, leaving
                            // the current avatar unchanged.
                            if (bitmap != null) {
                                profilePresenter.setPhoto(bitmap);
                            }
                            break;
                        case 2:
                            profilePresenter.addPortfolioItem(pictureFilePath);
                            break;
                        case 3:
                            profilePresenter.showError(pictureFilePath);
                            break;
                        default:
                            break;
                    }
                } else {
                    Dialogs.showMessage(this, R.string.error_upload_photo_no_uri_or_img_path);
                }
            }
            if (requestCode == 102) {
                // Result code 102 refreshes the events count in the tab label and, if the events
                // module has been built, its list; both happen even when the events tab is not
                // selected.
                tabsById.get(2).setText(baseActivity.getResources().getString(R.string.tab_events) + " (" + profilePresenter.getServiceCount() + ")");
                if (eventsListModule != null) {
                    eventsListModule.refresh();
                }
            }
        }
    }

    /**
     * Builds the country list from every available locale, keeping one entry per country code and
     * marking the code stored on the location as checked.
     */
    private void showCountryDialog() {
        final ArrayList<CheckableEntry> countries = new ArrayList<>();
        ArrayList<String> controlCountries = new ArrayList<>();
        Locale[] locales = Locale.getAvailableLocales();
        // The location's getLastName value is compared with each locale's country code; a null
        // value here would throw at equals.
        final String countryCode = profilePresenter.getMaster().getLocation().getLastName();
        for (Locale locale : locales) {
            // Display names of two characters or fewer, including empty ones from language-only
            // locales, are skipped. The first locale seen for a code wins, so en_US and es_US give
            // a single "US" entry.
            if (locale.getDisplayCountry().trim().length() > 2 && !controlCountries.contains(locale.getCountry())) {
                controlCountries.add(locale.getCountry());
                countries.add(new CheckableEntry(locale.getDisplayCountry(), locale.getCountry(), countryCode.equals(locale.getCountry())));
            }
        }
        // Sorting must finish before the dialog is built, because the clicked position indexes
        // this same sorted list.
        Collections.sort(countries, new Comparator<CheckableEntry>() {

            @Override
            public int compare(CheckableEntry lhs, CheckableEntry rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        new SingleChoiceDialog(baseActivity, R.string.master_profile_country, countries, new ItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The entry's description holds the country code, and that code is what the
                // presenter receives.
                profilePresenter.setCountry(countries.get(position).getDescription());
            }
        }).showDialog();
    }

    /**
     * Builds one entry per currency code from the available locales, named like "Euro (EUR)" and
     * checked when it matches the location's stored currency.
     */
    private void showCurrencyDialog() {
        final ArrayList<CheckableEntry> currencies = new ArrayList<>();
        ArrayList<String> controlCurrencies = new ArrayList<>();
        Locale[] locales = Locale.getAvailableLocales();
        final String currencyCode = profilePresenter.getMaster().getLocation().getCurrency();
        for (Locale locale : locales) {
            String country = locale.getDisplayCountry();
            try {
                // Currency.getInstance rejects locales without a country code by throwing, and the
                // empty catch below skips those locales.
                Currency currency = Currency.getInstance(locale);
                // Deduplication is by currency code, so de_DE and fr_FR yield a single EUR entry,
                // taken from whichever locale comes first.
                if (country.trim().length() > 0 && !controlCurrencies.contains(currency.getCurrencyCode())) {
                    controlCurrencies.add(currency.getCurrencyCode());
                    currencies.add(new CheckableEntry(currency.getDisplayName() + " (" + currency.getCurrencyCode() + ")", currency.getCurrencyCode(),
                            currencyCode.equals(currency.getCurrencyCode())));
                }
            } catch (Exception error) {
            }
        }
        Collections.sort(currencies, new Comparator<CheckableEntry>() {

            @Override
            public int compare(CheckableEntry lhs, CheckableEntry rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });

        // As with countries, the position indexes the sorted list.
        new SingleChoiceDialog(baseActivity, R.string.master_profile_currency, currencies, new ItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // The description is the ISO currency code, so the presenter receives something
                // like "EUR" rather than the display name.
                profilePresenter.setCurrency(currencies.get(position).getDescription());
            }
        }).showDialog();
    }
}
