/*
 * Static setters, one for each package-private @Inject field of a ServiceRegistry, so an injection
 * component can fill those fields from outside the class. Each is a plain assignment with no null
 * check. A call made after construction replaces the value that injection placed there, for every
 * later getter call on that instance.
 */
package app.util;

import app.data.ClientStorage;
import app.data.EventDao;
import app.data.LocalSettingsDao;
import app.data.MasterDao;
import app.data.ServicesDao;
import app.data.SpecialScheduleDao;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;

public final class ServiceRegistryInjector {

  public static void setAccountRepository(ServiceRegistry injectionTarget,
      ClientStorage value) {
    injectionTarget.accountRepository = value;
  }

  public static void setUserCache(ServiceRegistry injectionTarget, MasterRepository value) {
    injectionTarget.userCache = value;
  }

  public static void setTimeFormatter(ServiceRegistry injectionTarget, ItemCache value) {
    injectionTarget.timeFormatter = value;
  }

  public static void setContactRepository(ServiceRegistry injectionTarget, EventDao value) {
    injectionTarget.contactRepository = value;
  }

  public static void setCacheRepository(ServiceRegistry injectionTarget,
      LocalSettingsDao value) {
    injectionTarget.cacheRepository = value;
  }

  public static void setGroupRepository(ServiceRegistry injectionTarget, MasterDao value) {
    injectionTarget.groupRepository = value;
  }

  public static void setTimeRepository(ServiceRegistry injectionTarget, ServicesDao value) {
    injectionTarget.timeRepository = value;
  }

  public static void setNotificationRepository(ServiceRegistry injectionTarget,
      SpecialScheduleDao value) {
    injectionTarget.notificationRepository = value;
  }
}
