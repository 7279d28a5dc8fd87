/*
 * Holds one shared set of injected data repositories and hands them out through getters.
 * getInstance creates the instance on its first call, and reset replaces it with a freshly
 * injected one. Both do this under the same static lock. Anyone still holding the earlier instance
 * keeps using its old fields.
 */
package app.util;

import javax.inject.Inject;

import net.garvotro.app.App;

import app.data.ClientStorage;
import app.data.EventDao;
import app.data.LocalSettingsDao;
import app.data.MasterDao;
import app.data.ServicesDao;
import app.data.SpecialScheduleDao;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;

public class ServiceRegistry {

    private static final Object lock = new Object();

    private static ServiceRegistry instance;

    @Inject
    ServicesDao timeRepository;

    @Inject
    MasterDao groupRepository;

    @Inject
    LocalSettingsDao cacheRepository;

    @Inject
    ClientStorage accountRepository;

    @Inject
    EventDao contactRepository;

    @Inject
    MasterRepository userCache;

    @Inject
    ItemCache timeFormatter;

    @Inject
    SpecialScheduleDao notificationRepository;

    /**
     * The fields are filled by the application component during construction, before getInstance
     * returns the object.
     */
    private ServiceRegistry() {
        App.getComponent().inject(this);
    }

    public static ServiceRegistry getInstance() {

        synchronized(lock) {

            if (instance == null) {
                instance = new ServiceRegistry();
            }

            return instance;
        }
    }

    public ClientStorage getAccountRepository() {
        return accountRepository;
    }

    public MasterRepository getUserCache() {
        return userCache;
    }

    public ItemCache getTimeFormatter() {
        return timeFormatter;
    }

    public EventDao getContactRepository() {
        return contactRepository;
    }

    public LocalSettingsDao getCacheRepository() {
        return cacheRepository;
    }

    public SpecialScheduleDao getNotificationRepository() {
        return notificationRepository;
    }

    public void reset() {
        synchronized(lock) {
            instance = new ServiceRegistry();
        }
    }
}
