/*
 * Static setters, one for each @Inject field of SessionManager, that assign the package-private
 * fields from outside the class so an injection component can fill them. Each is a plain
 * assignment with no checks. A later call replaces the value the running instance uses.
 */
package app.util;

import api.ApiService;
import api.RequestExecutor;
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
import app.db.provider.ClientRepository;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;

public final class SessionManagerInjector {

  /**
   * Feeds buildBadRemindersText and clearBadReminders.
   */
  public static void setBadReminderRepository(SessionManager injectionTarget,
      BadReminderStorage value) {
    injectionTarget.badReminderRepository = value;
  }

  public static void setAccountRepository(SessionManager injectionTarget, ClientStorage value) {
    injectionTarget.accountRepository = value;
  }

  /**
   * Client lookups in sendReminder and buildDescription go through this cache.
   */
  public static void setDepartmentCache(SessionManager injectionTarget, ClientRepository value) {
    injectionTarget.departmentCache = value;
  }

  /**
   * Used by canEdit, sendReminder and getVisibleUserIds to find masters.
   */
  public static void setUserCache(SessionManager injectionTarget, MasterRepository value) {
    injectionTarget.userCache = value;
  }

  /**
   * Supplies the unit description for code 3 in buildDescription.
   */
  public static void setTimeFormatter(SessionManager injectionTarget, ItemCache value) {
    injectionTarget.timeFormatter = value;
  }

  /**
   * Receives the events that saveItem saves and that deleteItem and markSynced delete.
   */
  public static void setEventRepository(SessionManager injectionTarget, ReminderStorage value) {
    injectionTarget.eventRepository = value;
  }

  /**
   * Looked up by reminder category whenever reminder texts are rebuilt.
   */
  public static void setContactRepository(SessionManager injectionTarget, EventDao value) {
    injectionTarget.contactRepository = value;
  }

  public static void setPendingRepository(SessionManager injectionTarget, ImageUploadDao value) {
    injectionTarget.pendingRepository = value;
  }

  /**
   * The SessionManager constructor reads this right after injection, so it must be set by the time
   * injection returns.
   */
  public static void setCacheRepository(SessionManager injectionTarget, LocalSettingsDao value) {
    injectionTarget.cacheRepository = value;
  }

  public static void setGroupRepository(SessionManager injectionTarget, MasterDao value) {
    injectionTarget.groupRepository = value;
  }

  public static void setStatusRepository(SessionManager injectionTarget,
      MoneyCategoryDao value) {
    injectionTarget.statusRepository = value;
  }

  public static void setSettingsRepository(SessionManager injectionTarget, MoneyDao value) {
    injectionTarget.settingsRepository = value;
  }

  /**
   * Backs acknowledgeNotification and markNotificationRead.
   */
  public static void setCalendarRepository(SessionManager injectionTarget,
      NotificationDao value) {
    injectionTarget.calendarRepository = value;
  }

  public static void setLocalStore(SessionManager injectionTarget, RequestExecutor value) {
    injectionTarget.localStore = value;
  }

  public static void setReminderSettings(SessionManager injectionTarget, ApiService value) {
    injectionTarget.reminderSettings = value;
  }

  /**
   * Receives reminder rows from saveItem and the text refreshes, and the send-status change at
   * logout.
   */
  public static void setReminderRepository(SessionManager injectionTarget,
      RemindersDao value) {
    injectionTarget.reminderRepository = value;
  }

  public static void setMessageStore(SessionManager injectionTarget, ReviewsDao value) {
    injectionTarget.messageStore = value;
  }

  /**
   * Cleared by logout.
   */
  public static void setSessionStore(SessionManager injectionTarget, SentSmsDao value) {
    injectionTarget.sessionStore = value;
  }

  public static void setTimeRepository(SessionManager injectionTarget, ServicesDao value) {
    injectionTarget.timeRepository = value;
  }

  public static void setNotificationRepository(SessionManager injectionTarget,
      SpecialScheduleDao value) {
    injectionTarget.notificationRepository = value;
  }

  public static void setTagRepository(SessionManager injectionTarget, SupportDao value) {
    injectionTarget.tagRepository = value;
  }

  public static void setSyncRepository(SessionManager injectionTarget,
      WaitingListDao value) {
    injectionTarget.syncRepository = value;
  }
}
