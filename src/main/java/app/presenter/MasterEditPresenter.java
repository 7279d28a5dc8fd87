/*
 * Backs the screen that edits one master record. The constructor clones the stored Order, or
 * starts a blank one, and copies that master's services out of the item cache. It also records the
 * master's whitelist, tags and blacklist membership and fills the view. The view's callbacks
 * change the clone and set change flags. save() writes the settings flags, validates phone and
 * name, normalizes the schedule and writes the master and services through the DAOs and
 * repositories. When images changed, it writes them to files on a background thread and queues
 * them for upload. hasChanges, deleteMaster and deleteChildAccount work on the same shared copy
 * and flags.
 */
package app.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.inject.Inject;

import rx.functions.Action1;
import app.data.EventDao;
import app.data.ImageUploadDao;
import app.data.MasterDao;
import app.data.RemindersDao;
import app.data.ReviewsDao;
import app.data.SentSmsDao;
import app.data.ServicesDao;
import listener.VoidCallback;
import app.model.MeasureItem;
import app.model.Order;
import app.model.TypedImage;
import api.ApiService;
import api.RequestExecutor;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import app.db.provider.ClientRepository;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import requests.MasterRequest;
import responses.ApiResponse;
import hirondelle.date4j.DateTime;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import app.util.TimeFormatter;
import app.util.WidgetUpdater;
import view.MasterEditView;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.ServicesProfileDialog;
import net.garvotro.modules.OnlineMasterModulePortfolio;
import net.garvotro.modules.RemindersCenterModule;
import net.garvotro.units.ImageLoadTask;

/**
 * Edits go to the working copy `master`; `originalMaster` is the repository object, and comparing
 * the two in save() and hasChanges() decides what gets written. The injected fields are filled by
 * the app component in the constructor, so none of them can be used before that call.
 */
public class MasterEditPresenter  {

    @Inject
    ApiService apiService;
    @Inject
    ClientRepository clientRepository;
    @Inject
    RequestExecutor requestExecutor;
    @Inject
    MasterRepository masterRepository;
    @Inject
    MasterDao masterDao;
    @Inject
    ReviewsDao reviewsDao;
    @Inject
    ServicesDao servicesDao;
    @Inject
    RemindersDao remindersDao;
    @Inject
    EventDao eventDao;
    @Inject
    ImageUploadDao imageUploadDao;
    @Inject
    ItemCache itemCache;
    @Inject
    SentSmsDao sentSmsDao;

    /**
     * Set by setPhoto and cleared by resetPhoto. In save() it counts toward imagesChanged, so the
     * avatar bitmap is written and queued for upload.
     */
    private boolean photoChanged = false;
    /**
     * Becomes true only when a pinned master's avatar is reloaded from the network and a bitmap
     * arrives; it is read back through isPhotoUploaded().
     */
    private boolean photoUploaded = false;
    /**
     * The avatar chosen by the user. It stays in memory, takes priority in bindPhoto, and is
     * written to a file at quality 85 only when save() runs its image task.
     */
    private Bitmap photo;

    private MasterEditView view;
    /**
     * The libphonenumber singleton, used for region calling codes in bindPhone and for validating
     * and E.164 formatting in save().
     */
    private PhoneNumberUtil phoneFormatter = PhoneNumberUtil.getInstance();
    /**
     * Order matters: at save the task at index i is stored under buildImageKey(id, i), so the list
     * position decides each portfolio file name.
     */
    private List<ImageLoadTask> portfolioTasks = new ArrayList<>();
    private OnlineMasterModulePortfolio portfolioView;
    private Order master;
    private boolean portfolioChanged = false;
    /**
     * Clones of this master's cached services. Only the ones that carry revisions are saved by
     * saveServices.
     */
    private List<MeasureItem> services = new ArrayList<>();
    /**
     * Services added in this session. saveServices saves every one of them, whether or not it has
     * revisions.
     */
    private List<MeasureItem> newServices = new ArrayList<>();
    /**
     * Filled by saveServices with saved items that have a non-null source and are not idle. The
     * background image task writes their bitmaps.
     */
    private List<MeasureItem> servicesWithImages = new ArrayList<>();
    private boolean servicesChanged = false;
    private boolean servicesImagesChanged = false;
    /**
     * The "+<calling code>" prefix that bindPhone fills in. save() and hasChanges() treat a phone
     * equal to it as empty, so an untouched prefix stores an empty address.
     */
    private String autoPhone = "";
    private ServicesProfileDialog dialog = null;
    /**
     * Snapshots of whitelist, tags and blacklist membership taken in the constructor. save() and
     * hasChanges() compare the view's toggles against them, so only real toggles touch the
     * settings.
     */
    private boolean initialFlagOne = false;
    private boolean initialFlagTwo = false;
    private boolean initialFlagThree = false;
    private Order originalMaster;
    /**
     * Set by markExtraChanged, including after a child account is removed. It makes hasChanges()
     * true and, in save()'s unchanged-master branch, triggers a reminder settings refresh.
     */
    private boolean extraChanged = false;

    /**
     * The view must be ready to take setters here, because bindMaster() runs at the end of
     * construction.
     */
    public MasterEditPresenter(MasterEditView view, Intent intent) {
        App.getComponent().inject(this);
        this.view = view;
        String masterGid = intent.getStringExtra("masterEntityId");
        // An id that is missing or not in the repository leaves originalMaster null, which save()
        // treats as creating a new master.
        if (masterGid != null && masterRepository.getMastersById().containsKey(masterGid)) {
            originalMaster = masterRepository.getMastersById().get(masterGid);
            // Editing a clone keeps the repository object unchanged until save() decides to write,
            // and lets matches() detect edits.
            master = originalMaster.clone();
        } else {
            // A blank Order stands in for a new master; the services loop below still runs if it
            // reports a non-null id.
            master = new Order("");
        }
        // copy the services that belong to this master
        if (master.getId() != null) {
            for (MeasureItem item : itemCache.getItems()) {
                if (item.getLabel().equals(master.getId())) {
                    // The cache item's revision is reset before cloning, so each clone starts with
                    // no revisions and saveServices only saves the ones edited in this session.
                    item.resetRevision();
                    services.add(item.clone());
                }
            }
        }
        // These three snapshots must be taken before bindMaster(), which shows the same three
        // values in the view.
        initialFlagOne = SessionManager.getInstance().getUnitSettings().isInWhitelist(master.getId());
        initialFlagTwo = SessionManager.getInstance().getUnitSettings().isInTags(master.getId());
        initialFlagThree = SessionManager.getInstance().getUnitSettings().isInBlacklist(master.getId());
        bindMaster();
    }

    /**
     * Does nothing unless markServicesChanged() was called. save() calls it after the master is
     * inserted, so services with an empty label can take the master's id at that point.
     */
    private void saveServices() {
        if (servicesChanged) {
            List<MeasureItem> toSave = new ArrayList<>();
            for (int i = 0; i < services.size(); i++) {
                MeasureItem item = services.get(i);
                if (item.getLabel().isEmpty()) {
                    item.setLabel(master.getId());
                }
                // Existing services are skipped unless they carry a revision, for example from
                // reorderServices or an edit.
                if (item.hasRevisions()) {
                    toSave.add(item);
                }
            }
            for (MeasureItem item: newServices) {
                if (item.getLabel().isEmpty()) {
                    item.setLabel(master.getId());
                }
                toSave.add(item);
            }
            // All selected items are written in one call before their revisions are reset and they
            // are put back into the shared cache.
            servicesDao.saveAll(toSave);
            for (MeasureItem item: toSave) {
                item.resetRevision();
                itemCache.add(item);
                // A non-idle item with a source path still needs its image written. Setting
                // servicesImagesChanged here matters because save() reads it right after this
                // method when it computes imagesChanged.
                if (!item.isIdle() && item.getSource() != null) {
                    servicesImagesChanged = true;
                    servicesWithImages.add(item);
                }
            }
            // Re-sorts the cache after the saved items have been added to it.
            itemCache.sortItems();
        }
    }

    /**
     * Fills every field of the view from the working copy and the settings lists. Access
     * restrictions are applied last, after all values are in place.
     */
    private void bindMaster() {
        view.setName(master.getCustomerId());
        view.setCountry((new Locale("", master.getLocation().getLastName())).getDisplayCountry());
        view.setCurrency(master.getLocation().getCurrency());
        view.setAutoSendSmsEnabled(SessionManager.getInstance().getUnitSettings().isInWhitelist(master.getId()));
        view.setReceiveNotifications(SessionManager.getInstance().getUnitSettings().isInTags(master.getId()));
        view.setManuallySendReminders(SessionManager.getInstance().getUnitSettings().isInBlacklist(master.getId()));
        bindPhoto();
        bindPhone();
        bindLocation();
        bindPayment();
        view.applyAccessRestrictions();
    }

    /**
     * Looks for the avatar in three places in turn: the in-memory photo, the cached file on
     * storage, then the network. When master.isDone() is false the avatar is cleared.
     */
    private void bindPhoto() {
        if (master.isDone()) {
            if (photo != null) {
                view.setAvatar(photo);
            } else {
                if (AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {
                    PhotoManager photoManager = PhotoManager.getInstance();
                    String imagePath = photoManager.getImagePath("masters", master.getId());
                    // When the file exists, a sampled copy is shown at once. A pinned master
                    // online is then reloaded from the network as well.
                    if (new File(imagePath).exists()) {
                        Bitmap bitmap = photoManager.loadCachedSampled("masters", master.getId(), 0);
                        if (bitmap != null) {
                            view.setAvatar(bitmap);
                        }
                        if (master.isPinned() && AppUtils.isNetworkAvailable()) {
                            photoManager.loadIntoWithProgress("masters", master.getId(), 2, view.getProgressBar(),
                                new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        view.setAvatar(bitmap);
                                        photoUploaded = true;
                                    }
                                    // Pinned is cleared on both copies whether or not a bitmap
                                    // came back. The original is persisted, so the reload is not
                                    // repeated on the next open.
                                    master.setPinned(false);
                                    if (originalMaster != null) {
                                        originalMaster.setPinned(false);
                                        masterDao.insert(originalMaster);
                                    }
                                }
                            });
                        }
                    } else {
                        // With no local file, the avatar is cleared and then loaded from the
                        // network. The fallback callback runs when no image can be loaded.
                        if (AppUtils.isNetworkAvailable()) {
                            view.setAvatar(null);
                            photoManager.loadIntoWithFallback("masters", master.getId(), 2, view.getProgressBar(),
                                new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        view.setAvatar(bitmap);
                                    }
                                }
                            }, new VoidCallback() {
                                @Override
                                public void call() {
                                    // The photo is cleared on both copies. The original also gets
                                    // a revision and is persisted, so the missing photo is
                                    // recorded.
                                    master.clearPhoto();
                                    if (originalMaster != null) {
                                        originalMaster.clearPhoto();
                                        originalMaster.incrementRevision();
                                        masterDao.insert(originalMaster);
                                    }
                                }
                            });
                        } else {
                            view.setAvatar(null);
                        }
                    }
                }
            }
        } else {
            view.setAvatar(null);
        }
    }

    /**
     * Shows the location's email as the child account, which deleteChildAccount later clears.
     */
    private void bindLocation() {
        view.setMasterChildAccount(master.getLocation().getEmail());
    }

    private void bindPayment() {
        String mMessage = App.getAppContext().getResources().getString(R.string.pay_test_period);
        // The default message (R.string.pay_test_period) is replaced by "paid to" plus the
        // formatted due date unless isDueNever() is true.
        if (!master.isDueNever()) {
            mMessage = App.getAppContext().getResources().getString(R.string.pay_profile_paid_to) +
                " " + TimeFormatter.formatDate(master.getDueDateRaw());
        }
        view.setDatePaid(mMessage);
    }

    /**
     * Text already in the view wins, then the stored address, then a country prefix. For example,
     * a location whose last name holds region "DE" gets "+49", which is stored in autoPhone, and
     * the field is focused.
     */
    private void bindPhone() {
        String phone = view.getPhone();
        if (phone.isEmpty()) {
            phone = master.getAddress();
        }
        boolean isFocused = false;
        if (phone.isEmpty()) {
            phone = "+" + phoneFormatter.getCountryCodeForRegion(master.getLocation().getLastName());
            autoPhone = phone;
            isFocused = true;
        }
        // master.isPaid() is passed along with the number every time the phone is set in the view.
        view.setPhone(phone, master.isPaid());
        if (isFocused) {
            view.focusPhoneField();
        }
    }

    /**
     * Stores the order's location name and last name as the unit settings' name and country and
     * persists them. It then copies both values into every master in the repository, giving each a
     * new revision and inserting it.
     */
    private void propagateProfile(Order order) {
        SessionManager.getInstance().getUnitSettings().setName(order.getLocation().getName());
        SessionManager.getInstance().getUnitSettings().setCountry(order.getLocation().getLastName());
        SessionManager.getInstance().persistSettings();
        if (!masterRepository.isEmpty()) {
            for (Order other: masterRepository.getAll()) {
                other.getLocation().setName(order.getLocation().getName());
                other.getLocation().setLastName(order.getLocation().getLastName());
                other.serialize();
                other.incrementRevision();
                masterDao.insert(other);
            }
        }
    }

    /**
     * Counts the reviews stored for this master's id.
     */
    public int getPendingCount() {
        return reviewsDao.countByMaster(master.getId());
    }

    public boolean isPhotoUploaded() {
        return photoUploaded;
    }

    /**
     * Delegates to the repository's isSingleMaster().
     */
    public boolean isMasterListLocked() {
        return masterRepository.isSingleMaster();
    }

    /**
     * Steps run in order: settings flags, the edit-permission gate, phone checks, name check,
     * schedule cleanup, the database write branch, then the image task. An early return after the
     * flags still leaves the flag changes persisted.
     */
    public void save() {
        boolean imagesChanged = false;
        // For a master in state zero the three membership flags are left alone, and later the
        // screen closes without writing the master.
        boolean isDeleted = master.isStateZero();
        if (!isDeleted) {
            // update local flags
            boolean currentFlagOne = view.isAutoSendSmsEnabled();
            boolean currentFlagTwo = view.isReceiveNotificationsEnabled();
            boolean currentFlagThree = view.isManuallySendReminders();
            // Without permission to see client contacts, flags one and three count as off, so an
            // existing whitelist or blacklist entry for this master is removed.
            if (!FeatureGates.canSeeClientContacts()) {
                currentFlagOne = false;
                currentFlagThree = false;
            }
            if (currentFlagOne != initialFlagOne) {
                // A master without an id is inserted first, before its id is used as a settings
                // list entry.
                if (master.getId() == null) {
                    masterDao.insert(master);
                }
                if (currentFlagOne) {
                    // Adds the id only if it is missing and persists only when the list changed,
                    // so repeated saves add no duplicates. The tags and blacklist blocks below
                    // follow the same rule.
                    if (!SessionManager.getInstance().getUnitSettings().getWhitelist().contains(master.getId())) {
                        SessionManager.getInstance().getUnitSettings().getWhitelist().add(master.getId());
                        SessionManager.getInstance().persistSettings();
                    }
                } else {
                    if (SessionManager.getInstance().getUnitSettings().getWhitelist().contains(master.getId())) {
                        SessionManager.getInstance().getUnitSettings().getWhitelist().remove(master.getId());
                        SessionManager.getInstance().persistSettings();
                    }
                }
            }
            if (currentFlagTwo != initialFlagTwo) {
                if (master.getId() == null) {
                    masterDao.insert(master);
                }
                if (currentFlagTwo) {
                    if (!SessionManager.getInstance().getUnitSettings().getTags().contains(master.getId())) {
                        SessionManager.getInstance().getUnitSettings().getTags().add(master.getId());
                        SessionManager.getInstance().persistSettings();
                    }
                } else {
                    if (SessionManager.getInstance().getUnitSettings().getTags().contains(master.getId())) {
                        SessionManager.getInstance().getUnitSettings().getTags().remove(master.getId());
                        SessionManager.getInstance().persistSettings();
                    }
                }
            }
            // Flag three also updates reminder send status for an existing master, stamped with
            // the current time as UTC epoch milliseconds. A master without an id is only inserted
            // here.
            if (currentFlagThree != initialFlagThree) {
                if (master.getId() == null) {
                    masterDao.insert(master);
                } else {
                    Long timeStamp = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
                    remindersDao.setSendStatusByMaster(master.getId(), currentFlagThree, timeStamp);

                }
                if (currentFlagThree) {
                    if (!SessionManager.getInstance().getUnitSettings().getBlacklist().contains(master.getId())) {
                        SessionManager.getInstance().getUnitSettings().getBlacklist().add(master.getId());
                        SessionManager.getInstance().persistSettings();
                    }
                } else {
                    if (SessionManager.getInstance().getUnitSettings().getBlacklist().contains(master.getId())) {
                        SessionManager.getInstance().getUnitSettings().getBlacklist().remove(master.getId());
                        SessionManager.getInstance().persistSettings();
                    }
                }
            }
        }

        // Placed after the flag block, so users who may not edit the profile can still change
        // those three settings; everything below is skipped for them.
        if (!FeatureGates.canEditMasterProfile()) {
            view.closeScreen();
            return;
        }

        String name = view.getName();
        String enteredPhone = view.getPhone();
        // When stripping changes the number, the cleaned value is shown in the field before
        // validation.
        String phone = AppUtils.stripNonPhoneChars(enteredPhone);
        if (!phone.equals(enteredPhone)) {
            view.setPhone(phone, master.isPaid());
        }
        // An empty phone, or one equal to the auto prefix, clears the address. Otherwise the
        // validation status decides what happens.
        if (!phone.isEmpty() && !phone.equals(autoPhone)) {
            int valid = AppUtils.validatePhoneStatus(phone, phoneFormatter);
            // Any status other than 1 stops the save and keeps the screen open. Status 4 puts the
            // E.164 form in the field and shows a notice, so a second save goes through; every
            // other status focuses the field with an error.
            if (valid != 1) {
                if (valid == 4) {
                    view.setPhone(AppUtils.formatPhoneE164(phone, phoneFormatter), master.isPaid());
                    view.showMessage(R.string.error_phone_number_formatted);
                } else {
                    view.focusPhoneField();
                    view.showMessage(R.string.error_wrong_phone_number);
                }
                return;
            }
            else {
                master.setAddress(phone);
            }
        } else {
            master.setAddress("");
        }

        // An empty name saves nothing past this point and shows the registration_no_name message.
        if (!name.isEmpty()) {
            // save portfolio changes
            if (portfolioChanged) {
                // The quantity is synced to the current number of portfolio tasks, which
                // addPortfolioItem and removePortfolioItems also maintain.
                master.setQuantity(portfolioTasks.size());
            }
            // normalize schedule
            if (originalMaster == null || !originalMaster.getSchedule().equals(master.getSchedule())) {
                try {
                    // Removes each day's excluded range whose start is not below its end, for
                    // example s=600, e=600.
                    if (master.getSchedule().excludedRanges.size() > 0) {
                        Iterator<Map.Entry<Integer, Map<String, Integer>>> iterator = master.getSchedule().excludedRanges.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, Map<String, Integer>> entry = iterator.next();
                            if (entry.getValue().get("s") >= entry.getValue().get("e")) {
                                iterator.remove();
                            }
                        }
                    }
                    // For each day, the excludedRanges entry and the extra ranges are merged into
                    // non-overlapping ranges. The first goes back to excludedRanges and the rest
                    // to extra ranges. For example, excluded 540–720 and extras [700–900,
                    // 1000–1100] become excluded 540–900 and extras [1000–1100].
                    if (master.getSchedule().getExtraRanges().size() > 0) {
                        // A fresh map replaces the extra ranges. A day whose ranges collapse into
                        // one gets no entry here, and a day with only an excludedRanges entry is
                        // not touched.
                        HashMap<Integer, ArrayList<Map<String,Integer>>> ranges = new HashMap<>();
                        for (Map.Entry<Integer, ArrayList<Map<String,Integer>>> entry : master.getSchedule().getExtraRanges().entrySet()) {
                            int key = entry.getKey();
                            // Copying avoids inserting into and sorting the schedule's own list.
                            ArrayList<Map<String,Integer>> rangesPerDay = new ArrayList<>(entry.getValue());
                            ArrayList<Map<String,Integer>> cleanRangesPerDay = new ArrayList<>();

                            if (master.getSchedule().excludedRanges.containsKey(key)) {
                                rangesPerDay.add(0, master.getSchedule().excludedRanges.get(key));
                            }

                            // Merge all intervals that overlap
                            Collections.sort(rangesPerDay, new Comparator<Map<String,Integer>>() {
                                @Override
                                public int compare(Map<String,Integer> t0, Map<String,Integer> t1) {
                                    // Sorted by start, so each range only needs to be merged into
                                    // or appended after the ones already collected.
                                    return t0.get("s").compareTo(t1.get("s"));
                                }
                            });
                            for (Map<String,Integer> rangePerDay: rangesPerDay) {
                                if (rangePerDay.get("s") < rangePerDay.get("e")) {
                                    boolean isOverlapFound = false;
                                    for (Map<String,Integer> cleanRangePerDay: cleanRangesPerDay) {
                                        // The test uses <= and >=, so ranges that only touch are
                                        // merged too: 540–720 and 720–800 become 540–800.
                                        if (rangePerDay.get("s") <= cleanRangePerDay.get("e") && rangePerDay.get("e") >= cleanRangePerDay.get("s")) {
                                            if (rangePerDay.get("s") < cleanRangePerDay.get("s")) {
                                                cleanRangePerDay.put("s", rangePerDay.get("s"));
                                            }
                                            if (rangePerDay.get("e") > cleanRangePerDay.get("e")) {
                                                cleanRangePerDay.put("e", rangePerDay.get("e"));
                                            }
                                            isOverlapFound = true;
                                        }
                                    }
                                    if (!isOverlapFound) {
                                        // Each range is copied because later merges rewrite "s"
                                        // and "e" in place, and the source map may be the day's
                                        // excludedRanges entry.
                                        cleanRangesPerDay.add(new HashMap<>(rangePerDay));
                                    }
                                }
                            }

                            // Move first range entry into normal key, remaining entries into range map
                            if (cleanRangesPerDay.size() > 0) {
                                // When no valid range is left, this put is skipped and the day's
                                // existing excludedRanges entry, if any, stays as it was.
                                master.getSchedule().excludedRanges.put(key, cleanRangesPerDay.remove(0));
                            }
                            if (cleanRangesPerDay.size() > 0) {
                                ranges.put(key, cleanRangesPerDay);
                            }
                        }
                        master.getSchedule().setExtraRanges(ranges);
                    }
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }

            // The name is stored as the customer id, which bindMaster shows as the name.
            // serialize() runs before the matches() comparison below.
            master.setCustomerId(name);
            master.serialize();
            // A master in state zero only closes the screen. imagesChanged stays false, so no
            // image work follows.
            if (master.isStateZero()) {
                view.closeScreen();
            } else {
                // For a new master: give it a revision, insert it, add it to the repository, and
                // only then save services, so empty labels take the new id. The repository is then
                // refreshed.
                if (originalMaster == null) {
                    master.incrementRevision();
                    masterDao.insert(master);
                    masterRepository.add(master);
                    saveServices();
                    masterRepository.refresh();
                    // propagate the settings
                    if (!master.getLocation().getName().equals(SessionManager.getInstance().getUnitSettings().getFirstLocation()) ||
                            !master.getLocation().getLastName().equals(SessionManager.getInstance().getUnitSettings().getCountry2())) {
                        // Runs only when the location name or last name differs from the settings'
                        // first location or country2.
                        propagateProfile(master);
                    }
                    view.finishWithResult();
                    imagesChanged = photoChanged || portfolioChanged || servicesImagesChanged;
                    // With pending image work, the reminder refresh is left to the background
                    // task, which calls applyReminderSettings(true, true, true) when it finishes.
                    if (!imagesChanged) {
                        SessionManager.getInstance().applyReminderSettings(true, false, true);
                    }
                } else {
                    // An edited existing master follows the same write path as a new one. It also
                    // stores visit status when the location changed and refreshes widgets for a
                    // shared master whose schedule or location changed.
                    if (!originalMaster.matches(master)) {
                        master.incrementRevision();
                        masterDao.insert(master);
                        masterRepository.add(master);
                        saveServices();
                        // propagate the settings
                        if (!master.getLocation().getName().equals(SessionManager.getInstance().getUnitSettings().getFirstLocation()) ||
                                !master.getLocation().getLastName().equals(SessionManager.getInstance().getUnitSettings().getCountry2())) {
                            propagateProfile(master);
                        }
                        if (!master.sameLocation(originalMaster)) {
                            ReminderFormatter.storeVisitStatus(master.getId());
                        }
                        view.finishWithResult();
                        imagesChanged = photoChanged || portfolioChanged || servicesImagesChanged;
                        if (!imagesChanged) {
                            SessionManager.getInstance().applyReminderSettings(true, false, true);
                        }
                        if (masterRepository.isShared(master) &&
                            (!originalMaster.getSchedule().isSame(master.getSchedule()) ||
                            !originalMaster.getLocation().sameAs(master.getLocation()))) {
                            // update widget
                            WidgetUpdater.markWidgetsDirty();
                            WidgetUpdater.sendWidgetUpdates();
                        }
                    } else {
                        // When the master record itself is unchanged, only services are saved.
                        // Photo or portfolio changes bump and persist the original, and the screen
                        // closes without finishWithResult.
                        if (servicesChanged) {
                            saveServices();
                        }
                        if (photoChanged || portfolioChanged) {
                            originalMaster.incrementRevision();
                            masterDao.insert(originalMaster);
                        }
                        imagesChanged = photoChanged || portfolioChanged || servicesImagesChanged;
                        if (!imagesChanged && (servicesChanged || extraChanged)) {
                            SessionManager.getInstance().applyReminderSettings(true, false, true);
                        }
                        view.closeScreen();
                    }
                }
            }

            if (imagesChanged) {
                if (AppUtils.isExternalStorageMounted()) {
                    // A master with a null or empty id is inserted so the background task has an
                    // id to name the files.
                    if (master.getId() == null || master.getId().isEmpty()) {
                        masterDao.insert(master);
                    }
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String id = master.getId();
                                PhotoManager pm = PhotoManager.getInstance();
                                if (photoChanged) {
                                    PhotoManager.getInstance().saveBitmap("masters", photo,
                                        id, 85, "");
                                    imageUploadDao.insertImage(new TypedImage("masters", id));
                                }
                                if (portfolioChanged) {
                                    // The original portfolio count (0 for a new master) tells how
                                    // many stored keys existed, so keys beyond the new count can
                                    // be deleted.
                                    int originalCount = 0;
                                    if (originalMaster != null) {
                                        originalCount = originalMaster.getPortfolioCount();
                                    }
                                    // The task list is copied so that changes the UI makes to
                                    // portfolioTasks during this run do not affect the loop.
                                    List<ImageLoadTask> tempTasks = new ArrayList<>(portfolioTasks);
                                    List<String> originalPaths = new ArrayList<>();
                                    for (int i = 0; i < tempTasks.size(); i++) {
                                        ImageLoadTask task = tempTasks.get(i);
                                        String imageName = pm.buildImageKey(id, i);
                                        // A task with no image size is loaded from its path,
                                        // fitted within 1000×1000 and saved at quality 80 under
                                        // its index key. If a file already holds that key, the
                                        // image is written under the "t" suffix and its path is
                                        // recorded.
                                        if (task.getImageSize() == null) {
                                            Bitmap bitmap = pm.loadFitBitmap(task.getPath(), 1000, 1000);
                                            if (!new File(pm.getImagePath("portfolio", imageName)).exists()) {
                                                pm.saveBitmap("portfolio", bitmap, imageName,
                                                    80, "");
                                            } else {
                                                pm.saveBitmap("portfolio", bitmap, imageName,
                                                    80, "t");
                                                originalPaths.add(pm.getImagePath("portfolio", imageName));
                                            }
                                            if (bitmap != null) bitmap.recycle();
                                            imageUploadDao.insertImage(new TypedImage("portfolio",
                                                imageName));
                                        } else {
                                            // A stored image whose path differs from its new key
                                            // is renamed. If the target is still taken by an image
                                            // that has not moved yet, it goes to the "t" name
                                            // instead, so no file still needed is overwritten
                                            // mid-loop.
                                            String currentPath = task.getPath();
                                            String newPath = pm.getImagePath("portfolio", imageName);
                                            if (!currentPath.equals(newPath)) {
                                                if (!new File(newPath).exists()) {
                                                    new File(currentPath).renameTo(new File(newPath));
                                                } else {
                                                    new File(currentPath).renameTo(new File(newPath + "t"));
                                                    originalPaths.add(pm.getImagePath("portfolio", imageName));
                                                }
                                                imageUploadDao.insertImage(new TypedImage("portfolio",
                                                    imageName));
                                            }
                                        }
                                    }
                                    // Second phase: every "t" file is renamed onto its final key.
                                    // For example, deleting A from [A, B] makes B go from key 1 to
                                    // key0+"t" and then to key 0, and key 1 is deleted below,
                                    // because originalCount 2 > 1.
                                    if (originalPaths.size() > 0) {
                                        for (String originalPath: originalPaths) {
                                            new File(originalPath + "t").renameTo(new File(originalPath));
                                        }
                                    }
                                    // remove remaining images for that master in case of deleted previously saved entries
                                    if (originalCount > tempTasks.size()) {
                                        for (int i = tempTasks.size(); i < originalCount; i++) {
                                            String imageName = pm.buildImageKey(id, i);
                                            new File(pm.getImagePath("portfolio", imageName)).delete();
                                            imageUploadDao.delete(new TypedImage("portfolio", imageName));
                                        }
                                    }
                                }
                                // Each service image is fitted within 1000×1000, saved at quality
                                // 80 under the service id and queued for upload. The cached copy's
                                // source is cleared even when loading failed, so it is not picked
                                // up again.
                                if (servicesImagesChanged) {
                                    for (MeasureItem item: servicesWithImages) {
                                        Bitmap bitmap = pm.loadFitBitmap(item.getSource(), 1000, 1000);
                                        if (bitmap != null) {
                                            pm.saveBitmap("services", bitmap, item.getId(),
                                                80, "");
                                            imageUploadDao.insertImage(new TypedImage("services",
                                                item.getId()));
                                            bitmap.recycle();
                                        }
                                        MeasureItem copy = itemCache.getItemsById().get(item.getId());
                                        if (copy != null) {
                                            copy.setSource(null);
                                        }
                                    }
                                }
                                // The photo manager is released and reminder settings refreshed
                                // only after all writes. An exception skips both and is only
                                // logged.
                                PhotoManager.getInstance().release();
                                SessionManager.getInstance().applyReminderSettings(true, true, true);
                            } catch (Exception e ) {
                                AppUtils.logError(e);
                            }
                        }
                    });
                } else {
                    // Storage is not mounted, so images are dropped with a toast, but reminder
                    // settings are still refreshed, passing master.isActive().
                    NotificationHelper.showToast(App.getAppContext().getResources().getString(R.string.error_images_not_saved_storage_unavailable));
                    SessionManager.getInstance().applyReminderSettings(true, true, master.isActive());
                }
            }
        } else {
            view.showMessage(R.string.registration_no_name);
        }
    }

    public void setPhoto(Bitmap selectedImage) {
        photo = selectedImage;
        photoChanged = true;
        // markDone() makes bindPhoto take the branch that shows the in-memory bitmap.
        master.markDone();
        bindPhoto();
    }

    public void markExtraChanged() {
        extraChanged = true;
    }

    /**
     * The country code is stored in the location's last name, which bindPhone and the country
     * label both read. Re-binding the phone changes the field only if it is empty, since text
     * already in the view wins.
     */
    public void setCountry(String code) {
        master.getLocation().setLastName(code);
        view.setCountry((new Locale("",
            master.getLocation().getLastName())).getDisplayCountry());
        bindPhone();
    }

    public void setCurrency(String currency) {
        master.getLocation().setName(currency);
        view.setCurrency(master.getLocation().getCurrency());
    }

    public void setDialog(ServicesProfileDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Clears the update-portfolio flag on both copies but persists only the original. The working
     * copy is written only by save().
     */
    public void clearUpdatePortfolio() {
        if (originalMaster != null) {
            originalMaster.setUpdatePortfolio(false);
            masterDao.insert(originalMaster);
        }
        if (master != null) {
            master.setUpdatePortfolio(false);
        }
    }

    /**
     * The error string goes to the dialog's setPhoto, but only while that dialog is showing.
     */
    public void showError(String error) {
        if (!isDialogDismissed()) {
            dialog.setPhoto(error);
        }
    }

    public void setPortfolioView(OnlineMasterModulePortfolio portfolioView) {
        this.portfolioView = portfolioView;
    }

    public void markServicesChanged() {
        servicesChanged = true;
    }

    /**
     * Needs setPortfolioView first. The first call with a non-zero count builds one task per
     * stored index key; when storage is not mounted it builds none but still refreshes the view.
     * Later calls reuse the tasks and refresh the selection.
     */
    public void loadPortfolio() {
        if (master.getPortfolioCount() > 0) {
            PhotoManager pm = PhotoManager.getInstance();
            if (portfolioTasks.isEmpty()) {
                if (AppUtils.isExternalStorageMounted() &&
                    AppUtils.alwaysTrue()) {
                    for (int i = 0; i < master.getPortfolioCount(); i++) {
                        ImageLoadTask portfolioTask =
                            new ImageLoadTask("portfolio",
                            pm.buildImageKey(master.getId(), i), master.isUpdatePortfolio());
                        portfolioTasks.add(portfolioTask);
                    }
                }
                portfolioView.updateImages(true);
            } else {
                portfolioView.updateImages(true);
                portfolioView.onSelectionChanged();
            }
        }
    }

    /**
     * Clears every task's selection before hiding the panel, so getPortfolioUris and
     * removePortfolioItems see no selected items afterwards.
     */
    public void unloadPortfolio() {
        for(ImageLoadTask task: portfolioTasks) {
            task.setSelected(false);
        }
        if (portfolioView != null) {
            portfolioView.updateImages(false);
            portfolioView.hidePhotoPanel();
        }
    }

    /**
     * Makes each service's priority equal to its list index and bumps the revision of any that
     * moved. For example, [A(0), B(1), C(2)] reordered to [C, A, B] gives all three new
     * priorities. save() writes them only if markServicesChanged() is also called.
     */
    public void reorderServices() {
        for (int i = 0; i < services.size(); i++) {
            MeasureItem service = services.get(i);
            if (service.getPriority() != i) {
                service.bumpRevision();
                service.setPriority(i);
            }
        }
    }

    /**
     * The new task is appended, so at save it takes the next index key. The quantity is updated
     * right away so the master reflects the count.
     */
    public void addPortfolioItem(String path) {
        ImageLoadTask portfolioTask = new ImageLoadTask(path);
        portfolioChanged = true;
        portfolioTasks.add(portfolioTask);
        master.setQuantity(portfolioTasks.size());
        if (portfolioView != null) {
            portfolioView.updateImages(true);
            portfolioView.notifyMasterModuleChanged();
        }
    }

    public boolean isDialogDismissed() {
        return dialog == null || !dialog.isShowing();
    }

    public void resetPhoto() {
        photo = null;
        photoChanged = false;
        master.clearPhoto();
        bindPhoto();
    }

    public void removePortfolioItems() {
        // The iterator's remove lets selected tasks be dropped during the loop. Later tasks shift
        // down, and save() renames their files to match the new indexes.
        for (Iterator<ImageLoadTask> it = portfolioTasks.iterator(); it.hasNext(); ) {
            if (it.next().isSelected()) {
                it.remove();
            }
        }
        // Marked as changed even when nothing was selected, which makes save() rewrite the
        // portfolio.
        portfolioChanged = true;
        master.setQuantity(portfolioTasks.size());
        if (portfolioView != null) {
            portfolioView.updateImages(true);
            portfolioView.hidePhotoPanel();
            portfolioView.notifyMasterModuleChanged();
        }
    }

    /**
     * Sends a request for this master's id, two empty strings and 3. A success or response code 5
     * both count as the account being gone.
     */
    public void deleteChildAccount() {
        final BaseActivity activity = view.getHostActivity();
        MasterRequest r = new MasterRequest(master.getId(), "",
            "", 3);
        requestExecutor.execute(activity, activity.getResources().getString(R.string.loading_waiting), apiService.createCall(r), new Action1<ApiResponse>() {

            @Override
            public void call(final ApiResponse response) {

                if (response.isSuccess() || response.getCode() == 5) {
                    // The email is cleared on the working copy and on the user cache's copy. The
                    // cached copy is serialized and written to the group repository right away;
                    // markExtraChanged lets save() and hasChanges() see the change.
                    master.getLocation().setEmail(null);
                    master.incrementRevision();
                    Order other = SessionManager.getInstance().getUserCache().getMastersById().get(master.getId());
                    other.getLocation().setEmail(null);
                    other.incrementRevision();
                    other.serialize();
                    SessionManager.getInstance().getGroupRepository().insert(other);
                    Dialogs.showMessage(activity, R.string.dialog_edit_master_child_account_deleted);
                    bindLocation();
                    markExtraChanged();
                } else {
                    // Codes -1, 3 and -100 show their own messages; any other failure code shows
                    // nothing.
                    switch (response.getCode()) {
                        case -1:
                            Dialogs.showMessage(activity, R.string.retrofit_error_api_access_wrong);
                            break;
                        case 3:
                            Dialogs.showMessage(activity, R.string.dialog_child_account_permissions);
                            break;
                        case -100:
                            Dialogs.showMessage(activity, R.string.retrofit_error_server_internal_error);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Removes the id from all three settings lists and turns off reminder sending, stamped with
     * the current UTC time. It clears the default master if it was this one, then writes the
     * master as status 0, inactive and unlocked with its links cleared. The screen is not closed
     * here.
     */
    public void deleteMaster() {
        SessionManager.getInstance().getUnitSettings().getWhitelist().remove(master.getId());
        SessionManager.getInstance().getUnitSettings().getTags().remove(master.getId());
        SessionManager.getInstance().getUnitSettings().getBlacklist().remove(master.getId());
        SessionManager.getInstance().persistSettings();

        Long timeStamp = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        remindersDao.setSendStatusByMaster(master.getId(), false, timeStamp);

        // handle default selection and widgets
        if (AppPreferences.getDefaultMaster().equals(master.getId())) {
            AppPreferences.setDefaultMaster("");
            WidgetUpdater.markWidgetsDirty();
        }

        master.incrementRevision();
        master.clearLinks();
        master.setStatus(0);
        master.setActive(false);
        master.setLocked(false);
        masterDao.insert(master);

        // remove the master from the repository
        if (masterRepository.getAll().contains(originalMaster)) {
            masterRepository.remove(originalMaster);
            originalMaster.clearLinks();
        }
        masterRepository.refresh();

        // notify reminders
        SessionManager.getInstance().applyReminderSettings(true, false, true);
    }

    /**
     * As a side effect, writes the view's name and phone into the working copy and serializes it,
     * so matches() compares what is on screen. Unlike save(), the phone is not stripped or
     * validated. A new master always counts as changed.
     */
    public boolean hasChanges() {
        String name = view.getName();
        String phone = view.getPhone();
        if (!phone.isEmpty() && !phone.equals(autoPhone)) {
            master.setAddress(phone);
        } else {
            master.setAddress("");
        }
        master.setCustomerId(name);
        master.serialize();
        return originalMaster == null || !originalMaster.matches(master) ||
            view.isAutoSendSmsEnabled() != initialFlagOne ||
            view.isReceiveNotificationsEnabled() != initialFlagTwo ||
            view.isManuallySendReminders() != initialFlagThree || photoChanged ||
            portfolioChanged || servicesChanged || extraChanged;
    }

    /**
     * Starts from a copy of the palette and calls remove with getQuantity() for each cached
     * service and each service in this screen. It picks at random from what is left, or from the
     * whole palette when nothing is left.
     */
    public Integer pickRandomColor() {
        Integer tagColor;
        Random random = new Random();
        List<Integer> freeColors = new ArrayList<>(AppUtils.colorPalette);
        for (MeasureItem service: itemCache.getItems()) {
            freeColors.remove(service.getQuantity());
        }
        for (MeasureItem service: services) {
            freeColors.remove(service.getQuantity());
        }
        if (freeColors.size() > 0) {
            tagColor = freeColors.get(random.nextInt(freeColors.size()));
        } else {
            tagColor = AppUtils.colorPalette.get(random.nextInt(AppUtils.colorPalette.size()));
        }
        return tagColor;
    }

    /**
     * Builds content URIs through the "<package>.fileprovider" authority for selected tasks.
     * Inserting at index 0 reverses the list order, and an exception is logged and returns the
     * URIs gathered so far.
     */
    public ArrayList<Uri> getPortfolioUris() {
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for(ImageLoadTask task: portfolioTasks) {
                if (task.isSelected()) {
                    uris.add(0, FileProvider.getUriForFile(App.getAppContext(),
                        App.getAppContext().getApplicationContext().getPackageName() +
                        ".fileprovider", new File(task.getPath())));
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return uris;
    }

    /**
     * Returns the live list, so changes made by callers show up in the next save.
     */
    public List<ImageLoadTask> getPortfolioItems() {
        return portfolioTasks;
    }

    public Order getMaster() {
        return master;
    }

    public List<MeasureItem> getServices() {
        return services;
    }

    public List<MeasureItem> getPendingServices() {
        return newServices;
    }

    /**
     * Counts reminders for this master from the current UTC time, or from the module adapter's
     * time offset when a module is given.
     */
    public int getReminderCount(RemindersCenterModule module) {
        Long timeStampToday = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        Long timeStamp = timeStampToday;
        if (module != null) {
            timeStamp = module.getAdapter().getTimeOffset();
        }
        return remindersDao.countByMaster(master.getId(), timeStamp);
    }

    /**
     * The master's appointments, the count the events tab shows (the same filter as its list).
     */
    public int getServiceCount() {
        return eventDao.countByMaster(master.getId());
    }

}
