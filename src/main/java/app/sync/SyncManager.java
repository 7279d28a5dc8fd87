/*
 * Runs two background jobs requested by Intent extras: an image upload and a two-way data sync.
 * handleIntent starts them on a new thread, and while either busy flag is set it queues further
 * intents in pendingIntents. Each job's callbacks clear their own flag and call runNextPending to
 * start the next queued intent. runSync gathers changed rows from every injected store into a
 * SyncSnapshot and posts it through syncApi. It then writes the returned rows back store by store,
 * marks the sent rows synced and saves the server's sync time. Progress and results reach the UI
 * as local broadcasts.
 */
package app.sync;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.data.ClientBalanceStorage;
import app.data.ClientCategoryStorage;
import app.data.ClientStorage;
import app.data.EventDao;
import app.data.ImageUploadDao;
import app.data.MasterDao;
import app.data.MoneyCategoryDao;
import app.data.MoneyDao;
import app.data.ReminderStorage;
import app.data.RemindersDao;
import app.data.ReviewsDao;
import app.data.ServiceCategoriesDao;
import app.data.ServicesDao;
import app.data.SpecialScheduleDao;
import app.data.SupportDao;
import app.data.TableStorage;
import app.data.WaitingListDao;
import app.db.provider.ClientRepository;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.db.provider.TaskCache;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.NoteRecord;
import app.model.Order;
import app.model.Reminder;
import app.model.Transaction;
import app.model.TypedImage;
import app.model.UnitSetting;
import api.ApiService;
import api.RequestExecutor;
import responses.ApiResponse;
import app.network.response.SyncResponse;
import app.request.SyncSnapshot;
import hirondelle.date4j.DateTime;
import app.util.AlarmScheduler;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.EntityCache;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import app.util.WidgetUpdater;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.ReminderSetting;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class SyncManager {

    @Inject
    ClientStorage itemRepo;
    @Inject
    ClientBalanceStorage commentRepo;
    @Inject
    ServicesDao scheduleRepo;
    @Inject
    EventDao eventRepo;
    @Inject
    ClientCategoryStorage dayRepo;
    @Inject
    ServiceCategoriesDao tabRepo;
    @Inject
    MasterDao masterRepo;
    @Inject
    SpecialScheduleDao specialRepo;
    @Inject
    ReviewsDao reviewRepo;
    @Inject
    WaitingListDao tagRepo;
    @Inject
    RequestExecutor subscriber;
    @Inject
    ApiService syncApi;
    @Inject
    ImageUploadDao uploadRepo;
    @Inject
    ClientRepository itemCache;
    @Inject
    MasterRepository masterCache;
    @Inject
    ItemCache scheduleCache;
    @Inject
    TaskCache tagCache;
    @Inject
    ReminderStorage eventReminderRepo;
    @Inject
    RemindersDao reminderScheduler;
    @Inject
    MoneyDao settingRepo;
    @Inject
    SupportDao supportRepo;
    @Inject
    MoneyCategoryDao moneyCategoryRepo;

    /**
     * Intents that arrived while a job ran. runNextPending always takes index 0, so they run in
     * arrival order, one at a time.
     */
    private List<Intent> pendingIntents = new ArrayList<>();
    /**
     * Busy flags. handleIntent sets them before the worker thread starts, and the matching
     * callbacks in uploadFiles and runSync clear them; both are cleared together when the worker
     * throws. No new job starts while either is true.
     */
    private boolean uploading = false;
    private boolean syncing = false;

    public SyncManager() {
        App.getComponent().inject(this);
    }

    /**
     * An intent with both extras sets both flags and runs the upload, then the sync, on the same
     * thread. An intent with neither extra starts a thread that does nothing and leaves the flags
     * as they were.
     */
    public void handleIntent(Intent intent) {
        if (uploading || syncing) {
            pendingIntents.add(intent);
        } else {
            // "-10" requests an image upload, "-20" a data sync
            if (intent.getBooleanExtra("-10", false))
                uploading = true;
            if (intent.getBooleanExtra("-20", false))
                syncing = true;

            // The flags are set on the calling thread before this thread starts, so an intent
            // arriving meanwhile is queued instead of starting a second job.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The thread only launches the requests. The flags are cleared in the
                    // subscribe callbacks, not when run returns.
                    try {
                        if (intent.getBooleanExtra("-10", false))
                            uploadFiles();
                        if (intent.getBooleanExtra("-20", false))
                            runSync(intent);
                    } catch (Exception e) {
                        // On a thrown exception both flags are cleared but runNextPending is not
                        // called, so queued intents wait until a later job's callback calls it.
                        AppUtils.logError(e);
                        uploading = false;
                        syncing = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Starts at most one queued intent, and only when both jobs are idle. handleIntent then sets
     * the flags again, so the queue drains by one intent per finished job.
     */
    private void runNextPending() {
        if ((pendingIntents.size() > 0) && (!uploading) && (!syncing)) {
            handleIntent(pendingIntents.remove(0));
        }
    }

    /**
     * State shared between runSync's steps. syncSnapshot keeps the lists that were sent, so the
     * success handler can pass exactly those to markSynced. currentDetail and currentMaster are
     * reassigned for each event while the response is applied.
     */
    private SyncSnapshot syncSnapshot;
    private ItemRecord currentDetail;
    private Order currentMaster;

    /**
     * Sends a start broadcast, then builds the request lazily. The stores are read only when the
     * Observable is subscribed, and the two callbacks below finish the job.
     */
    private void runSync(final Intent intent) {
        Intent intentInforming = new Intent("net.garvotro.updateUi");
        intentInforming.putExtra("up_ui_sync_db_start", true);
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intentInforming);

        Observable<SyncResponse> request = Observable.create(new Observable.OnSubscribe<SyncSnapshot>() {
            @Override
            public void call(Subscriber<? super SyncSnapshot> subscriber2) {
                // Each store's findChanged list is taken once and kept in the snapshot; the same
                // list objects are passed to markSynced or clearChanged after a successful reply.
                try {
                    syncSnapshot = new SyncSnapshot();
                    syncSnapshot.setLastUpdate(AppPreferences.getSyncLastUpdate());
                    syncSnapshot.setClients(itemRepo.findChanged());
                    syncSnapshot.setServices(scheduleRepo.findChanged());
                    syncSnapshot.setEvents(eventRepo.findChanged());
                    syncSnapshot.setDays(dayRepo.findChanged());
                    syncSnapshot.setTabs(tabRepo.findChanged());
                    syncSnapshot.setSupport(supportRepo.findChanged());
                    syncSnapshot.setMoneyCategories(moneyCategoryRepo.findChanged());
                    syncSnapshot.setSettings(settingRepo.findChanged());
                    syncSnapshot.setMasters(masterRepo.findChanged());
                    syncSnapshot.setSpecialSchedules(specialRepo.findChanged());
                    syncSnapshot.setReviews(reviewRepo.findChanged());
                    syncSnapshot.setComments(commentRepo.findChanged());
                    syncSnapshot.setTags(tagRepo.findChanged());

                    subscriber2.onNext(syncSnapshot);
                    subscriber2.onCompleted();
                } catch (Exception e) {
                    // A failure while reading the stores goes to onError and so reaches the error
                    // callback below. This extra error broadcast is sent whether or not the user
                    // is logged in.
                    subscriber2.onError(e);
                    Intent intentInforming = new Intent("net.garvotro.updateUi");
                    intentInforming.putExtra("up_ui_sync_db_error", true);
                    LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intentInforming);
                }
            }
        }).flatMap(new Func1<SyncSnapshot, Observable<SyncResponse>>() {
            @Override
            public Observable<SyncResponse> call(SyncSnapshot requestItems) {
                // Logs the whole outgoing snapshot as JSON before handing it to syncApi.sync. The
                // Observable that call returns replaces the snapshot stream.
                AppUtils.log("request = " + AppUtils.toJson(requestItems));

                return syncApi.sync(requestItems);
            }
        });

        subscriber.subscribe(request, new Action1<SyncResponse>() {
            @Override
            public void call(SyncResponse response) {
                // Status -1 logs the user out and returns at once, so runNextPending is not called
                // and the need-sync preference is left unchanged.
                if (response.getStatus() == -1) {
                    SessionManager.getInstance().logout();
                    syncing = false;
                    return;
                } else if (response.isSuccess()) {
                    AppUtils.log("answer = " + AppUtils.toJson(response));

                    // Set by counted support messages, by any tag change or by a newer server
                    // version, and sent as up_ui_navigation_warn with the finish broadcast.
                    boolean hasChangesBreaking = false;

                    /* masters */
                    if (response.getOrders().size() > 0) {
                        // Holds the ids of already cached masters whose location differs from the
                        // incoming copy. The per-item checks below run only when the stored
                        // last-sync time is positive; otherwise the masters are saved exactly as
                        // sent.
                        List<String> changedLocationIds = new ArrayList<>();
                        if (AppPreferences.getSyncLastUpdate() > 0) {
                            for (Order item : response.getOrders()) {
                                if (item.getRevision() > 0)
                                    item.setPinned(true);
                                if (item.getPortfolioCount() > 0)
                                    item.setUpdatePortfolio(true);
                                // A master in state zero is dropped from the whitelist, tags and
                                // blacklist, and the settings are persisted. Its send status is
                                // then turned off, stamped with the current time in UTC
                                // milliseconds.
                                if (item.isStateZero()) {
                                    SessionManager.getInstance().getUnitSettings().getWhitelist().remove(item.getId());

                                    SessionManager.getInstance().getUnitSettings().getTags().remove(item.getId());

                                    SessionManager.getInstance().getUnitSettings().getBlacklist().remove(item.getId());
                                    SessionManager.getInstance().persistSettings();

                                    reminderScheduler.setSendStatusByMaster(item.getId(), false, DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")));
                                }

                                // Read from masterCache before addAll below replaces the entry, so
                                // current is the previously stored copy. item.restore() runs on
                                // the incoming copy before the location comparison.
                                Order current = masterCache.getMastersById().get(item.getId());
                                if (current != null) {
                                    item.restore();
                                    if (!item.sameLocation(current))
                                        changedLocationIds.add(item.getId());
                                }
                            }
                        }
                        masterRepo.saveAll(response.getOrders());
                        masterCache.addAll(response.getOrders());
                        if (changedLocationIds.size() > 0) {
                            // One try covers the whole loop, so an exception for one id skips the
                            // ids after it. The error is only logged and the sync carries on.
                            try {
                                for (String anId : changedLocationIds)
                                    ReminderFormatter.storeAppointmentStatus(anId);
                            } catch (Exception e) {
                                AppUtils.logError(e);
                            }
                        }

                        // When sync is on and client contacts are gated off, the current user's
                        // own id is taken out of the whitelist and the blacklist. Settings are
                        // persisted once, and only if either list changed.
                        if ((AppUtils.isSyncEnabled()) && (!FeatureGates.canSeeClientContacts())) {
                            String userId = AppUtils.getCurrentUser().getId();
                            boolean needPersist = false;
                            if (SessionManager.getInstance().getUnitSettings().isInWhitelist(userId)) {
                                SessionManager.getInstance().getUnitSettings().getWhitelist().remove(userId);
                                needPersist = true;
                            }
                            if (SessionManager.getInstance().getUnitSettings().isInBlacklist(userId)) {
                                SessionManager.getInstance().getUnitSettings().getBlacklist().remove(userId);

                                // Leaving the blacklist also turns off the user's send status, the
                                // same way as for a master in state zero.
                                reminderScheduler.setSendStatusByMaster(userId, false, DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")));

                                needPersist = true;
                            }
                            if (needPersist)
                                SessionManager.getInstance().persistSettings();
                        }
                        Intent intentInforming = new Intent("net.garvotro.updateUi");
                        intentInforming.putExtra("up_ui_tab_masters", true);
                        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intentInforming);
                    }

                    //support
                    if (response.getSupport().size() > 0) {
                        // Support rows are always saved; notifications and the unread counter
                        // change only after a previous sync and when support is enabled. Example:
                        // with 3 unread and two rows that are neither integer nor default, the
                        // count becomes 5 and the navigation warning is set.
                        supportRepo.saveAll(response.getSupport());
                        if ((AppPreferences.getSyncLastUpdate() > 0) && (FeatureGates.canUseSupport())) {
                            int count = 0;
                            for (UnitSetting element : response.getSupport()) {
                                if (!element.isInteger() && !element.isDefault()) {
                                    NotificationHelper.notifySupport(element);
                                    count++;
                                }
                            }
                            if (count > 0) {
                                AppPreferences.setSupportUnreadMessages(AppPreferences.getSupportUnreadMessages() + count);
                                hasChangesBreaking = true;
                            }
                            // This Support broadcast goes out whenever the condition above holds,
                            // even when no row was counted.
                            Intent intentInforming = new Intent("net.garvotro.updateUi.Support");
                            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intentInforming);
                        }

                    }

                    /* notes (reviews) */
                    if (response.getNotes().size() > 0) {
                        // Note notifications are raised only after a previous sync, and only for
                        // notes whose label is in the tags list. reviewRepo.findId runs before
                        // saveAll, so it reflects what was stored before this response.
                        if (AppPreferences.getSyncLastUpdate() > 0) {
                            List<String> ids = SessionManager.getInstance().getUnitSettings().getTags();
                            for (NoteRecord element : response.getNotes()) {
                                // A non-null id with an open note gets the "new" text. Otherwise
                                // isDone picks delete or change. The notes are saved after this
                                // loop on every sync.
                                Long id = reviewRepo.findId(element);
                                if ((ids.contains(element.getLabel())) && (FeatureGates.canEditMasterProfile())) {
                                    if ((id != null) && (!element.isDone()))
                                        NotificationHelper.notifyMaster(element, App.getAppContext().getResources().getString(R.string.notification_review_new));
                                    else
                                        NotificationHelper.notifyMaster(element, (element.isDone() ? App.getAppContext().getResources().getString(R.string.notification_review_delete) : App.getAppContext().getResources().getString(R.string.notification_review_change)));
                                }
                            }
                        }
                        reviewRepo.saveAll(response.getNotes());
                    }
                    /* clients */
                    if (response.getClients().size() > 0) {
                        // Clients with a positive flag are pinned only on incremental syncs; on
                        // the first sync setPinned is never called.
                        if (AppPreferences.getSyncLastUpdate() > 0) {
                            for (ClientProfile element : response.getClients())
                                if (element.getFlag() > 0)
                                    element.setPinned(true);
                        }
                        itemRepo.saveAll(response.getClients());
                        itemCache.addAll(response.getClients());
                    }
                    /* comments */
                    if (response.getComments().size() > 0)
                        commentRepo.saveAll(response.getComments());
                    /* services */
                    if (response.getServices().size() > 0) {
                        // Same rule as for clients: a positive flag marks the service selected
                        // only when a positive last-sync time is stored.
                        if (AppPreferences.getSyncLastUpdate() > 0) {
                            for (MeasureItem element : response.getServices())
                                if (element.getFlagged() > 0)
                                    element.setSelected(true);
                        }
                        scheduleRepo.saveAll(response.getServices());
                        scheduleCache.addAll(response.getServices());
                    }
                    /* tags */
                    if (response.getTags().size() > 0) {
                        // Any tag in the response sets the navigation warning, even when nothing
                        // else changed.
                        tagRepo.saveAll(response.getTags());
                        tagCache.addAll(response.getTags());
                        hasChangesBreaking = true;
                    }
                    /* specialSchedules */
                    if (response.getSpecialSchedules().size() > 0) {
                        specialRepo.saveAll(response.getSpecialSchedules());

                        Intent intentInforming = new Intent("net.garvotro.updateUi");
                        intentInforming.putExtra("up_ui_special_schedule", true);
                        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intentInforming);
                    }
                    /* days */
                    if (response.getDays().size() > 0) {
                        // Days and tabs have no typed cache here; the matching part of EntityCache
                        // is cleared after saving instead.
                        dayRepo.saveAll(response.getDays());
                        EntityCache.getInstance().clearItems();
                    }
                    /* tabs */
                    if (response.getTabs().size() > 0) {
                        tabRepo.saveAll(response.getTabs());
                        EntityCache.getInstance().clearTasks();
                    }
                    /* money categories */
                    if (response.getMoneyCategories().size() > 0) {
                        moneyCategoryRepo.saveAll(response.getMoneyCategories());
                        Intent intentInforming = new Intent("net.garvotro.updateUi.MoneyCategories");
                        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intentInforming);
                    }
                    /* settings */
                    if (response.getSettings().size() > 0)
                        settingRepo.saveAll(response.getSettings());
                    /* events */
                    if (response.getEvents().size() > 0) {
                        // On an incremental sync each event is inserted one at a time, so that
                        // notifications and device reminders can follow from each insert result.
                        // On the first sync all events are saved at once with no notifications.
                        // Reminder lists are built afterwards for every event either way.
                        List<Transaction> reminderItems;
                        List<Reminder> reminders;
                        boolean needStatusRefresh;
                        if (AppPreferences.getSyncLastUpdate() > 0) {
                            String eventText;
                            List<String> ids = SessionManager.getInstance().getUnitSettings().getTags();
                            List<String> removeIds = new ArrayList<>();
                            needStatusRefresh = false;
                            for (ItemRecord element : response.getEvents()) {
                                // A positive quantity flags the event, as the pinned and selected
                                // flags do for the other types.
                                if (element.getQuantity() > 0)
                                    element.setFlagged(true);

                                // currentMaster is looked up again for every event, so it never
                                // carries over from the previous one. Calendar sync runs only for
                                // a known master that allows it, and keeps the stored created time
                                // when the event already exists.
                                currentMaster = masterCache.getMastersById().get(element.getOwnerId());
                                if ((currentMaster != null) && (AppUtils.canSyncCalendar(currentMaster))) {
                                    currentDetail = eventRepo.findById(element.getId());
                                    if (currentDetail != null)
                                        element.setCreated(currentDetail.getCreated());
                                    AppUtils.syncCalendarEvent(currentMaster, element, itemCache);
                                }
                                // A null id puts the event on removeIds, and its reminders in both
                                // reminder stores are deleted after the loop.
                                Long id = eventRepo.insertEvent(element);
                                if (id == null) {
                                    removeIds.add(element.getId());
                                } else {
                                    // mode 1 is an online booking
                                    if ((currentMaster != null) && (element.getMode() == 1) && (currentMaster.getLocation().isCalendarSync()) && (SessionManager.getInstance().getUnitSettings().isInBlacklist(element.getOwnerId())) && (FeatureGates.canSeeClientContacts())) {
                                        // An online booking gets one device reminder built from
                                        // this fixed setting when its owner is calendar-synced and
                                        // blacklisted and contacts are visible. A status refresh
                                        // is then requested, and a notification is raised if the
                                        // owner is in the tags list.
                                        ReminderSetting sett = new ReminderSetting(2, -1500000);
                                        String text = ReminderFormatter.buildReminderText(sett, element);
                                        Transaction item = new Transaction(element, sett, true, text);
                                        reminderScheduler.insert(item);
                                        needStatusRefresh = true;
                                        if (ids.contains(element.getOwnerId()))
                                            NotificationHelper.notifyGeneric(ReminderFormatter.buildNotificationTitle(sett), text);
                                    }

                                }
                                // Event notifications need the owner in the tags list and a
                                // non-empty title, and the title is looked up as a client id in
                                // itemCache for the shown name. A stored event of type one counts
                                // as new. Otherwise the text is cancel, delete or change, with
                                // online wording for mode 1 cancels.
                                if ((ids.contains(element.getOwnerId())) && (!element.isTitleEmpty()))
                                    if ((id != null) && (element.isTypeOne())) {
                                        eventText = ((element.getMode() == 1) ? App.getAppContext().getResources().getString(R.string.notification_event_online_new) : App.getAppContext().getResources().getString(R.string.string_new_event));
                                        NotificationHelper.notifyEvent(element, eventText, itemCache.getClientsById().get(element.getTitle()).getFullName());
                                    } else {
                                        if ((element.getMode() == 1) && (element.isTypeTwo()))
                                            eventText = App.getAppContext().getResources().getString(R.string.notification_event_online_cancel);
                                        else if (element.isTypeTwo())
                                            eventText = App.getAppContext().getResources().getString(R.string.string_event_canceled);
                                        else if (element.isTypeZero())
                                            eventText = App.getAppContext().getResources().getString(R.string.notification_event_delete);
                                        else
                                            eventText = App.getAppContext().getResources().getString(R.string.notification_event_change);

                                        NotificationHelper.notifyEvent(element, eventText, itemCache.getClientsById().get(element.getTitle()).getFullName());
                                    }
                            }
                            // Ids whose insert returned null are removed from eventReminderRepo
                            // and reminderScheduler in one call each.
                            if (removeIds.size() > 0) {
                                eventReminderRepo.deleteEvents(removeIds);
                                reminderScheduler.deleteByEventIds(removeIds);
                            }
                        } else {
                            // First sync: a bulk save with no per-event insert results, so there
                            // are no removals and no notifications.
                            eventRepo.saveAll(response.getEvents());
                            needStatusRefresh = false;
                        }
                        reminders = new ArrayList<>();
                        reminderItems = new ArrayList<>();
                        // Reminders are built for each event of type one that has extras and that
                        // the session can edit. The items count as device items when the owner is
                        // blacklisted, and then a status refresh is needed too.
                        for (ItemRecord element : response.getEvents()) {
                            if (!element.getExtras().isEmpty())
                                if (element.isTypeOne())
                                    if (SessionManager.getInstance().canEdit(element)) {
                                        List<Reminder> itemReminders = ReminderFormatter.buildReminderList(element);
                                        if (itemReminders.size() > 0) {
                                            reminders.addAll(itemReminders);
                                            boolean forDevice = SessionManager.getInstance().getUnitSettings().isInBlacklist(element.getOwnerId());
                                            List<Transaction> rels = ReminderFormatter.buildReminderItems(element, itemReminders, forDevice);
                                            if (rels.size() > 0) {
                                                reminderItems.addAll(rels);
                                                if (forDevice)
                                                    needStatusRefresh = true;
                                            }
                                        }
                                    }

                        }
                        // Alarms are rescheduled from the current time, but only after new
                        // reminders are saved.
                        if (reminders.size() > 0) {
                            eventReminderRepo.saveAll(reminders);
                            AlarmScheduler.scheduleNotifications(System.currentTimeMillis());
                        }
                        if (reminderItems.size() > 0)
                            reminderScheduler.saveAll(reminderItems);
                        if (needStatusRefresh)
                            ReminderFormatter.refreshStatus();
                        Intent intentInforming = new Intent("net.garvotro.updateUi");
                        intentInforming.putExtra("up_ui_events", true);
                        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intentInforming);
                        WidgetUpdater.markWidgetsDirty();
                        WidgetUpdater.sendWidgetUpdates();
                    }

                    // Only the lists captured in the snapshot before the request are passed here.
                    // specialRepo and reviewRepo use clearChanged instead of markSynced.
                    itemRepo.markSynced(syncSnapshot.getClients());
                    commentRepo.markSynced(syncSnapshot.getComments());
                    scheduleRepo.markSynced(syncSnapshot.getServices());
                    eventRepo.markSynced(syncSnapshot.getEvents());
                    dayRepo.markSynced(syncSnapshot.getDays());
                    tabRepo.markSynced(syncSnapshot.getTabs());
                    supportRepo.markSynced(syncSnapshot.getSupport());
                    moneyCategoryRepo.markSynced(syncSnapshot.getMoneyCategories());
                    settingRepo.markSynced(syncSnapshot.getSettings());
                    masterRepo.markSynced(syncSnapshot.getMasters());
                    specialRepo.clearChanged(syncSnapshot.getSpecialSchedules());
                    reviewRepo.clearChanged(syncSnapshot.getReviews());
                    tagRepo.markSynced(syncSnapshot.getTags());
                    // The rows the server sent are stored now: new ids must follow them.
                    for (TableStorage<?> repo : new TableStorage<?>[]{itemRepo, commentRepo, scheduleRepo, eventRepo, dayRepo, tabRepo, masterRepo, specialRepo, reviewRepo, tagRepo, eventReminderRepo, reminderScheduler, settingRepo, supportRepo, moneyCategoryRepo})
                        repo.loadCounter();

                    // Saved last, after every store is written. The positive checks above
                    // therefore read the value from before this response, and later syncs send
                    // this time and take the incremental paths.
                    AppPreferences.setSyncLastUpdate(response.getSyncTime());
                    AppPreferences.setSyncLastUpdateTime(DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")));

                    // the server reports a newer app version than this build
                    if (287 < response.getVersion()) {
                        AppPreferences.setNeedUpdateApp(true);
                        hasChangesBreaking = true;
                    }
                    Intent intentInforming = new Intent("net.garvotro.updateUi");
                    intentInforming.putExtra("up_ui_sync_db_finish", true);
                    intentInforming.putExtra("up_ui_navigation_warn", hasChangesBreaking);
                    LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intentInforming);
                } else if (response.getStatus() == -100) {
                    Intent intentInforming = new Intent("net.garvotro.updateUi");
                    intentInforming.putExtra("up_ui_sync_db_error", true);
                    LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intentInforming);
                } else {
                    Intent intentInforming = new Intent("net.garvotro.updateUi");
                    intentInforming.putExtra("up_ui_sync_db_error", true);
                    LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intentInforming);
                }
                // Reached on success and on every status except -1. So the need-sync preference is
                // cleared even after an error broadcast, as long as the user is logged in.
                syncing = false;
                if (AppPreferences.isLoggedIn()) {
                    AppPreferences.setNeedSyncData(false);
                    runNextPending();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Transport and snapshot errors clear the flag and start the next queued intent
                // before the error broadcast. Unlike the success path, the need-sync preference is
                // left unchanged.
                AppUtils.logError(throwable);
                syncing = false;
                if (AppPreferences.isLoggedIn()) {
                    runNextPending();
                    Intent intentInforming = new Intent("net.garvotro.updateUi");
                    intentInforming.putExtra("up_ui_sync_db_error", true);
                    LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intentInforming);
                }
            }
        });
    }

    /**
     * Uploads every image that uploadRepo emits, with one synchronous execute() per image. A queue
     * entry is deleted once the server reports success.
     */
    private void uploadFiles() {
        Observable<List<TypedImage>> request = uploadRepo.observeImages();
        subscriber.subscribe(request, new Action1<List<TypedImage>>() {
            @Override
            public void call(List<TypedImage> list) {
                RequestBody requestAccessToken;
                RequestBody requestType;
                MultipartBody.Part requestPart;
                boolean allSync = true;
                for (TypedImage current : list) {
                    // The file path comes from PhotoManager by type and image id. The image id is
                    // also the multipart file name, and the type and the user token go as their
                    // own parts.
                    String path = PhotoManager.getInstance().getImagePath(current.getType(), current.getImgId());
                    requestPart = MultipartBody.Part.createFormData("uploaded_file", current.getImgId(), RequestBody.create(MediaType.parse("multipart/form-data"), new File(path)));
                    requestAccessToken = RequestBody.create(MediaType.parse("multipart/form-data"), AppPreferences.getUserToken());
                    requestType = RequestBody.create(MediaType.parse("multipart/form-data"), current.getType());
                    try {
                        Response<ApiResponse> response = syncApi.upload(requestAccessToken, requestType, requestPart).execute();
                        if (response.body().isSuccess())
                            uploadRepo.delete(current);
                        else
                            allSync = false;
                    } catch (FileNotFoundException ex) {
                        // A missing file surfaces as FileNotFoundException when the body is
                        // written. The entry is then deleted without clearing allSync, since it
                        // can never be uploaded.
                        uploadRepo.delete(current);
                    } catch (Exception e) {
                        // Any other failure keeps the entry for a later run and stops
                        // needSyncImages from being cleared.
                        AppUtils.logError(e);
                        allSync = false;
                    }
                }
                uploading = false;
                if (AppPreferences.isLoggedIn()) {
                    // allSync stays true for an empty list, so the images preference is also
                    // cleared when nothing was queued.
                    if (allSync)
                        AppPreferences.setNeedSyncImages(false);
                    runNextPending();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error from the image query clears the upload flag and, when logged in, moves
                // on to the queue. The images preference is left as it was.
                AppUtils.logError(throwable);
                uploading = false;
                if (AppPreferences.isLoggedIn())
                    runNextPending();
            }
        });
    }
}
