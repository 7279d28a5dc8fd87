/*
 * Typed getters and setters over two SharedPreferences files: the device-wide "PreferencesMain"
 * and a per-user file whose name is itself stored in the main file under "PreferencesUser".
 * getMainPreferences and getUserPreferences open both handles lazily and cache them in static
 * fields. The user handle is only opened once that name is non-empty, so until
 * setUserPreferencesName runs, every user-level getter returns its hard-coded default and every
 * user-level setter does nothing. Each getter returns the same default whether the file is
 * unavailable or the key was never written. Writes use apply(), so the in-memory value changes at
 * once and the disk write follows in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import net.garvotro.app.App;

public class AppPreferences {

    /**
     * Handle to the current user's file. It stays null while no user file name is stored, is
     * replaced by setUserPreferencesName, and is set back to null by clearUser.
     */
    private static SharedPreferences userPrefs;
    /**
     * Handle to "PreferencesMain". It is opened on first successful use and then kept for the life
     * of the process.
     */
    private static SharedPreferences mainPrefs;

    /**
     * Stays 0 until a value is stored, and isSyncReady treats any value above 0 as proof that a
     * first sync finished.
     */
    public static Long getSyncLastUpdate() {
        if (getUserPreferences() == null)
            return 0L;
        return getUserPreferences().getLong("sync_last_update",0L);
    }
    public static void setSyncLastUpdate(Long value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putLong("sync_last_update",value).apply();
    }

    /**
     * Like the other user-level keys, this one belongs to the current user's file, so switching
     * users switches the value seen here.
     */
    public static Long getSyncLastUpdateTime() {
        if (getUserPreferences() == null)
            return 0L;
        return getUserPreferences().getLong("sync_last_update_time",0L);
    }
    public static void setSyncLastUpdateTime(Long value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putLong("sync_last_update_time",value).apply();
    }

    public static Long getNotificationNextTime() {
        if (getUserPreferences() == null)
            return 0L;
        return getUserPreferences().getLong("notification_next_time",0L);
    }
    public static void setNotificationNextTime(Long value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putLong("notification_next_time",value).apply();
    }

    public static Long getRcClosestItemDate() {
        if (getUserPreferences() == null)
            return -1L;
        // Callers get -1 both when there is no user file and when the key was never written.
        return getUserPreferences().getLong("rc_closest_item_date",-1L);
    }
    public static void setRcClosestItemDate(Long value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putLong("rc_closest_item_date",value).apply();
    }

    /**
     * Counters default to 0 both when nothing was stored and when no user file is open, so callers
     * cannot tell the two apart.
     */
    public static int getNotificationsUnread() {
        if (getUserPreferences() == null)
            return 0;
        return getUserPreferences().getInt("notifications_unread",0);
    }
    public static void setNotificationsUnread(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("notifications_unread",value).apply();
    }

    public static int getRcUnreadItems() {
        if (getUserPreferences() == null)
            return 0;
        return getUserPreferences().getInt("rc_unread_items",0);
    }
    public static void setRcUnreadItems(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("rc_unread_items",value).apply();
    }

    public static int getSupportUnreadMessages() {
        if (getUserPreferences() == null)
            return 0;
        return getUserPreferences().getInt("support_unread_messages", 0);
    }
    public static void setSupportUnreadMessages(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("support_unread_messages",value).apply();
    }

    public static boolean getNeedSyncData() {
        if (getUserPreferences() == null)
            return false;
        return getUserPreferences().getBoolean("need_sync_data",false);
    }
    /**
     * Writes only when the stored flag differs, which skips an editor and a background write on
     * repeated calls with the same value.
     */
    public static void setNeedSyncData(boolean value) {
        if (getUserPreferences() == null)
            return;
        if(getNeedSyncData() != value)
            getUserPreferences().edit().putBoolean("need_sync_data",value).apply();
    }

    public static boolean getNeedSyncImages() {
        if (getUserPreferences() == null)
            return false;
        return getUserPreferences().getBoolean("need_sync_images",false);
    }
    /**
     * Same write-only-on-change rule as setNeedSyncData.
     */
    public static void setNeedSyncImages(boolean value) {
        if (getUserPreferences() == null)
            return;
        if(getNeedSyncImages() != value)
            getUserPreferences().edit().putBoolean("need_sync_images",value).apply();
    }

    /**
     * Widget offsets live in the main file, so they are shared by all users on the device and
     * readable before login.
     */
    public static int getWidgetDayOffset() {
        if (getMainPreferences() == null)
            return 0;
        return getMainPreferences().getInt("widget_day_offset",0);
    }
    public static void setWidgetDayOffset(int value) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putInt("widget_day_offset",value).apply();
    }

    public static int getWidgetMonthOffset() {
        if (getMainPreferences() == null)
            return 0;
        return getMainPreferences().getInt("widget_month_offset",0);
    }
    public static void setWidgetMonthOffset(int value) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putInt("widget_month_offset",value).apply();
    }

    /**
     * Falls back to 7 on both paths, so a fresh user sees the same value as a user whose file
     * cannot be opened.
     */
    public static int getDefaultVisibleDays() {
        if (getUserPreferences() == null)
            return 7;
        return getUserPreferences().getInt("default_visible_days",7);
    }
    public static void setDefaultVisibleDays(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("default_visible_days",value).apply();
    }

    public static int getDefaultFontSizeTime() {
        if (getUserPreferences() == null)
            return 11;
        return getUserPreferences().getInt("default_font_size_time",11);
    }
    public static void setDefaultFontSizeTime(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("default_font_size_time",value).apply();
    }
    public static int getDefaultFontSizeEvent() {
        if (getUserPreferences() == null)
            return 12;
        return getUserPreferences().getInt("default_font_size_event",12);
    }
    public static void setDefaultFontSizeEvent(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("default_font_size_event",value).apply();
    }

    /**
     * Defaults to "[]" rather than "" on both paths.
     */
    public static String getLastReminders() {
        if (getUserPreferences() == null)
            return "[]";
        return getUserPreferences().getString("last_reminders_new","[]");
    }
    public static void setLastReminders(String value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putString("last_reminders_new",value).apply();
    }

    public static int getDefaultNewEventSpinnerPosition() {
        if (getUserPreferences() == null)
            return 0;
        return getUserPreferences().getInt("default_new_event_spinner_position_new",0);
    }
    public static void setDefaultNewEventSpinnerPosition(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("default_new_event_spinner_position_new",value).apply();
    }

    public static String getForbiddenFastNotes() {
        if (getUserPreferences() == null)
            return "";
        return getUserPreferences().getString("forbidden_fast_notes","");
    }
    public static void setForbiddenFastNotes(String value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putString("forbidden_fast_notes",value).apply();
    }

    public static int getMoneySpinnerPosition() {
        if (getUserPreferences() == null)
            return 3;
        return getUserPreferences().getInt("money_spinner_position", 3);
    }
    public static void setMoneySpinnerPosition(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("money_spinner_position", value).apply();
    }

    public static boolean getShowIncomeFromServices() {
        if (getUserPreferences() == null)
            return true;
        return getUserPreferences().getBoolean("show_income_from_services", true);
    }
    public static void setShowIncomeFromServices(boolean value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putBoolean("show_income_from_services", value).apply();
    }                         

    /**
     * Stored per user file, so each user keeps their own default after switching accounts.
     */
    public static String getDefaultMaster() {
        if (getUserPreferences() == null)
            return "";
        return getUserPreferences().getString("default_master","");
    }
    public static void setDefaultMaster(String value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putString("default_master",value).apply();
    }

    public static int getSmsSendMethod() {
        if (getUserPreferences() == null)
            return 2;
        return getUserPreferences().getInt("sms_send_method_new", 2);
    }
    public static void setSmsSendMethod(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("sms_send_method_new",value).apply();
    }

    /**
     * Caller card during calls (PhoneStateReceiver/PhoneStateEngine). State 1 on this device
     * together with mode 1 for the current master switches call handling off; overlay mode 1
     * never shows the card, 2 shows it for clients only, any other value for every number.
     */
    public static int getCallerIdState() {
        if (getUserPreferences() == null)
            return 0;
        return getUserPreferences().getInt("caller_id_state", 0);
    }
    /**
     * The key carries the master id, so each master has a separate mode: for id "42" the key is
     * "caller_id_mode_42". A missing key reads as 0.
     */
    public static int getCallerIdMode(String masterId) {
        if (getUserPreferences() == null)
            return 0;
        return getUserPreferences().getInt("caller_id_mode_" + masterId, 0);
    }
    /**
     * With no stored value this returns 2, which under the rule above shows the card for clients
     * only.
     */
    public static int getCallOverlayMode() {
        if (getUserPreferences() == null)
            return 2;
        return getUserPreferences().getInt("call_overlay_mode", 2);
    }

    /**
     * Where the caller card was last left, as "XxY" in pixels from the top-left corner; empty
     * until it is first placed.
     */
    public static String getOverlayPosition() {
        if (getMainPreferences() == null)
            return "";
        return getMainPreferences().getString("overlay_position", "");
    }
    /**
     * Nothing here checks the "XxY" form. The value is stored as given and returned as given by
     * getOverlayPosition.
     */
    public static void setOverlayPosition(String value) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putString("overlay_position", value).apply();
    }

    public static String getNewEvent() {
        if (getUserPreferences() == null)
            return "";
        return getUserPreferences().getString("new_event","");
    }
    public static void setNewEvent(String value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putString("new_event",value).apply();
    }

    public static int getNewEventType() {
        if (getUserPreferences() == null)
            return 1;
        return getUserPreferences().getInt("new_event_type",1);
    }
    public static void setNewEventType(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("new_event_type",value).apply();
    }

    public static int getReminderDialogSpinnerType() {
        if (getUserPreferences() == null)
            return 0;
        return getUserPreferences().getInt("reminder_dialog_spinner_type_new", 0);
    }
    public static void setReminderDialogSpinnerType(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("reminder_dialog_spinner_type_new",value).apply();
    }

    public static int getReminderDialogTimeUnit() {
        if (getUserPreferences() == null)
            return 1;
        return getUserPreferences().getInt("reminder_dialog_spinner_time_unit", 1);
    }
    public static void setReminderDialogTimeUnit(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("reminder_dialog_spinner_time_unit",value).apply();
    }

    public static String getReminderDialogDefaultValue() {
        if (getUserPreferences() == null)
            return "1";
        return getUserPreferences().getString("reminder_dialog_default_value", "1");
    }
    public static void setReminderDialogDefaultValue(String value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putString("reminder_dialog_default_value",value).apply();
    }

    public static int getFreeTimeDuration() {
        if (getUserPreferences() == null)
            return 60;
        return getUserPreferences().getInt("free_time_duration", 60);
    }
    public static void setFreeTimeDuration(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("free_time_duration", value).apply();
    }

    public static int getFreeTimePeriod() {
        if (getUserPreferences() == null)
            return 7;
        return getUserPreferences().getInt("free_time_period", 7);
    }
    public static void setFreeTimePeriod(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("free_time_period", value).apply();
    }

    public static int getWhatsappPriority() {
        if (getUserPreferences() == null)
            return 0;
        return getUserPreferences().getInt("whatsapp_priority", 0);
    }
    public static void setWhatsappPriority(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("whatsapp_priority", value).apply();
    }
    /** The subscription id of the SIM that sends SMS; -1 (none chosen) means the default one. */
    public static int getSmsSubscriptionId() {
        if (getUserPreferences() == null)
            return -1;
        return getUserPreferences().getInt("sms_subscription_id", -1);
    }
    public static void setSmsSubscriptionId(int value) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putInt("sms_subscription_id", value).apply();
    }

    //main preferences - BEGIN
    public static int nextUniqueNotifyId() {
        // Without the main file, 0 is returned and nothing is stored, so repeated calls in that
        // state all return 0.
        if (getMainPreferences() == null)
            return 0;
        int id = getMainPreferences().getInt("unique_id_notify",0);
        id++;
        if(id==Integer.MAX_VALUE)
            id = 0;
        getMainPreferences().edit().putInt("unique_id_notify",id).apply();
        return id;
    }

    public static String getNotificationSound() {
        if (getMainPreferences() == null)
            return "";
        return getMainPreferences().getString("notification_sound","");
    }
    public static void setNotificationSound(String value) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putString("notification_sound",value).apply();
    }

    /**
     * Kept in the main file, so it survives clearUser and a change of user.
     */
    public static String getFcmId() {
        if (getMainPreferences() == null)
            return "";
        return getMainPreferences().getString("fcm_id","");
    }
    public static void setFcmId(String value) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putString("fcm_id",value).apply();
    }

    /**
     * The three "has bad" flags are device-wide values in the main file and default to false.
     */
    public static boolean getHasBadReminders() {
        if (getMainPreferences() == null)
            return false;
        return getMainPreferences().getBoolean("has_bad_reminders",false);
    }
    public static void setHasBadReminders(boolean milestone) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putBoolean("has_bad_reminders",milestone).apply();
    }

    public static boolean getHasBadSms() {
        if (getMainPreferences() == null)
            return false;
        return getMainPreferences().getBoolean("has_bad_sms",false);
    }
    public static void setHasBadSms(boolean milestone) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putBoolean("has_bad_sms",milestone).apply();
    }

    public static boolean getHasBadSaveEnergy() {
        if (getMainPreferences() == null)
            return false;
        return getMainPreferences().getBoolean("has_bad_save_energy", false);
    }
    public static void setHasBadSaveEnergy(boolean milestone) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putBoolean("has_bad_save_energy",milestone).apply();
    }

    /**
     * -1 means no format was ever stored.
     */
    public static int getMainTimeFormat() {
        if (getMainPreferences() == null)
            return -1;
        return getMainPreferences().getInt("main_time_format", -1);
    }
    public static void setMainTimeFormat(int value) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putInt("main_time_format",value).apply();
    }

    /**
     * Opens "PreferencesMain" through the given context instead of App.getAppContext(), so this read
     * neither uses nor fills the mainPrefs cache.
     */
    public  static String getMainCustomLang(Context context) {
        SharedPreferences pref = context.getSharedPreferences("PreferencesMain", Context.MODE_PRIVATE);
        if (pref == null)
            return "";
        return pref.getString("main_custom_lang", "");
    }
    public  static void setMainCustomLang(String value) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putString("main_custom_lang",value).apply();
    }

    public static int getLatestGarvotroServicesVersion() {
        if (getMainPreferences() == null)
            return 4;
        return getMainPreferences().getInt("latest_garvotro_services_version", 4);
    }
    public static void setLatestGarvotroServicesVersion(int value) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putInt("latest_garvotro_services_version", value).apply();
    }

    public static boolean getNeedUpdateApp() {
        if (getMainPreferences() == null)
            return false;
        return getMainPreferences().getBoolean("need_update_app", false);
    }
    /**
     * Writes only when the stored flag differs, like setNeedSyncData.
     */
    public static void setNeedUpdateApp(boolean value) {
        if (getMainPreferences() == null)
            return;
        if(getNeedUpdateApp() != value)
            getMainPreferences().edit().putBoolean("need_update_app", value).apply();
    }

    public static String getShortDatePattern() {
        if (getMainPreferences() == null)
            return "";
        return getMainPreferences().getString("short_date_pattern", "");
    }
    public static void setShortDatePattern(String value) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putString("short_date_pattern", value).apply();
    }
    //main preferences - END

    private static boolean isUserIdMissing() {
        if (getMainPreferences() == null)
            return true;
        return getUserPreferencesName().equals("");
    }

    /**
     * Also true when the user file is not open, which covers every case where the user file name
     * is missing.
     */
    private static boolean isTokenMissing() {
        if (getUserPreferences() == null)
            return true;
        return getUserPreferences().getString("user_token","").equals("");
    }

    /**
     * Needs a login and a stored sync time above 0. After login, but before setSyncLastUpdate
     * stores a positive value, this is false.
     */
    public static boolean isSyncReady() {
        return isLoggedIn() && getSyncLastUpdate() > 0L;
    }

    /**
     * Requires both a stored user file name and a non-empty "user_token" inside that user's file.
     */
    public static boolean isLoggedIn() {
        return !isUserIdMissing() && !isTokenMissing();
    }

    /**
     * If the context lookup or the open throws, including through a null context, null is returned
     * and nothing is cached, so the next call tries again.
     */
    private static SharedPreferences getMainPreferences() {
        if(mainPrefs==null) {
            try {
                mainPrefs = App.getAppContext().getSharedPreferences("PreferencesMain", Context.MODE_PRIVATE);
            } catch (Exception e) {
                return null;
            }
        }
        return mainPrefs;
    }              

    private static SharedPreferences getUserPreferences() {
        // The file is opened only when a name is stored. Once cached, the handle is returned as is
        // until setUserPreferencesName replaces it or clearUser drops it.
        if(userPrefs==null&&!isUserIdMissing()) {
            try {
                userPrefs = App.getAppContext().getSharedPreferences(getUserPreferencesName(), Context.MODE_PRIVATE);
            } catch (Exception e) {
                return null;
            }
        }
        return userPrefs;
    }

    /**
     * The stored name is used directly as the user file's name. An empty name means no user is
     * set.
     */
    public static String getUserPreferencesName() {
        if (getMainPreferences() == null)
            return "";
        return getMainPreferences().getString("PreferencesUser","");
    }

    //user session - BEGIN
    public static void setUserPreferencesName(String token) {
        if (getMainPreferences() == null)
            return;
        getMainPreferences().edit().putString("PreferencesUser",token).apply();
        // Opening the new file here, instead of leaving it to the lazy getter, makes the previous
        // user's cached handle stop being used immediately.
        userPrefs = App.getAppContext().getSharedPreferences(getUserPreferencesName(), Context.MODE_PRIVATE);
    }

    /**
     * The token lives inside the user file, so it reads as "" until setUserPreferencesName has
     * run.
     */
    public static String getUserToken() {
        if (getUserPreferences() == null)
            return "";
        return getUserPreferences().getString("user_token","");
    }
    /**
     * Must follow setUserPreferencesName; before that the write is dropped without notice and
     * isLoggedIn stays false.
     */
    public static void setUserToken(String token) {
        if (getUserPreferences() == null)
            return;
        getUserPreferences().edit().putString("user_token",token).apply();
    }
    //user session - END

    public static void clearUser() {
        // Only the name and the handle are cleared. The user's file, token included, stays on
        // disk, so storing the same name again brings that session back.
        setUserPreferencesName("");
        // Drops the handle that setUserPreferencesName just assigned, so user-level getters return
        // defaults until a non-empty name is set again.
        userPrefs = null;
    }
}
