package net.garvotro.repository;

import hirondelle.date4j.DateTime;

import java.util.List;
import java.util.TimeZone;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.ReminderFormatter;
import app.util.SessionManager;

import net.garvotro.models.entities.SmsMessage;
import net.garvotro.tools.MessageSender;

import task.BackgroundTask;

/**
 * What the caller card (PhoneStateEngine) reads and writes: the current master, the caller's
 * client record and events, and the online-booking SMS to the caller.
 */
public class DataRepository {

    /**
     * Future events fetched to find the nearest one; the list comes latest first.
     */
    private static final int MAX_FUTURE_EVENTS = 1000;

    /**
     * The master whose calendar the device shows (the default master, else the first).
     */
    public Order getCurrentProfile() {
        return SessionManager.getInstance().getUserCache().getCurrentMaster();
    }

    public ClientProfile findClientByPhone(String phone) {
        return SessionManager.getInstance().getDepartmentCache().findByPhone(phone);
    }

    public boolean isClient(String phone) {
        return findClientByPhone(phone) != null;
    }

    /**
     * Events of the client with the master, cancelled ones included.
     */
    public int countEvents(String clientId, String masterId) {
        return SessionManager.getInstance().getContactRepository().countByClient(clientId, masterId);
    }

    /**
     * The client's nearest active event with the master that has not started yet, or null.
     */
    public ItemRecord findNextEvent(String clientId, String masterId) {
        List<ItemRecord> events = SessionManager.getInstance().getContactRepository()
                .observeEventsByClient(clientId, 2, 0, MAX_FUTURE_EVENTS, masterId).toBlocking().value();
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    /**
     * The client's latest active event with the master that has ended, or null.
     */
    public ItemRecord findLastEvent(String clientId, String masterId) {
        List<ItemRecord> events = SessionManager.getInstance().getContactRepository()
                .observeEventsByClient(clientId, 3, 0, 1, masterId).toBlocking().value();
        return events.isEmpty() ? null : events.get(0);
    }

    /**
     * Stores a caller who is not a client yet as a new client (an id is issued) and marks the data
     * for the next sync.
     */
    public void saveClient(ClientProfile client) {
        client.incrementRevision();
        SessionManager.getInstance().getDepartmentCache().put(client);
        AppPreferences.setNeedSyncData(true);
    }

    /**
     * One online-booking SMS per number and day: false when the number already got one today.
     */
    public boolean canSendAutoSms(String phone) {
        Long today = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        return SessionManager.getInstance().getSessionStore().countWithoutEventSince(phone, today) == 0;
    }

    /**
     * The automatic SMS after a missed call; runs on the caller's (worker) thread.
     */
    public void sendMissedCallSms(String phone, ClientProfile caller, Order master) {
        MessageSender.send(buildInvitation(phone, caller, master), SessionManager.getInstance().getUnitSettings());
    }

    /**
     * The same SMS sent from the card's button; the sending runs in the background.
     */
    public void sendSmsForOnline(String phone, ClientProfile caller, Order master) {
        final SmsMessage message = buildInvitation(phone, caller, master);
        AppUtils.runAsync(new BackgroundTask() {
            @Override
            public void execute() {
                MessageSender.send(message, SessionManager.getInstance().getUnitSettings());
            }
        });
    }

    /**
     * The master's missed-call template filled with the caller's name, the master and the online
     * page address. A caller known only by number is not greeted by that number.
     */
    private SmsMessage buildInvitation(String phone, ClientProfile caller, Order master) {
        String name = caller.getId() == null && phone.equals(caller.getFullName()) ? "" : caller.getNicknameOrFirstName();
        String text = ReminderFormatter.fillProfileTemplate(master.getLocation().getMissingTemplate(),
                name, "", "", "", "", "", master.getCustomerId(), master.getPage());
        return new SmsMessage(phone, caller.getFullName(), caller.getId(), text, "", "");
    }
}
