/*
 * Central per-session service: it owns the injected data stores, loads and saves the profile
 * settings record, and coordinates reminders, notifications, sync requests and UI text.
 * getInstance builds one instance lazily under a static lock, and the constructor injects
 * dependencies before reading settings record "1" or storing default settings. saveItem turns an
 * item into stored reminder rows and reschedules alarms, and the refreshTexts methods later
 * rebuild those rows' texts from current item data. A sync request goes straight to the
 * SyncManager through broadcastState or is kept as preference flags for trySendReminder. logout
 * clears the session data and drops the instance.
 */
package app.util;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hirondelle.date4j.DateTime;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import net.garvotro.LoginActivity;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.SendMessageDialog;
import net.garvotro.units.ProfileInfo;

import api.ApiService;
import api.RequestExecutor;
import listeners.ResultCallback;
import app.ui.BaseActivity;
import app.sync.EventBus;
import app.sync.SyncManager;
import app.db.provider.ClientRepository;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.data.BadReminderStorage;
import app.data.ClientStorage;
import app.data.EventDao;
import app.data.ImageUploadDao;
import app.data.LocalSettingsDao;
import app.data.MasterDao;
import app.data.MoneyCategoryDao;
import app.data.MoneyDao;
import app.data.NotificationDao;
import app.data.RemindersDao;
import app.data.ReminderStorage;
import app.data.ReviewsDao;
import app.data.SentSmsDao;
import app.data.ServicesDao;
import app.data.SpecialScheduleDao;
import app.data.SupportDao;
import app.data.WaitingListDao;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Note;
import app.model.Order;
import app.model.PendingEntity;
import app.model.Reference;
import app.model.Reminder;
import app.model.Transaction;

public class SessionManager {

    private static final Object lock = new Object();

    private static SessionManager instance;

    @Inject
    RemindersDao reminderRepository;
    @Inject
    SentSmsDao sessionStore;
    @Inject
    ReviewsDao messageStore;
    @Inject
    RequestExecutor localStore;
    @Inject
    ImageUploadDao pendingRepository;
    @Inject
    MasterDao groupRepository;
    @Inject
    ServicesDao timeRepository;
    @Inject
    MoneyDao settingsRepository;
    @Inject
    MoneyCategoryDao statusRepository;
    @Inject
    LocalSettingsDao cacheRepository;
    @Inject
    ClientStorage accountRepository;
    @Inject
    ReminderStorage eventRepository;
    @Inject
    EventDao contactRepository;
    @Inject
    MasterRepository userCache;
    @Inject
    ClientRepository departmentCache;
    @Inject
    ItemCache timeFormatter;
    @Inject
    NotificationDao calendarRepository;
    @Inject
    BadReminderStorage badReminderRepository;
    @Inject
    SpecialScheduleDao notificationRepository;
    @Inject
    SupportDao tagRepository;
    @Inject
    ApiService reminderSettings;
    @Inject
    WaitingListDao syncRepository;

    /**
     * Null until getRecentQueries first reads it from preferences.
     */
    private List<String> recentQueries;
    /**
     * Settings parsed from the stored record; a change is stored only once persistSettings runs.
     */
    private ProfileInfo unitSettings;
    private List<String> pendingIds = new ArrayList<String>();
    private EventBus eventBus;
    private SyncManager broadcaster;
    /**
     * The same record object is kept and rewritten, so every persist targets id "1".
     */
    private Reference storedSettings;

    private SessionManager() {

        // Must come first, because the next line already reads cacheRepository.
        App.getComponent().inject(this);

        // When the record is missing, default settings are built, wrapped as JSON in a record with
        // id "1" and written at once.
        if ((storedSettings = cacheRepository.findById("1")) != null) {
            this.unitSettings = AppUtils.fromJson(storedSettings.getName(), ProfileInfo.class);
        } else {
            this.unitSettings = new ProfileInfo(true);
            this.storedSettings = new Reference("1", AppUtils.toJson(this.unitSettings));
            this.persistSettings();
        }

        eventBus = new EventBus();
        broadcaster = new SyncManager();
    }

    /**
     * Hands both flags straight to the SyncManager under the keys "-20" and "-10" rather than
     * through a system broadcast; the receiver must read those same keys.
     */
    private void broadcastState(boolean notes, boolean images) {

        Intent intent = new Intent();
        intent.putExtra("-20", notes);
        intent.putExtra("-10", images);
        broadcaster.handleIntent(intent);
    }

    public NotificationDao getCalendarRepository() {
        return this.calendarRepository;
    }

    public static SessionManager getInstance() {

        // The lock is shared with reset and logout, so creating, replacing and clearing the
        // instance never interleave.
        synchronized(lock) {
            if (instance == null) {
                instance = new SessionManager();
            }

            return instance;
        }
    }

    public SpecialScheduleDao getNotificationRepository() {
        return this.notificationRepository;
    }

    public SupportDao getTagRepository() {
        return this.tagRepository;
    }


    /**
     * Returns true only when a sync was requested. It gives up when offline or when neither data
     * nor images are flagged, and when force is false it also waits out the interval since the
     * last sync.
     */
    public boolean trySendReminder(boolean force) {

        if (!AppUtils.isNetworkAvailable()||
                !(AppPreferences.getNeedSyncData() || AppPreferences.getNeedSyncImages())) {
            return false;
        }

        if (!force) {

            // Now is the local wall-clock time converted as if it were UTC, so the difference only
            // holds if the stored last-update time uses the same convention. Example: 20 minutes
            // after the last sync gives 1,200,000 ms and returns false; 31 minutes gives 1,860,000
            // ms and goes on.
            long msSinceLastSync = DateTime.now(TimeZone.getDefault())
                    .getMilliseconds(TimeZone.getTimeZone("UTC")) - AppPreferences.getSyncLastUpdateTime();

            // Sync at most once every 30 minutes unless forced
            if (msSinceLastSync <= 1800000L) {
                return false;
            }
        }

        // Passes the current flags, so a pending data sync alone does not also ask for images.
        this.broadcastState(AppPreferences.getNeedSyncData(),
                AppPreferences.getNeedSyncImages());

        return true;
    }

    public RequestExecutor getLocalStore() {
        return this.localStore;
    }

    public ApiService getReminderSettings() {
        return this.reminderSettings;
    }

    public RemindersDao getReminderRepository() {
        return this.reminderRepository;
    }

    public ReviewsDao getMessageStore() {
        return this.messageStore;
    }

    public ServicesDao getTimeRepository() {
        return timeRepository;
    }

    /**
     * With network and trySendNow the request goes out at once; otherwise it is remembered as
     * preference flags. Flags are only ever set to true here, so a false argument never clears an
     * earlier pending request.
     */
    public void applyReminderSettings(boolean needSyncNote, boolean needSyncImages, boolean trySendNow) {

        if (AppUtils.isNetworkAvailable() && trySendNow) {

            this.broadcastState(needSyncNote, needSyncImages);

        } else {

            if (needSyncNote) {
                AppPreferences.setNeedSyncData(needSyncNote);
            }

            if (needSyncImages) {
                AppPreferences.setNeedSyncImages(needSyncImages);
            }
        }
    }

    public SentSmsDao getSessionStore() {
        return this.sessionStore;
    }

    /**
     * Builds a new instance that re-injects and re-reads the settings; objects already holding the
     * previous instance keep using it.
     */
    public void reset() {
        synchronized(lock) {
            instance = new SessionManager();
        }
    }

    /**
     * Serializes the current unitSettings into the held record and inserts it. Callers that change
     * getUnitSettings() must call this for the change to be stored.
     */
    public void persistSettings() {

        this.storedSettings.setName(AppUtils.toJson(this.unitSettings));
        cacheRepository.insert(this.storedSettings);
    }

    /**
     * When the settings are enabled, only items whose owner id equals the current master's id may
     * be edited.
     */
    public boolean canEdit(ItemRecord item) {

        if (!unitSettings.isEnabled()) {
            // Все заметки доступны
            return true;
        }

          return item.getOwnerId().equals(userCache.getCurrentMaster().getId());
    }

    public net.garvotro.units.ProfileInfo getUnitSettings() {
        return this.unitSettings;
    }

    /**
     * Removes stored events dated before now, then reschedules alarms from the current time.
     */
    public void markSynced() {

        eventRepository.deleteBefore(System.currentTimeMillis());
        AlarmScheduler.scheduleNotifications(System.currentTimeMillis());
    }

    /**
     * An item without an id is ignored; otherwise its events and its reminders are both removed by
     * that id.
     */
    public void deleteItem(ItemRecord item) {

        if (item.getId() == null) {
            return;
        }

        eventRepository.deleteByEvent(item.getId());
        this.reminderRepository.deleteByEventId(item.getId());
    }

    public void clearBadReminders() {
        this.badReminderRepository.deleteAll();
    }

    /**
     * Only items with an id, non-empty extras and type one go further. The item is expanded into
     * reminders, which are saved, and those reminders are then expanded into transaction rows,
     * marked by whether the owner is in the selected tags. Alarms are rescheduled whenever the
     * early checks pass, even if no reminder was built.
     */
    public void saveItem(ItemRecord item) {

        if (item.getId() == null ||
                item.getExtras().isEmpty()) {
            return;
        }

        // Будем сохранять только эти заметки
        if (!item.isTypeOne()) {
            return;
        }

        List<Reminder> reminders = ReminderFormatter.buildReminderList(item);

        if (reminders.size() > 0) {

            eventRepository.saveAll(reminders);

            boolean isTagSelected = this.unitSettings.isInTags(item.getOwnerId());
            List<Transaction> scheduledList = ReminderFormatter.buildReminderItems(item, reminders, isTagSelected);

            if (scheduledList.size() > 0) {

                reminderRepository.saveAll(scheduledList);

                // The status refresh runs only for owners in the selected tags, and only after
                // their rows were saved.
                if (isTagSelected) {
                    ReminderFormatter.refreshStatus();
                }
            }
        }

        AlarmScheduler.scheduleNotifications(System.currentTimeMillis());
    }

    /**
     * Shows the send dialog or reports back by calling the callback with null. An item with an
     * empty title returns without calling back at all; each later exit that skips the dialog calls
     * the callback when one is given.
     */
    public void sendReminder(int reminderId,
                             ItemRecord item,
                             BaseActivity activity,
                             ResultCallback<?> callback) {

        if (item.isTitleEmpty()) {
            return;
        }

        if (!FeatureGates.canSeeClientContacts()) {

            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        // The client is looked up by the item's title and the master by the item's owner id.
        ClientProfile profile = this.departmentCache.getClientsById().get(item.getTitle());
        Order order = userCache.getMastersById().get(item.getOwnerId());

        int timesToSend = 0;

        // Id 1 uses the new-event template and mode, and id 2 uses the cancel ones. Any other id
        // leaves timesToSend at 0, so no dialog follows.
        if (reminderId == 1) {
            ReminderFormatter.buildMasterProfile(order.getLocation().getNewTemplate(), item, profile, order);
            timesToSend = order.getLocation().getNewEventReminderMode();
        } else if (reminderId == 2) {
            ReminderFormatter.buildMasterProfile(order.getLocation().getCancelTemplate(), item, profile, order);
            timesToSend = order.getLocation().getCancelEventReminderMode();
        }

        // The target is the item's timestamp plus its count taken as minutes, read in UTC and
        // re-read in the default zone. Example: a timestamp at UTC midnight with count 600 adds
        // 36,000,000 ms, giving 10:00 local time on that date.
        final Long targetMillis = DateTime.forInstant(item.getTimestamp() + item.getCount() * 60 * 1000,
                TimeZone.getTimeZone("UTC")).getMilliseconds(TimeZone.getDefault());

        if (System.currentTimeMillis() >= targetMillis) {

            if (callback != null) {
                callback.onResult(null);
            }

            return;
        }

        // The dialog appears only when the master is in the selected tags and the reminder mode is
        // exactly 1.
        boolean sendSingleNote = getUnitSettings().isInTags(order.getId()) && timesToSend == 1;

        if (sendSingleNote) {

            new SendMessageDialog(activity,
                    profile,
                    -1,
                    item,
                    reminderId,
                    true,
                    callback).showDialog();

        } else {

            if (callback != null) {
                callback.onResult(null);
            }
        }
    }

    /**
     * Stores the note and raises the unread counter by one rather than recounting. It then sends
     * local broadcasts for a notifications update of type 3 and for a navigation warning, and
     * returns the note id.
     */
    public String acknowledgeNotification(Note note) {

        calendarRepository.insert(note);
        AppPreferences.setNotificationsUnread(AppPreferences.getNotificationsUnread() + 1);

        Intent updateIntent = new Intent("net.garvotro.updateUi.Notifications");
        updateIntent.putExtra("up_ui_notifications_type", 3);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(updateIntent);

        Intent navigationUpdate = new Intent("net.garvotro.updateUi");
        navigationUpdate.putExtra("up_ui_navigation_warn", true);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(navigationUpdate);

        return note.getId();
    }

    public void markNotificationRead(String notificationId) {

        calendarRepository.markRead(notificationId);
        // Here the unread count is recounted from the repository instead of being decremented.
        AppPreferences.setNotificationsUnread(calendarRepository.getUnreadCount());

        Intent updateIntent = new Intent("net.garvotro.updateUi.Notifications");
        updateIntent.putExtra("up_ui_notifications_type", 2);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(updateIntent);

        Intent navigationUpdate = new Intent("net.garvotro.updateUi");
        navigationUpdate.putExtra("up_ui_navigation_warn", true);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(navigationUpdate);
    }

    /**
     * Runs on AsyncTask's background executor and returns at once. Reminders whose item can no
     * longer be found keep their old text, and only reminders whose text changed are written, in
     * one batch.
     */
    public void refreshAllTexts() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                List<Transaction> toUpdate = new ArrayList<Transaction>();
                List<Transaction> reminders = reminderRepository.getUpcoming();

                for (Transaction reminder : reminders) {

                    ItemRecord item = contactRepository.findById(reminder.getCategory());

                    if (item != null) {

                        String newText = ReminderFormatter.buildReminderText(reminder.getQuantifier(), item);
                        if (!reminder.getFlag().equals(newText)) {
                            reminder.setFlag(newText);
                            toUpdate.add(reminder);
                        }
                    }
                }

                if (toUpdate.size() > 0) {
                    reminderRepository.saveAll(toUpdate);
                }
            }
        });
    }

    /**
     * Background wrapper around refreshTexts; it returns before the work is done.
     */
    public void refreshTextsAsync(final String masterId) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                refreshTexts(masterId);
            }
        });
    }

    /**
     * Runs on the calling thread: the same rebuild as refreshAllTexts, limited to the upcoming
     * reminders of one master.
     */
    public void refreshTexts(String masterId) {

        List<Transaction> toUpdate = new ArrayList<Transaction>();
        List<Transaction> reminders = this.reminderRepository.getUpcomingByMaster(masterId);

        for (Transaction reminder : reminders) {

            ItemRecord item = contactRepository.findById(reminder.getCategory());

            if (item != null) {

                String newText = ReminderFormatter.buildReminderText(reminder.getQuantifier(), item);
                if (!reminder.getFlag().equals(newText)) {

                    reminder.setFlag(newText);
                    toUpdate.add(reminder);
                }
            }
        }

        if (toUpdate.size() > 0) {
            this.reminderRepository.saveAll(toUpdate);
        }
    }

    /**
     * Builds one line from the parts named in colorIndices, in that order, each followed by ", ".
     * Codes 0 to 4 add the time range, the bold client name, the label, the unit description and
     * the label in parentheses. Codes 1, 3 and 4 apply only when the item's title is not empty,
     * and code 2 only when it is. Unknown codes add nothing.
     */
    public SpannableStringBuilder buildDescription(ItemRecord item, List<Integer> colorIndices) {

        SpannableStringBuilder text = new SpannableStringBuilder();

        final boolean hasValidDate = item.isTitleEmpty();

        for (int i = 0; i < colorIndices.size(); i++) {

            switch (colorIndices.get(i)) {

                case 0:

                    text.append(TimeFormatter.formatTime(item.getCount()))
                        .append(" - ")
                        .append(TimeFormatter.formatTime(item.getEnd()))
                        .append(", ");
                    break;

                case 1: {

                    if (hasValidDate) {
                        break;
                    }

                    // A client missing from the cache adds nothing, not even the separator.
                    ClientProfile profile = this.departmentCache.getClientsById().get(item.getTitle());

                    if (profile != null) {

                        text.append(profile.getFullName());
                        // The span starts name-length characters back from the new end, so it
                        // covers exactly the name just appended.
                        text.setSpan(new StyleSpan(Typeface.BOLD), text.length() -
                                        profile.getFullName().length(),
                                text.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        text.append(", ");
                    }
                    break;
                }
                case 2:
                    if (hasValidDate) {
                        // Line breaks become spaces so the description stays on one line.
                        text.append(item.getLabel().replace("\n", " ").replace("\r", " "));
                        text.append(", ");
                    }
                    break;
                case 3:
                    if (!hasValidDate) {
                        text.append(this.timeFormatter.describeUnits(item.getUnits()));
                        text.append(", ");
                    }
                    break;
                case 4:
                    if (!hasValidDate && !item.getLabel().isEmpty()) {
                        text.append("(");
                        text.append(item.getLabel().replace("\n", " ").replace("\r", " "));
                        text.append(")");
                        text.append(", ");
                    }
                    break;
            }
        }

        // убираем последние два символа
        if (text.length() >= 2) {
            // Example: codes 0 and 1 with client Ann give "<start> - <end>, Ann, ", and dropping
            // the last two characters removes the final separator. When no part was added the text
            // is empty and the delete is skipped.
            text.delete(text.length() - 2, text.length());
        }

        if (item.isTypeTwo()) {
            text.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return text;
    }

    /**
     * Builds HTML with a fixed intro and then, for each stored bad reminder in the order
     * findAllOrdered gives, its type in bold, its text, and two coloured lines. Those lines show
     * the appointed and the sent date and time in the device's formats, and the result is
     * converted to a Spanned.
     */
    public Spanned buildBadRemindersText() {

        StringBuilder html = new StringBuilder();
        String appointedText = App.getAppContext().getResources().getString(R.string.dialog_reminder_bad_appointed_time);
        String sentText = App.getAppContext().getResources().getString(R.string.string_sent);

        DateFormat dbf = android.text.format.DateFormat.getDateFormat(App.getAppContext());
        DateFormat btf = android.text.format.DateFormat.getTimeFormat(App.getAppContext());

        html.append(App.getAppContext().getResources().getString(R.string.info_bad_reminders));

        for (PendingEntity pendingItem : this.badReminderRepository.findAllOrdered()) {

            // Both values are read as epoch milliseconds: the appointed time and the sending time
            // shown after the sent label; the title is the reminder text.
            Date targetDate = new Date(pendingItem.getStartTime().longValue());
            Date registrationDate = new Date(pendingItem.getEndTime().longValue());

            html.append("<br/><br/>" +
                    "<b>" + ReminderFormatter.describeReminderType(pendingItem.getSize().intValue()) + "</b>" +
                    "<br/>" +
                    pendingItem.getTitle() +
                    "<br/>" +
                    "<font color='#ddffca'>" + appointedText + " <b>" +
                    dbf.format(targetDate) + " " + btf.format(targetDate) +
                    "</b></font>" +
                    "<br/>" +
                    "<font color='#ffceaf'>" + sentText + " <b>" +
                    dbf.format(registrationDate) + " " + btf.format(registrationDate) +
                    "</b></font>");
        }

        return AppUtils.fromHtmlCompat(html.toString());
    }

    /**
     * Reads the unread reminder count and the next date in the background, stores both in
     * preferences, then tells local receivers to update.
     */
    public void refreshUnreadCounts() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                AppPreferences.setRcUnreadItems(reminderRepository.countUnread());
                AppPreferences.setRcClosestItemDate(reminderRepository.getNextDate());

                Intent updateIntent = new Intent("net.garvotro.updateUi");
                updateIntent.putExtra("up_ui_rc_unread", true);
                LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(updateIntent);
            }
        });
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public ClientStorage getAccountRepository() {
        return accountRepository;
    }

    public MasterDao getGroupRepository() {
        return groupRepository;
    }

    public EventDao getContactRepository() {
        return contactRepository;
    }

    public ClientRepository getDepartmentCache() {
        return departmentCache;
    }

    public MasterRepository getUserCache() {
        return userCache;
    }

    public ItemCache getTimeFormatter() {
        return this.timeFormatter;
    }

    /**
     * Entries are kept as one preference string joined by ";". An empty string yields an empty
     * list, and an entry that itself contains ";" comes back split in two.
     */
    public List<String> getRecentQueries() {

        if (recentQueries == null) {

            String stored = AppPreferences.getForbiddenFastNotes();
            recentQueries = new ArrayList<String>();

            if (!stored.isEmpty()) {
                recentQueries.addAll(Arrays.asList(stored.split(";")));
            }
        }

        return recentQueries;
    }

    /**
     * getRecentQueries must have run first, because it is what creates the list. The newest query
     * goes to the front, and the whole list is written back to preferences.
     */
    public void addRecentQuery(String query) {

        recentQueries.add(0, query);

        // Храним только 15 последних заметок
        if (recentQueries.size() > 15) {
            // At 16 entries this keeps indexes 0 to 14, dropping the oldest.
            recentQueries = recentQueries.subList(0, 15);
        }

        AppPreferences.setForbiddenFastNotes(TextUtils.join(";", recentQueries));
    }

    public ImageUploadDao getPendingRepository() {
        return this.pendingRepository;
    }

    /**
     * Ids of userCache entries without a pending portfolio update that are in the selected tags,
     * in userCache order.
     */
    public List<String> getVisibleUserIds() {

        List<String> ids = new ArrayList<String>();

        for (Order order : this.userCache.getMasters()) {
            if (!order.isUpdatePortfolio() && this.unitSettings.isInTags(order.getId())) {
                ids.add(order.getId());
            }
        }

        return ids;
    }

    /**
     * Ends the session: sets a false send status and a timestamp on the reminders of the visible
     * users, opens the login screen, and clears session data, user preferences and widgets.
     * Finally it drops the shared instance so the next getInstance rebuilds everything.
     */
    public void logout() {

        try {

            this.reminderRepository.setSendStatusByMasters(this.getVisibleUserIds(), false,
                    DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")));

        } catch (Exception e) {
            // A failure while updating reminders is logged and logout continues.
            AppUtils.logError(e);
        }

        Intent intent = new Intent(App.getAppContext(), LoginActivity.class);
        // NEW_TASK is required because the start comes from the application context; CLEAR_TASK
        // removes the screens of the old session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        App.getAppContext().startActivity(intent);

        sessionStore.clearAll();
        AppPreferences.clearUser();
        WidgetUpdater.markWidgetsDirty();
        WidgetUpdater.sendWidgetUpdates();

        synchronized(lock) {
            instance = null;
        }
    }
}
