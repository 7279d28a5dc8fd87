/*
 * Shows and edits one appointment or note. EventEditPresenter loads the record from the launching
 * intent and pushes text, colours, photos, client data and reminders back through the view methods
 * here. Click handlers, pickers and dialogs pass each change to the presenter, and most editing
 * actions are gated on FeatureGates. Camera, picked-image and client-profile results come back
 * through onActivityResult. That method routes each one by request code to the presenter or to
 * whichever services or clients dialog is still showing. Back and toolbar navigation check the
 * presenter for unsaved changes before the screen closes.
 */
package net.garvotro;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.TimeZone;

import adapter.ImageGridAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import listener.ActivityProvider;
import callback.ColorCallback;
import callback.ConfirmCallback;
import listener.ImageFinishListener;
import listeners.ResultCallback;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import net.garvotro.app.App;
import net.garvotro.dialogs.AddEventReminderDialog;
import net.garvotro.dialogs.ChooseMasterDialog;
import net.garvotro.dialogs.ClientsDialog;
import net.garvotro.dialogs.EventIncomeDetailsDialog;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.dialogs.ImageChooserDialog;
import net.garvotro.dialogs.SendMessageDialog;
import net.garvotro.dialogs.ServicesDialog;
import net.garvotro.dialogs.ShareEventDialog;
import net.garvotro.units.ImageLoadTask;
import net.garvotro.units.ReminderSetting;
import net.garvotro.units.ViewReminderUnit;
import app.presenter.EventEditPresenter;
import hirondelle.date4j.DateTime;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.ContactIntents;
import app.util.Dialogs;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import app.util.SessionManager;
import app.view.EventEditView;

/**
 * The activity is both the view the presenter drives and a listener the image adapter reports to.
 * onCreate passes this to EventEditPresenter and to ImageGridAdapter, and the presenter then calls
 * the set and show methods below to fill the screen.
 */
public class EventProfileActivity extends BaseActivity implements EventEditView, ActivityProvider, ImageFinishListener {

    /**
     * Both dialogs are kept in fields rather than locals so onActivityResult can reach the
     * instance still on screen. It can then hand that dialog a picked image or a newly created
     * client once another activity returns.
     */
    private ServicesDialog servicesDialog;
    private ClientsDialog clientsDialog;
    private boolean active = true;

    /**
     * Choosing a client stores it on the presenter. When the event has no units yet, the services
     * picker opens straight after, so a fresh appointment goes from client to services. Each call
     * replaces the clientsDialog field with a new dialog.
     */
    private void showClientsDialog() {
        clientsDialog = new ClientsDialog(baseActivity, new ResultCallback<ClientProfile>() {
            @Override
            public void onResult(ClientProfile result) {
                presenter.setClient(result);
                if (presenter.getEvent().getUnits().size() == 0) {
                    showServicesDialog();
                }
            }
        });
        clientsDialog.showDialog();
    }
    /**
     * The services picker needs a client first. Without one, the user is offered the client picker
     * instead. Services then follow only through the automatic step in showClientsDialog, which
     * runs when the event still has no units. The owner id is captured before the dialog opens, so
     * the callback compares it with the value after the change.
     */
    private void showServicesDialog() {
        if (presenter.hasNoClient()) {
            Dialogs.showYesNo(baseActivity,
                    R.string.event_profile_message_need_client, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            showClientsDialog();
                        }
                    });
        } else {
            final String ownerId = presenter.getEvent().getOwnerId();
            servicesDialog = new ServicesDialog(this, presenter.getEvent(), new ResultCallback<ItemRecord>() {
                @Override
                public void onResult(ItemRecord result) {
                    if(ownerId.equals(presenter.getEvent().getOwnerId())){
                        presenter.getEvent().setOwnerId(ownerId);
                    }
                    // The presenter is notified on each result from the services dialog, not just
                    // once when the dialog closes.
                    presenter.onServicesChanged();
                }
            });
            servicesDialog.showDialog();
        }
    }

    /**
     * This is the same object as this and is assigned in onCreate. It is used inside the anonymous
     * listeners, where a plain this would refer to the listener rather than the activity.
     */
    private BaseActivity baseActivity;
    private ImageGridAdapter imagesAdapter;
    /**
     * This stays null until onCreateOptionsMenu inflates the menu, so setEventColor must check it
     * before changing the colour item.
     */
    private MenuItem colorMenuItem;
    /**
     * Stored because onCreateOptionsMenu can run after setEventColor. The colour item is then
     * hidden from this flag, since colorMenuItem was still null when the theme was applied.
     */
    private boolean topBarDark = false;
    /**
     * The presenter holds the event and the editing logic. It is created in onCreate from the
     * launching intent, and the handlers below read or change the event through it.
     */
    private EventEditPresenter presenter;
    @BindView(R.id.masterField)
    TextView masterField;
    @BindView(R.id.masterLayout)
    LinearLayout masterLayout;
    @BindView(R.id.dateField)
    TextView dateField;
    @BindView(R.id.timeFromField)
    TextView timeFromField;
    @BindView(R.id.timeToField)
    TextView timeToField;
    @BindView(R.id.currencyField)
    TextView currencyField;
    @BindView(R.id.incomeField)
    TextView incomeField;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.servicesField)
    TextView servicesField;
    @BindView(R.id.clientField)
    TextView clientField;
    @BindView(R.id.clientLayout)
    LinearLayout clientLayout;

    @BindView(R.id.switchCancel)
    SwitchCompat switchCancel;
    @BindView(R.id.commentField)
    EditText commentField;

    @BindView(R.id.firstLetterFieldMaster)
    TextView firstLetterFieldMaster;
    @BindView(R.id.firstLetterFieldClient)
    TextView firstLetterFieldClient;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fromCalendarLayout)
    LinearLayout fromCalendarLayout;
    @BindView(R.id.recyclerViewImages)
    RecyclerView recyclerViewImages;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.avatarImageViewMaster)
    ImageView avatarImageViewMaster;
    @BindView(R.id.avatarImageViewClient)
    ImageView avatarImageViewClient;
    @BindView(R.id.clientPhoneField)
    TextView clientPhoneField;
    @BindView(R.id.clientDiscountLayout)
    LinearLayout clientDiscountLayout;
    @BindView(R.id.clientDiscountField)
    TextView clientDiscountField;
    @BindView(R.id.clientBalanceLayout)
    LinearLayout clientBalanceLayout;
    @BindView(R.id.clientBalanceField)
    TextView clientBalanceField;
    @BindView(R.id.dataClientLayout)
    LinearLayout dataClientLayout;
    @BindView(R.id.callClientLayout)
    LinearLayout callClientLayout;
    @BindView(R.id.menuClientLayout)
    LinearLayout menuClientLayout;
    @BindView(R.id.remindersContainer)
    LinearLayout remindersContainer;
    @BindView(R.id.eventArea1)
    LinearLayout eventArea1;
    @BindView(R.id.eventArea2)
    LinearLayout eventArea2;
    @BindView(R.id.remindersArea)
    LinearLayout remindersArea;
    @BindView(R.id.commentTitle)
    TextView commentTitle;
    @BindView(R.id.notifyField)
    TextView notifyField;
    @BindView(R.id.incomeDetailsLayout)
    LinearLayout incomeDetailsLayout;
    @BindView(R.id.addImageField)
    TextView addImageField;
    @BindView(R.id.progressBarClient)
    ProgressBar progressBarClient;
    @BindView(R.id.progressBarMaster)
    ProgressBar progressBarMaster;
    @BindView(R.id.onlineBadge)
    LinearLayout onlineBadge;
    @BindView(R.id.photoPanelLayout)
    LinearLayout photoPanelLayout;
    @BindView(R.id.incomeDetailsWrapper)
    LinearLayout incomeDetailsWrapper;
    @BindView(R.id.imagesLayout)
    LinearLayout imagesLayout;

    @Override
    public ProgressBar getMasterPhotoView() {
        return progressBarMaster;
    }

    @Override
    public void setMasterInitial(String firstLetter) {
        firstLetterFieldMaster.setText(firstLetter);
    }

    @Override
    public void setSelectionMode(boolean visible) {
        if(visible) photoPanelLayout.setVisibility(View.VISIBLE); else photoPanelLayout.setVisibility(View.GONE);
    }

    @Override
    public void setEndTime(String text) {
        timeToField.setText(text);
    }

    @Override
    public void addReminderView(final ViewReminderUnit vr) {
        // The delete listener is attached before the view is added, so each reminder row carries
        // its own removal. Without edit permission the tap only shows a message. Otherwise the
        // presenter drops the reminder first and the row is then removed from the container,
        // keeping the two in step.
        vr.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!FeatureGates.canEditEvents()) {
                    Dialogs.showMessage(baseActivity, R.string.dialog_child_account_permissions);
                    return;
                }
                presenter.removeReminder(vr);
                remindersContainer.removeView(vr.getView());
            }
        });
        remindersContainer.addView(vr.getView());
    }

    @Override
    public void setServices(String qty) {
        servicesField.setText(qty);
    }

    @Override
    public void setClientInitial(String firstLetter) {
        firstLetterFieldClient.setText(firstLetter);
    }

    @Override
    public void onSelectionChanged() {
        // The photo panel shows when at least one image is selected. The loop stops at the first
        // selected task, and an empty list or no selection leaves the panel hidden. For example,
        // three images with only the second selected show the panel after two checks.
        boolean showPanel = false;
        for(ImageLoadTask t : presenter.getImages()){
            if(t.isSelected()){
                showPanel = true;
                break;
            }
        }
        if(showPanel) photoPanelLayout.setVisibility(View.VISIBLE); else photoPanelLayout.setVisibility(View.GONE);
    }

    @Override
    public void setMasterName(String masterName) {
        masterField.setText(masterName);
    }

    @Override
    public void onAllImagesLoaded() {
        // presenter.release() is called here only for a flagged event; for any other event this
        // callback does nothing.
        if(presenter.getEvent().isFlagged()){
            presenter.release();
        }
    }

    @Override
    public CoordinatorLayout getRootView() {
        return coordinatorLayout;
    }

    @Override
    public ProgressBar getClientPhotoView() {
        return progressBarClient;
    }

    @Override
    public void setClientPhoto(Bitmap bitmap) {
        avatarImageViewClient.setImageBitmap(bitmap);
    }

    @Override
    public void showContent() {
        // Without edit permission the editable fields are disabled rather than hidden, so their
        // values stay readable. The photo and reminder handlers repeat the same FeatureGates check
        // on their own taps. The income section is removed entirely when income and outlays may
        // not be seen.
        if (!FeatureGates.canEditEvents()) {
            dateField.setEnabled(false);
            timeFromField.setEnabled(false);
            timeToField.setEnabled(false);
            clientLayout.setEnabled(false);
            servicesField.setEnabled(false);
            incomeDetailsLayout.setEnabled(false);
            commentField.setEnabled(false);
            switchCancel.setEnabled(false);
        }
        if(!FeatureGates.canSeeIncomeOutlays()){
            incomeDetailsWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPrice(String current) {
        incomeField.setText(current);
    }

    @OnClick(R.id.addImageField)
    void addImageFieldClick(View v){
        // Adding a photo is refused without edit permission, and also once 15 images are attached.
        // With 14 images the chooser still opens and the list can reach 15. At 15 the limit
        // message is shown, with 15 filled into its text.
        if(!FeatureGates.canEditEvents()) {Dialogs.showMessage(baseActivity, R.string.dialog_child_account_permissions); return;}
        if(presenter.getImages().size() >= 15){
            Dialogs.showMessageText(baseActivity, baseActivity.getResources().getString(R.string.error_max_photo_limit, String.valueOf(15)));
            return;
        }
        new ImageChooserDialog(this, 4).showDialog();
    }

    @OnClick(R.id.addReminderField)
    void addReminderClick(View v){
        baseActivity.hideKeyboard();
        if(!FeatureGates.canEditEvents()) {Dialogs.showMessage(baseActivity, R.string.dialog_child_account_permissions); return;}
        // A reminder needs a client, so without one the user is offered the client picker and the
        // reminder dialog does not open. The isTitleEmpty value passed in tells the dialog whether
        // the event is a note, matching the note handling in onCreate.
        if(presenter.hasNoClient()){
            Dialogs.showYesNo(baseActivity,
                    R.string.event_profile_message_need_client, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            showClientsDialog();
                        }
                    });
            return;
        }
        AddEventReminderDialog f = new AddEventReminderDialog(this, presenter.getEvent(), presenter.getEvent().isTitleEmpty(), new ResultCallback<ReminderSetting>() {
            @Override
            public void onResult(ReminderSetting result) {
                // The else-if chain shows at most one attention notice. The notice is chosen by
                // the reminder type and by whether the current master's id is in the matching unit
                // settings list. Whichever branch runs, or none, the reminder is then added to the
                // presenter.
                if(result.isNone() && !SessionManager.getInstance().getUnitSettings().isInWhitelist(presenter.getMaster().getId())){
                    new HelpDialog(baseActivity, R.string.string_attention, R.string.info_add_reminder_not_auto_send_sms_from_device).showDialog();
                }
                else if(result.isType1() && !SessionManager.getInstance().getUnitSettings().isInTags(presenter.getMaster().getId())){
                    new HelpDialog(baseActivity, R.string.string_attention, R.string.info_add_reminder_not_receive_notifications_on_device).showDialog();
                }
                else if((result.isType2() || result.isType3() || result.isType4() || result.isType5()) && !SessionManager.getInstance().getUnitSettings().isInBlacklist(presenter.getMaster().getId())){
                    new HelpDialog(baseActivity, R.string.string_attention, R.string.info_add_reminder_not_manually_reminders_send_on_device).showDialog();
                }
                presenter.addReminder(result);
            }
        });
        f.showDialog();
    }

    @Override
    public void finishWithResult() {
        // An empty intent with RESULT_OK is set before finishing, so the caller's onActivityResult
        // sees a successful result.
        Intent in = new Intent();
        setResult(RESULT_OK, in);
        finish();
    }

    @Override
    public void setStartTime(String text) {
        timeFromField.setText(text);
    }

    @OnClick(R.id.callClientLayout)
    void callClientLayoutClick(View v){
        baseActivity.hideKeyboard();
        // With no client there is nothing to dial, so the tap is ignored. Otherwise the client's
        // phone number goes to ContactIntents.dialNumber.
        if(presenter.hasNoClient()) return;
        ContactIntents.dialNumber(baseActivity, presenter.getClient().getPhone());
    }

    @OnClick(R.id.clientLayout)
    void clientLayoutClick(View v){
        baseActivity.hideKeyboard();
        showClientsDialog();
    }

    public void closeActivity() {
        finish();
    }

    @OnClick(R.id.dateField)
    void dateFieldClick(View v){
        baseActivity.hideKeyboard();
        // The stored timestamp is read in UTC. The month is shifted down by one because date4j
        // counts months 1 to 12 while the Android date picker uses 0 to 11, and the callback adds
        // the one back. For example, 15 March opens the picker at month 2, and picking 20 March
        // sends setDate(year, 3, 20).
        DateTime dateTime = DateTime.forInstant(presenter.getEvent().getTimestamp(), TimeZone.getTimeZone("UTC"));
        Dialogs.showDatePicker(baseActivity, dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                presenter.setDate(year, monthOfYear + 1, dayOfMonth);
            }
        });
    }

    @Override
    public void setCurrency(String code) {
        currencyField.setText(code);
    }

    @Override
    public void setEventColor(int color, boolean isDark) {
        topBarDark = isDark;
        // The flag is stored before the try, so onCreateOptionsMenu can still read it even if
        // applying the colour throws. Any exception is logged and the remaining steps are skipped.
        try {
            // Top Bar
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            // status bar, slightly darker than the top bar
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // The status bar keeps the same hue and saturation but scales brightness by 0.8.
                // Pure red FF0000 has brightness 1.0, which becomes 0.8 and converts back to
                // CC0000.
                float[] hsv = new float[3];
                Color.colorToHSV(color, hsv);
                hsv[2] *= 0.8f;
                int c = Color.HSVToColor(hsv);
                getWindow().setStatusBarColor(c);
            }
            // top menu item color
            if(colorMenuItem != null && FeatureGates.canEditEvents()) colorMenuItem.setVisible(!isDark);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    @OnClick(R.id.fab)
    public void fabClick(View v){
        presenter.save();
    }

    @Override
    public String getDescription() {
        // The comment text is trimmed, so leading and trailing spaces never reach the presenter
        // and a blank entry comes back as an empty string.
        return commentField.getText().toString().trim();
    }

    @Override
    public void showClient(ClientProfile events) {
        // A null client hides the data, call and menu rows together. With a client, the call row
        // also depends on permission to see client contacts. A zero balance hides the balance row;
        // any other value is shown formatted, in a colour picked from its amount.
        if(events != null){
            dataClientLayout.setVisibility(View.VISIBLE);
            if(FeatureGates.canSeeClientContacts()) callClientLayout.setVisibility(View.VISIBLE); else callClientLayout.setVisibility(View.GONE);
            menuClientLayout.setVisibility(View.VISIBLE);
            clientField.setText(events.getFullName());
            clientField.setTextColor(AppUtils.getTransactionColor(events));
            clientPhoneField.setText(events.getContactLine());
            if(events.getBalance() == 0){
                clientBalanceLayout.setVisibility(View.GONE);
            }
            else{
                clientBalanceLayout.setVisibility(View.VISIBLE);
                clientBalanceField.setTextColor(baseActivity.getResources().getColor(AppUtils.getAmountColorRes(events.getBalance())));
                clientBalanceField.setText(AppUtils.formatMoney(events.getBalance()));
            }
            if(!events.hasDiscount()){
                clientDiscountLayout.setVisibility(View.GONE);
            }
            else{
                clientDiscountLayout.setVisibility(View.VISIBLE);
                clientDiscountField.setText(events.discountLabel());
            }
        }
        else{
            dataClientLayout.setVisibility(View.GONE);
            callClientLayout.setVisibility(View.GONE);
            menuClientLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.incomeDetailsLayout)
    void incomeDetailsClick(View v){
        baseActivity.hideKeyboard();
        // The income dialog receives the presenter itself, so its edits go straight to the
        // presenter rather than back through this activity.
        EventIncomeDetailsDialog f = new EventIncomeDetailsDialog(baseActivity, presenter);
        f.showDialog();
    }

    @OnClick(R.id.infoAddReminderLayout)
    void infoAddReminderLayoutClick(View v){
        new HelpDialog(baseActivity, R.string.event_profile_notifications, R.string.info_add_reminder).showDialog();
    }

    @Override
    public void setDescription(String text) {
        commentField.setText(text);
    }

    @Override
    public void setMasterPhoto(Bitmap bitmap) {
        avatarImageViewMaster.setImageBitmap(bitmap);
    }

    @OnClick(R.id.masterField)
    void masterFieldClick(View v){
        baseActivity.hideKeyboard();
        // The master chooser opens only when AppUtils.checkNotPaid returns true for the current
        // master, and the chosen item is passed to presenter.setMaster.
        if (AppUtils.checkNotPaid(baseActivity, presenter.getMaster())) {
            ChooseMasterDialog dlg = new ChooseMasterDialog(this, presenter.getMasters(), new ResultCallback<Order>() {
                @Override
                public void onResult(Order result) {
                    EventProfileActivity.this.presenter.setMaster(result);
                }
            });
            dlg.showDialog();
        }
    }

    @OnClick(R.id.menuClientLayout)
    void menuClientLayoutClick(View v){
        baseActivity.hideKeyboard();
        // The client menu does nothing without a client. Items are hidden rather than removed: the
        // balance items need income and outlay access, and the messaging and sharing items need
        // access to client contacts.
        if(presenter.hasNoClient()) return;
        final PopupMenu popup = new PopupMenu(baseActivity, menuClientLayout, 0, R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.event_profile_menu_client);
        if(!FeatureGates.canSeeIncomeOutlays()) {
            popup.getMenu().findItem(R.id.addBalanceClient).setVisible(false);
            popup.getMenu().findItem(R.id.removeBalanceClient).setVisible(false);
        }

        if(!FeatureGates.canSeeClientContacts()) {
            popup.getMenu().findItem(R.id.smsClient).setVisible(false);
            popup.getMenu().findItem(R.id.whatsappClient).setVisible(false);
            popup.getMenu().findItem(R.id.viberClient).setVisible(false);
            popup.getMenu().findItem(R.id.shareEventClient).setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId())
                {
                    case R.id.profileClient:
                        Intent in0 = new Intent(baseActivity, ClientProfileActivity.class);
                        // The client profile starts with request code 104, so its OK result comes
                        // back through the 104 branch of onActivityResult.
                        in0.putExtra("clientsEntityId", presenter.getEvent().getTitle());
                        startActivityForResult(in0, 104);
                        break;
                    case R.id.addBalanceClient:
                        presenter.openBalanceDialog(1);
                        break;
                    case R.id.removeBalanceClient:
                        presenter.openBalanceDialog(2);
                        break;
                    case R.id.smsClient:
                        // The three messaging items follow one pattern, each with its own template
                        // id. With unsaved changes the user must confirm, and then the template id
                        // is stored on the presenter before saving. Without changes,
                        // SendMessageDialog opens directly with that same id.
                        if(presenter.hasChanges()){
                            Dialogs.showConfirmDialog(baseActivity, R.string.string_save, R.string.warn_data_need_save_for_sms, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.setMessageTemplateId(-2);
                                    presenter.save();
                                }
                            });
                        }
                        else{
                            SendMessageDialog d = new SendMessageDialog(baseActivity, presenter.getClient(),
                                    -2, presenter.getEvent(), 1, false, null);
                            d.showDialog();
                        }
                        break;
                    case R.id.whatsappClient:
                        if(presenter.hasChanges()){
                            Dialogs.showConfirmDialog(baseActivity, R.string.string_save, R.string.warn_data_need_save_for_sms, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.setMessageTemplateId(3);
                                    presenter.save();
                                }
                            });
                        }
                        else{
                            SendMessageDialog d = new SendMessageDialog(baseActivity, presenter.getClient(),
                                    3, presenter.getEvent(), 1, false, null);
                            d.showDialog();
                        }
                        break;
                    case R.id.viberClient:
                        if(presenter.hasChanges()){
                            Dialogs.showConfirmDialog(baseActivity, R.string.string_save, R.string.warn_data_need_save_for_sms, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.setMessageTemplateId(4);
                                    presenter.save();
                                }
                            });
                        }
                        else{
                            SendMessageDialog d = new SendMessageDialog(baseActivity, presenter.getClient(),
                                    4, presenter.getEvent(), 1, false, null);
                            d.showDialog();
                        }
                        break;
                    case R.id.shareEventClient:
                        // The share dialog is built from the event, client and master together
                        // with the share text resource.
                        ShareEventDialog dlg = new ShareEventDialog(baseActivity,
                                getResources().getString(R.string.event_profile_share_text),
                                presenter.getEvent(),
                                presenter.getClient(),
                                presenter.getMaster());
                        dlg.showDialog();
                        break;
                }

                // Returning true marks every menu click as handled, including ids not listed in
                // the switch.
                return true;
            }
        });
        popup.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The request codes are checked in separate ifs; since each compares against a different
        // value, one result matches at most one branch.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 110 && resultCode == RESULT_OK) {
            // Request code 110 is also used by the camera launch in onRequestPermissionsResult. A
            // null path or a missing file shows an error. Otherwise the selected colour index
            // routes the image: 4 sends it to the presenter's images, 3 sends it to the services
            // dialog if that is still showing, and any other index drops it.
            String img = PhotoManager.getInstance().getPathForPickedImage(data);
            if(img != null && new File(img).exists()){
                switch (AppUtils.getSelectedColorIndex()){
                    case 4: {
                        presenter.addImage(img);
                        break;
                    }
                    case 3: {
                        if (servicesDialog != null && servicesDialog.isShowing())
                            servicesDialog.notifyClientChanged(img);
                        break;
                    }
                }
            }
            else{
                Dialogs.showMessage(this, R.string.error_upload_photo_no_uri_or_img_path);
            }
        }

        if(requestCode == 104 && resultCode == RESULT_OK){
            // When the client profile returns OK, the current client is set again so the presenter
            // re-applies it, and an open services dialog reloads its client info. An open clients
            // dialog separately receives the id from the newClientId extra.
            if (!presenter.hasNoClient()) {
                presenter.setClient(presenter.getClient());
                if(servicesDialog != null && servicesDialog.isShowing()) servicesDialog.loadClientInfo();
            }
            if(clientsDialog != null && clientsDialog.isShowing()) clientsDialog.onClientAdded(data.getStringExtra("newClientId"));
        }

        if(requestCode == 103 && resultCode == RESULT_OK){
            // Request code 103 only sends a local broadcast on the net.garvotro.updateUi action
            // with up_ui_tab_masters set to true, for receivers registered in this process.
            Intent intent = new Intent("net.garvotro.updateUi");
            intent.putExtra("up_ui_tab_masters", true);
            LocalBroadcastManager.getInstance(baseActivity).sendBroadcast(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back navigation mirrors the toolbar's up button set in onCreate. With unsaved changes
        // the user chooses between discarding, which finishes at once, and saving, which hands off
        // to presenter.save without finishing here.
        if(presenter.hasChanges()){
            Dialogs.showSaveChanges(this, new ConfirmCallback() {
                @Override
                public void onDiscard() {
                    EventProfileActivity.this.finish();
                }

                @Override
                public void onSave() {
                    presenter.save();
                }
            });
        }
        else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_profile);
        // ButterKnife must bind before anything touches the annotated views. The presenter must
        // exist before the adapter, because the adapter is built on the presenter's image list.
        ButterKnife.bind(this);
        baseActivity = this;
        presenter = new EventEditPresenter(this, getIntent());

        // Set up images
        recyclerViewImages.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, true));
        // The adapter is set up before the master check below. Its fourth argument is this only
        // with edit permission; without it the adapter receives null there.
        imagesAdapter = new ImageGridAdapter(baseActivity, presenter.getImages(), true, FeatureGates.canEditEvents() ? this : null, this);
        recyclerViewImages.setAdapter(imagesAdapter);

        // Check master existence
        if(presenter.getMaster() == null){
            // stop editing if master is null
            NotificationHelper.showToast(App.getAppContext().getResources().getString(R.string.event_profile_not_found_err));
            // Without a master, a toast is shown, the activity finishes, and onCreate returns
            // before the toolbar, the load and the listeners are set up.
            closeActivity();
            return;
        }

        // notes get their own title and hide the event-only areas
        int title = R.string.event_profile_title;
        // An event with an empty title is treated as a note. It gets the note title, loses both
        // event areas, and its comment field becomes the note's name with the side drawable
        // removed.
        if(presenter.getEvent().isTitleEmpty()){
            title = R.string.event_profile_title_note;
            // hide useless views
            eventArea1.setVisibility(View.GONE);
            eventArea2.setVisibility(View.GONE);
            commentTitle.setText(R.string.dialog_note_name_of_note);
            commentField.setHint(R.string.dialog_note_name_of_note);
            commentField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // show button to add from calendar
            if(presenter.getEvent().isSelected()){
                // A selected note is shown read-only. Reminders are hidden and the import button
                // appears. The date, master, time and comment fields and the save button stay
                // locked until that button is tapped.
                remindersArea.setVisibility(View.GONE);
                fromCalendarLayout.setVisibility(View.VISIBLE);
                fromCalendarLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!FeatureGates.canEditEvents()) {Dialogs.showMessage(baseActivity, R.string.dialog_child_account_permissions); return;}
                        // Import is refused when the event already has price text. Otherwise the
                        // created value is cleared, the colour index is taken from the master's
                        // location, and the prefix is stripped from the label, so "Google
                        // Calendar: Lunch" becomes "Lunch".
                        if(!presenter.getEvent().getPriceText().isEmpty()){
                            Dialogs.showMessage(baseActivity, R.string.event_profile_from_calendar_error);
                            return;
                        }
                        presenter.getEvent().setCreated(null);
                        presenter.getEvent().setIndex(presenter.getMaster().getLocation().getIndex());
                        presenter.getEvent().setLabel(presenter.getEvent().getLabel().replace("Google Calendar: ", ""));
                        remindersArea.setVisibility(View.VISIBLE);
                        fromCalendarLayout.setVisibility(View.GONE);
                        dateField.setClickable(true);
                        masterField.setClickable(true);
                        timeFromField.setClickable(true);
                        timeToField.setClickable(true);
                        commentField.setEnabled(true);
                        fab.setVisibility(View.VISIBLE);
                        // inject default reminders
                        String rem = presenter.getMaster().getLocation().getFlagString();
                        // The location's flag string, when it is neither null nor empty, is copied
                        // into the event's extras before the reload, so presenter.load runs with
                        // it in place.
                        if(rem != null && !rem.isEmpty()) presenter.getEvent().setExtras(rem);
                        presenter.load();
                    }
                });
                // lock all other fields
                dateField.setClickable(false);
                masterField.setClickable(false);
                timeFromField.setClickable(false);
                timeToField.setClickable(false);
                commentField.setEnabled(false);
                fab.setVisibility(View.GONE);
            }
        }

        // Top bar
        setupToolbar(toolbar, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up button applies the same save-or-discard check as onBackPressed.
                if(presenter.hasChanges()){
                    Dialogs.showSaveChanges(EventProfileActivity.this, new ConfirmCallback() {
                        @Override
                        public void onDiscard() {
                            EventProfileActivity.this.finish();
                        }

                        @Override
                        public void onSave() {
                            presenter.save();
                        }
                    });
                }
                else {
                    EventProfileActivity.this.finish();
                }
            }
        });

        // Draw view
        presenter.load();

        // Set up interactive elements
        switchCancel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Toggling the switch sends its checked state to presenter.setConfirmed. The view
                // method setConfirmed sets the switch in the other direction.
                presenter.setConfirmed(checked);
            }
        });
        // With a single master there is nothing to choose, so the whole master row is hidden.
        if(presenter.isSingleMaster()) masterLayout.setVisibility(View.GONE);
        commentField.setFilters(AppUtils.defaultInputFilters);

        // The panel_overlay_open_event extra defaults to false; when it is set, the screen is
        // shown over the lock screen. An event without a client opens the client picker at once.
        if(getIntent().getBooleanExtra("panel_overlay_open_event", false)) AppUtils.showOverLockscreen(baseActivity);
        if(presenter.hasNoClient()) showClientsDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.event_profile_menu, menu);
        colorMenuItem = menu.findItem(R.id.top_menu_color);
        // Delete is hidden for an event with no id yet, a selected event, one for which isTypeZero
        // returns true, or when editing is not allowed.
        if(presenter.getEvent().getId() == null || presenter.getEvent().isSelected() || presenter.getEvent().isTypeZero() || !FeatureGates.canEditEvents()) menu.findItem(R.id.top_menu_delete).setVisible(false);
        if(presenter.getEvent().isSelected() || topBarDark || !FeatureGates.canEditEvents()) colorMenuItem.setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.top_menu_delete: {
                int title;
                int message;
                // Notes and events get their own delete wording, and the presenter deletes only
                // after the user confirms.
                if(presenter.getEvent().isTitleEmpty()){
                    title = R.string.event_profile_message_delete_note_title;
                    message = R.string.event_profile_message_delete_note_message;
                } else {
                    title = R.string.event_profile_message_delete_event_title;
                    message = R.string.event_profile_message_delete_event_message;
                }
                Dialogs.showYesNoTitled(this, title, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.delete();
                    }
                });
                break;
            }
            case R.id.top_menu_color: {
                // The colour picker opens on the event's current index, and the chosen index goes
                // to presenter.setColor.
                Dialogs.showRecyclerDialog(baseActivity, presenter.getEvent().getIndex(), new ColorCallback() {
                    @Override
                    public void onColorSelected(int index) {
                        presenter.setColor(index);
                    }
                });
                break;
            }
        }
        // Returning true marks every options item as handled, even ids outside the switch.
        return true;
    }

    // Handle permissions for Android 6+
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Request code 8 launches the camera only when exactly one permission came back
            // granted. The photo is written to a URI from PhotoManager under request code 110, and
            // the launch happens only if some app resolves the capture intent. Request code 1 has
            // no follow-up and shows a message only on denial.
            if ((requestCode == 8)) {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    in.putExtra(MediaStore.EXTRA_OUTPUT, PhotoManager.getInstance().createCameraUri());
                    if(in.resolveActivity(getPackageManager()) != null)
                        startActivityForResult(in, 110);
                } else {
                    // permission denied
                    Dialogs.showMessage(this, R.string.error_no_permissions);
                }
            }
            if ((requestCode == 1)) {
                if (!(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Dialogs.showMessage(this, R.string.error_no_permissions);
                }
            }
        } catch (Exception e) {
            // Exceptions from the camera launch or the dialogs are logged rather than propagated.
            AppUtils.logError(e);
        }
    }

    @OnClick(R.id.onlineBadge)
    void onlineBadgeClick(View v){
        new HelpDialog(baseActivity, R.string.string_online_appointment, R.string.info_online_badge).showDialog();
    }

    @OnClick(R.id.photoPanelCancel)
    void photoPanelCancelClick(View v){
        baseActivity.hideKeyboard();
        presenter.clearImageSelection();
    }

    @OnClick(R.id.photoPanelDelete)
    void photoPanelDeleteClick(View v){
        baseActivity.hideKeyboard();
        // Selected images are removed only after the user confirms the dialog.
        Dialogs.showYesNoTitled(this, R.string.event_profile_message_delete_images_title,
                R.string.event_profile_message_delete_images_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.removeSelectedImages();
                    }
                });
    }

    @OnClick(R.id.photoPanelShare)
    void photoPanelShareClick(View v){
        baseActivity.hideKeyboard();
        // The selected images are sent together, with read access granted on their URIs so the
        // receiving app can open them.
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, presenter.getSelectedImageUris());
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.string_share)));
    }

    @Override
    public void refreshImages(boolean scrollToLast){
        // An empty adapter hides the whole images section and skips the refresh. Otherwise the
        // list redraws and, if asked, scrolls to the last position, which is index 4 when there
        // are 5 images.
        if(imagesAdapter.getItemCount() == 0) imagesLayout.setVisibility(View.GONE); else {
            imagesLayout.setVisibility(View.VISIBLE);
            imagesAdapter.notifyDataSetChanged();
            if(scrollToLast) recyclerViewImages.scrollToPosition(imagesAdapter.getItemCount() - 1);
        }
    }

    @OnClick(R.id.servicesField)
    void servicesFieldClick(View v){
        baseActivity.hideKeyboard();
        showServicesDialog();
    }

    @OnClick(R.id.dayOrMonthFromField)
    void timeFromFieldClick(View v){
        baseActivity.hideKeyboard();
        // The start time is kept as minutes from midnight. The picker opens from getCount, and
        // choosing 9:30 sends 9 × 60 + 30 = 570 to the presenter.
        Dialogs.showTimePickerFromMinutes(baseActivity, presenter.getEvent().getCount(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minutes) {
                presenter.setStartTime((hourOfDay * 60) + minutes);
            }
        });
    }

    @OnClick(R.id.dayOrMonthToField)
    void timeToFieldClick(View v){
        baseActivity.hideKeyboard();
        Dialogs.showTimePickerFromMinutes(baseActivity, presenter.getEvent().getEnd(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minutes) {
                // The same conversion applies here. For example, 18:15 is 1095, and that value is
                // passed to setEndTime as is.
                presenter.setEndTime((hourOfDay * 60) + minutes);
            }
        });
    }

    @Override
    public void setConfirmed(boolean cancelled) {
        switchCancel.setChecked(cancelled);
    }

    @Override
    public void setDate(String text) {
        dateField.setText(text);
    }

    @Override
    public void setStateActive(boolean visible) {
        if(visible) onlineBadge.setVisibility(View.VISIBLE); else onlineBadge.setVisibility(View.GONE);
    }

    @Override
    public BaseActivity getActivity() {
        // Returns the activity itself for callers that need it as a BaseActivity.
        return this;
    }

}
