/*
 * Gives outside code a way to fill the injected collaborators of an EventBus: each static setter
 * writes one field of the given instance directly, with no null check, so a later call replaces
 * what an earlier one set. The fields must be visible from this package for these assignments to
 * compile.
 */
package sync;

import app.data.BadReminderStorage;
import app.data.EventDao;
import app.data.ReminderStorage;
import app.data.SentSmsDao;
import app.db.provider.ClientRepository;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.sync.EventBus;

/**
 * Fills the injected fields of an EventBus, one setter per field.
 */
public final class EventBusInjector {
    /**
     * Nothing orders these seven setters; an EventBus used before they have all run still holds
     * whatever its fields held before.
     */
    public static void setReminderStorage(EventBus instance, ReminderStorage reminderStorage) {
        instance.reminderStorage = reminderStorage;
    }

    public static void setEventDao(EventBus instance, EventDao eventDao) {
        instance.eventDao = eventDao;
    }

    public static void setItemCache(EventBus instance, ItemCache itemCache) {
        instance.itemCache = itemCache;
    }

    public static void setClientRepository(EventBus instance, ClientRepository clientRepository) {
        instance.clientRepository = clientRepository;
    }

    public static void setMasterRepository(EventBus instance, MasterRepository masterRepository) {
        instance.masterRepository = masterRepository;
    }

    public static void setSentSmsDao(EventBus instance, SentSmsDao sentSmsDao) {
        instance.sentSmsDao = sentSmsDao;
    }

    public static void setBadReminderStorage(EventBus instance, BadReminderStorage badReminderStorage) {
        instance.badReminderStorage = badReminderStorage;
    }
}
