/*
 * Shows and edits app settings: onCreate fills each row from AppPreferences, the session unit
 * settings, TimeFormatter and LocaleManager. Each row click opens a HelpDialog or a choice dialog
 * whose callback writes the choice back and redraws that row. Switch listeners are attached only
 * after their initial setChecked calls, so filling the screen writes nothing. From Android 8.0 the
 * notification sound is changed in the system channel settings screen, and the channel is reread
 * when that screen returns with request code 117. The short date pattern read at construction lets
 * onDestroy refresh reminders only when the pattern changed.
 */
package net.garvotro;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.FeatureGates;
import app.util.LocaleManager;
import app.util.NotificationHelper;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import app.util.TimeFormatter;
import app.util.WidgetUpdater;
import app.ui.BaseActivity;
import listeners.ItemClickListener;
import listeners.ResultCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.garvotro.app.App;
import net.garvotro.dialogs.ChangeEmailUserDialog;
import net.garvotro.dialogs.ChangePasswordUserDialog;
import net.garvotro.dialogs.DeleteAccountUserDialog;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.dialogs.SingleChoiceDialog;
import net.garvotro.dialogs.SoundNotificationChoiceDialog;
import net.garvotro.units.CheckableCounted;
import net.garvotro.units.CheckableEntry;

/**
 * Each row writes to AppPreferences or the session unit settings. Where other screens depend on a
 * value, it sends the local "net.garvotro.updateUi" broadcast.
 */
public class SettingsActivity extends BaseActivity {
    /**
     * Index i holds the name for font size i+10, so a stored size maps back to
     * fontSizeNames[size-10]; size 12 is shown as fontSizeNames[2].
     */
    private String[] fontSizeNames = App.getAppContext().getResources().getStringArray(R.array.sizesOfFont);
    /**
     * The fourteen patterns offered, in this order, after the default entry in the short date
     * dialog.
     */
    private List<String> datePatterns = Arrays.asList("dd.MM.yyyy","dd-MM-yyyy","dd/MM/yyyy","d.M.yyyy","d-M-yyyy","d/M/yyyy",
            "M/d/yyyy","MM/dd/yyyy","yyyy.MM.dd","yyyy-MM-dd","yyyy/MM/dd","yyyy-M-d","yyyy/M/d","yyyy.dd.MM");
    @BindView(R.id.accountMenuLayout) LinearLayout accountMenuLayout;
    @BindView(R.id.emailField) TextView emailField;
    @BindView(R.id.selectLanguageField) TextView selectLanguageField;
    @BindView(R.id.showWeekNumberSwitch) SwitchCompat showWeekNumberSwitch;
    @BindView(R.id.birthdayNotificationSwitch) SwitchCompat birthdayNotificationSwitch;
    @BindView(R.id.timeFormat12Switch) SwitchCompat timeFormat12Switch;
    @BindView(R.id.fontSizeEventField) TextView fontSizeEventField;
    @BindView(R.id.fontSizeTimeField) TextView fontSizeTimeField;
    @BindView(R.id.shortDatePatternField) TextView shortDatePatternField;
    @BindView(R.id.notificationSoundField) TextView notificationSoundField;
    @BindView(R.id.whatsAppPriorityField) TextView whatsAppPriorityField;
    @BindView(R.id.whatsAppAndSelectSimArea) LinearLayout whatsAppAndSelectSimArea;
    @BindView(R.id.toolbar) Toolbar toolbar;

    private BaseActivity activity;
    /**
     * Read when the activity object is constructed, before any change made on this screen;
     * onDestroy compares the current pattern against it.
     */
    String initialDatePattern = AppPreferences.getShortDatePattern();

    private void updateNotificationSoundField() {
        // From Android 8.0 the sound belongs to the notification channel, so the label comes from
        // the channel rather than from the stored preference.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = ((NotificationManager)App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(AppUtils.ensureNotificationChannel());
            // A missing channel or ringtone, or a blank title, shows the no-information text; a
            // channel with no sound shows the no-sound text.
            if (ch != null) {
                Uri currentSound = ch.getSound();
                if (currentSound != null) {
                    Ringtone ringtone = RingtoneManager.getRingtone(App.getAppContext(), currentSound);
                    if (ringtone != null) {
                        String name = ringtone.getTitle(this);
                        if (name != null && !name.isEmpty()) {
                            notificationSoundField.setText(name);
                        } else {
                            notificationSoundField.setText(R.string.master_profile_no_information);
                        }
                    } else {
                        notificationSoundField.setText(R.string.master_profile_no_information);
                    }
                } else {
                    notificationSoundField.setText(R.string.string_no_sound);
                }
            } else {
                notificationSoundField.setText(R.string.master_profile_no_information);
            }
        } else {
            // Below Android 8.0 the stored preference decides: an empty value shows the default
            // label, "-1" shows the no-sound text, and anything else is parsed as a ringtone URI
            // whose title is shown.
            String storedSound = AppPreferences.getNotificationSound();
            if (storedSound.equals("")) {
                notificationSoundField.setText(R.string.string_by_default);
            } else if (storedSound.equals("-1")) {
                notificationSoundField.setText(R.string.string_no_sound);
            } else {
                // Any exception while looking up the title is logged and shows the no-information
                // text.
                try {
                    notificationSoundField.setText(RingtoneManager.getRingtone(App.getAppContext(), Uri.parse(storedSound))
                            .getTitle(this));
                } catch (Exception e) {
                    AppUtils.logError(e);
                    notificationSoundField.setText(R.string.master_profile_no_information);
                }
            }
        }
    }

    private void updateShortDatePatternField(){
        DateFormat formatter;
        String shortDatePattern;
        // An empty pattern means the locale's short date format, labelled with the default text.
        if(AppPreferences.getShortDatePattern().isEmpty()) {
            formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            shortDatePattern = getResources().getString(R.string.string_by_default);
        } else {
            formatter = new SimpleDateFormat(AppPreferences.getShortDatePattern(), Locale.getDefault());
            shortDatePattern = AppPreferences.getShortDatePattern();
        }

        // The row shows the label followed by today's date in that format in brackets, such as
        // dd.MM.yyyy followed by today's date written that way.
        shortDatePatternField.setText(shortDatePattern + " (" + formatter.format(new Date()) + ")");
    }

    private void updateWhatsAppPriorityField(){
        String whatsAppText = "WhatsApp";
        // 1 selects WhatsApp Business; any other stored value shows plain WhatsApp.
        if(AppPreferences.getWhatsappPriority() == 1){
            whatsAppText = "WhatsApp Business";
        }
        whatsAppPriorityField.setText(whatsAppText);
    }

    @OnClick(R.id.accountMenuLayout)
    public void accountMenuLayoutClick(View view){
        final PopupMenu popup = new PopupMenu(activity, accountMenuLayout, 0,
                R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.account_edit_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // While sync is enabled every menu entry only shows the child-account message, and
                // none of the account dialogs opens.
                if (AppUtils.isSyncEnabled()) {
                    Dialogs.showMessage(activity, R.string.dialog_child_account_permissions);
                } else {
                    switch (item.getItemId()) {
                        case R.id.editPassword:
                            new ChangePasswordUserDialog(SettingsActivity.this).showDialog();
                            break;
                        case R.id.editEmail:
                            new ChangeEmailUserDialog(SettingsActivity.this).showDialog();
                            break;
                        case R.id.deleteAccount:
                            new DeleteAccountUserDialog(SettingsActivity.this).showDialog();
                    }
                }
                // The click is always reported as handled.
                return true;
            }
        });
        popup.show();
    }

    @OnClick(R.id.birthdayNotificationInfo)
    public void birthdayNotificationInfoClick(View view){
        new HelpDialog(this, R.string.settings_birthday_notification, R.string.info_birthday_notification).showDialog();
    }

    @OnClick(R.id.fontSizeEventInfo)
    public void fontSizeEventInfoClick(View view){
        new HelpDialog(this, R.string.settings_font_size_event, R.string.info_settings_font_size_event).showDialog();
    }

    @OnClick(R.id.fontSizeEventLayout)
    public void fontSizeEventLayoutClick(View view){
        final List<CheckableCounted> entries = new ArrayList<>();

        int defaultFontSizeEvent = AppPreferences.getDefaultFontSizeEvent();
        // Entry i carries count i+10, the size it stands for, and is checked when that equals the
        // stored size; with five names the choices are sizes 10 to 14.
        for(int i=0;i<fontSizeNames.length;i++){
            entries.add(new CheckableCounted(fontSizeNames[i], i+10, defaultFontSizeEvent==(i+10)));
        }

        new SingleChoiceDialog(this, R.string.string_font_size, entries, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Compared with the size read when the dialog opened, so picking the current size
                // writes nothing and sends no broadcast.
                if(defaultFontSizeEvent != entries.get(position).getCount()){
                    AppPreferences.setDefaultFontSizeEvent(entries.get(position).getCount());
                    // The label is rebuilt from the stored value, using the same minus-10 index.
                    fontSizeEventField.setText(fontSizeNames[AppPreferences.getDefaultFontSizeEvent()-10]);
                    // Screens listening for net.garvotro.updateUi redraw when they see the
                    // up_ui_new_size_font flag.
                    Intent intent = new Intent("net.garvotro.updateUi");
                    intent.putExtra("up_ui_new_size_font", true);
                    LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
                }
            }
        }).showDialog();
    }

    @OnClick(R.id.fontSizeTimeInfo)
    public void fontSizeTimeInfoClick(View view){
        new HelpDialog(this, R.string.settings_font_size_time, R.string.info_settings_font_size_time).showDialog();
    }

    @OnClick(R.id.fontSizeTimeLayout)
    public void fontSizeTimeLayoutClick(View view){
        final List<CheckableCounted> entries = new ArrayList<>();

        // Same scheme as the event font size, applied to the time font size and its own
        // preference.
        int defaultFontSizeTime = AppPreferences.getDefaultFontSizeTime();
        for(int i=0;i<fontSizeNames.length;i++){
            entries.add(new CheckableCounted(fontSizeNames[i], i+10, defaultFontSizeTime==(i+10)));
        }

        new SingleChoiceDialog(this, R.string.string_font_size, entries, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(defaultFontSizeTime != entries.get(position).getCount()){
                    AppPreferences.setDefaultFontSizeTime(entries.get(position).getCount());
                    fontSizeTimeField.setText(fontSizeNames[AppPreferences.getDefaultFontSizeTime()-10]);
                    Intent intent = new Intent("net.garvotro.updateUi");
                    intent.putExtra("up_ui_new_size_font", true);
                    LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
                }
            }
        }).showDialog();
    }
    @OnClick(R.id.notificationSoundInfo)
    public void notificationSoundInfoClick(View view){
        new HelpDialog(this, R.string.settings_notification_sound, R.string.info_notification_sound).showDialog();
    }

    @OnClick(R.id.notificationSoundLayout)
    public void notificationSoundLayoutClick(View view){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 117 ties this request to onActivityResult, which rereads the channel sound.
            int requestCode = 117;
            Intent intent = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", App.getAppContext().getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", AppUtils.ensureNotificationChannel());
            // If no app handles the channel settings action, the user is told to change the sound
            // by hand.
            if(intent.resolveActivity(activity.getPackageManager()) != null){
                startActivityForResult(intent, requestCode);
            } else {
                Dialogs.showMessage(this, R.string.settings_notification_sound_manually);
            }
        } else {
            new SoundNotificationChoiceDialog(this, R.string.settings_notification_sound, new ResultCallback<String>() {
                @Override
                public void onResult(String hashSound) {
                    // Written only when the dialog returns a different value; NotificationHelper
                    // reloads its sound URI before the row is redrawn.
                    if(!AppPreferences.getNotificationSound().equals(hashSound)) {
                        AppPreferences.setNotificationSound(hashSound);
                        NotificationHelper.reloadSoundUri();
                        updateNotificationSoundField();
                    }
                }
            }).showDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Redrawn whatever the result code, because the channel itself is read back.
        if (requestCode == 117){
            updateNotificationSoundField();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ButterKnife.bind(this);
        setupToolbar(toolbar, R.string.string_settings);
        activity = this;

        // When the gate is closed, the WhatsApp and SIM rows are hidden together as one area.
        if(!FeatureGates.canSeeClientContacts()){
            whatsAppAndSelectSimArea.setVisibility(View.GONE);
        }

        // The week-number switch mirrors the unit settings' locked flag.
        showWeekNumberSwitch.setChecked(SessionManager.getInstance().getUnitSettings().isLocked());
        birthdayNotificationSwitch.setChecked(SessionManager.getInstance().getUnitSettings().isBirthdayEnabled());
        timeFormat12Switch.setChecked(TimeFormatter.is12Hour());
        emailField.setText(AppPreferences.getUserPreferencesName());
        // Both font rows use the stored size minus 10 as the index into fontSizeNames.
        fontSizeEventField.setText(fontSizeNames[AppPreferences.getDefaultFontSizeEvent() -10]);
        fontSizeTimeField.setText(fontSizeNames[AppPreferences.getDefaultFontSizeTime() -10]);
        updateShortDatePatternField();
        updateNotificationSoundField();
        updateWhatsAppPriorityField();
        selectLanguageField.setText(LocaleManager.getLanguageName());

        // Listeners are set after the setChecked calls above, so the initial state fires none of
        // them.
        timeFormat12Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked stores 2 and unchecked stores 1; the font broadcast flag is reused so
                // other screens redraw.
                AppPreferences.setMainTimeFormat(b ? 2 : 1);
                Intent intent = new Intent("net.garvotro.updateUi");
                intent.putExtra("up_ui_new_size_font", true);
                LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
            }
        });

        birthdayNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Set in the shared unit settings, then persisted through SessionManager.
                SessionManager.getInstance().getUnitSettings().setBirthdayEnabled(b);
                SessionManager.getInstance().persistSettings();
            }
        });

        showWeekNumberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Widgets are also marked dirty after saving.
                SessionManager.getInstance().getUnitSettings().setLocked(b);
                SessionManager.getInstance().persistSettings();
                WidgetUpdater.markWidgetsDirty();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reminders are refreshed only when the pattern differs from the one read at construction;
        // switching away and back again counts as no change.
        if(!initialDatePattern.equals(AppPreferences.getShortDatePattern())){
            ReminderFormatter.refreshAll();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Adds nothing to the base handling, so granting the phone state permission does not
        // reopen the SIM dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.selectLanguageInfo)
    public void selectLanguageInfoClick(View view){
        new HelpDialog(this, R.string.string_language, R.string.info_language).showDialog();
    }

    @OnClick(R.id.selectLanguageLayout)
    public void selectLanguageLayoutClick(View view){
        ArrayList<CheckableEntry> languages = LocaleManager.getLanguages();
        new SingleChoiceDialog(this, R.string.string_language, languages, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The choice is identified by its description; when setLanguage returns false,
                // nothing else happens.
                if(LocaleManager.setLanguage(languages.get(position).getDescription())) {
                    selectLanguageField.setText(LocaleManager.getLanguageName());
                    Dialogs.showMessageWithListener(activity, R.string.language_warn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This closes the screen, then asks other screens listening for
                            // "net.garvotro.updateUi" to finish through "up_ui_finish".
                            finish();
                            Intent intent = new Intent("net.garvotro.updateUi");
                            intent.putExtra("up_ui_finish", true);
                            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
                        }
                    });
                }
            }
        }).showDialog();
    }

    @OnClick(R.id.selectSimInfo)
    public void selectSimInfoClick(View view){
        new HelpDialog(this, R.string.settings_select_sim_title, R.string.info_settings_select_sim).showDialog();
    }
    @OnClick(R.id.selectSimLayout)
    public void selectSimLayoutClick(View view){
        // Without the phone state permission it is asked for (code 18) and no SIM is listed; the
        // user taps the row again after granting it. There is no SIM choice before API 22.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        if (!AppUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 18);
            return;
        }
        final List<CheckableCounted> entries = new ArrayList<>();

        int currentSim = AppPreferences.getSmsSubscriptionId();
        // The count is the SIM's subscription id, which MessageSender sends through.
        List<SubscriptionInfo> sims = SubscriptionManager.from(this).getActiveSubscriptionInfoList();
        if (sims != null) {
            for (SubscriptionInfo sim : sims) {
                // Labelled with the SIM's display name and checked when it is the stored SIM; a
                // null list from the system leaves the dialog empty.
                entries.add(new CheckableCounted(String.valueOf(sim.getDisplayName()), sim.getSubscriptionId(),
                        currentSim == sim.getSubscriptionId()));
            }
        }

        new SingleChoiceDialog(this, R.string.settings_select_sim_title, entries, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any pick is stored, even the one already current.
                AppPreferences.setSmsSubscriptionId(entries.get(position).getCount());
            }
        }).showDialog();
    }

    @OnClick(R.id.shortDatePatternInfo)
    public void shortDatePatternInfoClick(View view){
        new HelpDialog(this, R.string.settings_short_date_pattern, R.string.info_short_date_pattern).showDialog();
    }

    @OnClick(R.id.shortDatePatternLayout)
    public void shortDatePatternLayoutClick(View view){
        final List<CheckableEntry> entries = new ArrayList<>();

        // One Date serves every sample, so all entries show the same moment.
        Date currentDate = new Date();
        String shortDatePattern = AppPreferences.getShortDatePattern();
        DateFormat formatterDefaulted = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        String shortDatePatternDefaulted = App.getAppContext().getString(R.string.string_by_default) + " (" +
                formatterDefaulted.format(currentDate) + ")";
        // Position 0 is the default entry with an empty description, checked when no pattern is
        // stored; the fourteen patterns follow, giving 15 entries.
        entries.add(new CheckableEntry(shortDatePatternDefaulted,"",shortDatePattern.equals("")));

        for(int i=0;i<datePatterns.size();i++){
            String pattern = datePatterns.get(i);
            DateFormat formatterReal = new SimpleDateFormat(pattern, Locale.getDefault());
            String shortDatePatternReal = pattern + " (" +
                    formatterReal.format(currentDate) + ")";
            // The description holds the raw pattern, which is what gets stored on selection.
            entries.add(new CheckableEntry(shortDatePatternReal, pattern,shortDatePattern.equals(pattern)));
        }


        new SingleChoiceDialog(this, R.string.settings_short_date_pattern, entries, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Stores the chosen entry's description, so position 0 clears the pattern back to
                // the locale default; the row and TimeFormatter's custom format are then reloaded.
                AppPreferences.setShortDatePattern(entries.get(position).getDescription());
                updateShortDatePatternField();
                TimeFormatter.reloadCustomDateFormat();
            }
        }).showDialog();
    }

    @OnClick(R.id.showWeekNumberInfo)
    public void showWeekNumberInfoClick(View view){
        new HelpDialog(this, R.string.settings_show_week_number, R.string.info_show_week_number).showDialog();
    }

    @OnClick(R.id.timeFormat12Info)
    public void timeFormat12InfoClick(View view){
        new HelpDialog(this, R.string.settings_time_format_12, R.string.info_settings_time_format_12).showDialog();
    }

    @OnClick(R.id.whatsAppPriorityInfo)
    public void whatsAppPriorityInfoClick(View view){
        new HelpDialog(this, R.string.settings_whatsapp_priority, R.string.info_whatsapp_priority).showDialog();
    }

    @OnClick(R.id.whatsAppPriorityLayout)
    public void whatsAppPriorityLayoutClick(View view){
        final List<CheckableCounted> entries = new ArrayList<>();

        // Counts 0 and 1 are the stored priority values.
        int currentPriority = AppPreferences.getWhatsappPriority();
        entries.add(new CheckableCounted("WhatsApp", 0, currentPriority==0));
        entries.add(new CheckableCounted("WhatsApp Business", 1, currentPriority==1));

        new SingleChoiceDialog(this, R.string.settings_whatsapp_priority, entries, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Written only when the choice differs from the value read when the dialog opened.
                if(currentPriority != entries.get(position).getCount()) {
                    AppPreferences.setWhatsappPriority(entries.get(position).getCount());
                    updateWhatsAppPriorityField();
                }
            }
        }).showDialog();
    }
}
