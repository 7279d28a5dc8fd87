package app.sync;

import java.util.List;

import javax.inject.Inject;

import app.data.BadReminderStorage;
import app.data.EventDao;
import app.data.ReminderStorage;
import app.data.SentSmsDao;
import app.db.provider.ClientRepository;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.PendingEntity;
import app.model.Reminder;
import app.util.AlarmScheduler;
import app.util.AppPreferences;
import app.util.NotificationHelper;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import app.util.WakeLocks;
import net.garvotro.app.App;
import net.garvotro.models.entities.SmsMessage;
import net.garvotro.tools.MessageSender;
import net.garvotro.units.ProfileInfo;
import net.garvotro.units.ReminderSetting;

/**
 * Runs the reminder alarm: fires the reminders that are due, drops them, records the ones that
 * fired late and arms the alarm for the next one. The fields are public so that sync.EventBusInjector can set them.
 */
public class EventBus {

    /**
     * A reminder fired more than this after its time is recorded as late; it is the same margin
     * after which App re-arms a missed alarm.
     */
    private static final long LATE_MILLIS = 15 * 60 * 1000L;

    @Inject
    public ReminderStorage reminderStorage;
    @Inject
    public EventDao eventDao;
    @Inject
    public ItemCache itemCache;
    @Inject
    public ClientRepository clientRepository;
    @Inject
    public MasterRepository masterRepository;
    @Inject
    public SentSmsDao sentSmsDao;
    @Inject
    public BadReminderStorage badReminderStorage;

    public EventBus() {
        App.getComponent().inject(this);
    }

    /**
     * Called from AlarmReceiver (through AppUtils.runAsync) while it holds the wake lock, which is
     * released here whatever happens.
     */
    public void refresh() {
        try {
            long now = System.currentTimeMillis();
            List<Reminder> due = reminderStorage.findDueBefore(now);
            for (Reminder reminder : due) {
                fire(reminder, now);
            }
            reminderStorage.deleteBefore(now);
            Long next = reminderStorage.findNextTime(now);
            if (next != null) {
                AppPreferences.setNotificationNextTime(next);
                AlarmScheduler.scheduleNotifications(next);
            }
            if (!due.isEmpty()) {
                // Due entries of the reminders centre change the unread count.
                ReminderFormatter.refreshStatus();
            }
        } finally {
            WakeLocks.releaseWakeLock();
        }
    }

    /**
     * Type 0 sends the automatic SMS (see sendSms); type 1 shows the event itself on the device;
     * the other types show the reminder text that the reminders centre holds. Only owners whose
     * notifications this device receives are shown.
     */
    private void fire(Reminder reminder, long now) {
        ItemRecord event = eventDao.findById(reminder.event);
        if (event == null || !event.isTypeOne()) {
            return;
        }
        ReminderSetting setting = new ReminderSetting(reminder.stringEventReminder);
        if (masterRepository.getMastersById().get(event.getOwnerId()) == null) {
            return;
        }
        String text;
        if (setting.isNone()) {
            text = sendSms(setting, event);
            if (text == null) {
                return;
            }
        } else if (!SessionManager.getInstance().getUnitSettings().isInTags(event.getOwnerId())) {
            return;
        } else if (setting.isType1()) {
            ClientProfile client = event.isTitleEmpty() ? null : clientRepository.getClientsById().get(event.getTitle());
            if (client == null) {
                text = NotificationHelper.notifyEventNote(event);
            } else {
                if (event.getUnits() == null) {
                    event.parseUnits();
                }
                text = NotificationHelper.notifyEvent(event, client.getFullName(), itemCache.describeUnits(event.getUnits()));
            }
        } else {
            text = ReminderFormatter.buildReminderText(setting, event);
            NotificationHelper.notifyGeneric(ReminderFormatter.buildNotificationTitle(setting), text);
        }
        if (now - reminder.getTime() > LATE_MILLIS) {
            badReminderStorage.insert(new PendingEntity(setting.getType(), reminder.getTime(), now, text));
            AppPreferences.setHasBadReminders(true);
        }
    }

    /**
     * Type 0, the automatic SMS: sent from this device only when its master is in the device's
     * auto-SMS list and the event's client has a phone. Returns the text sent, or null when none.
     */
    private String sendSms(ReminderSetting setting, ItemRecord event) {
        ProfileInfo settings = SessionManager.getInstance().getUnitSettings();
        ClientProfile client = event.isTitleEmpty() ? null : clientRepository.getClientsById().get(event.getTitle());
        if (!settings.getFlagOneIds().contains(event.getOwnerId()) || client == null || client.getPhone().isEmpty()) {
            return null;
        }
        String text = ReminderFormatter.buildReminderText(setting, event);
        MessageSender.send(new SmsMessage(client.getPhone(), client.getFullName(), client.getId(), text, event.getId(), ""), settings);
        return text;
    }
}
