/*
 * Drives a client profile form. The constructor loads the client named by the intent's id from
 * settings and edits a clone, or starts a blank client with an optional tag; refreshView then
 * pushes its fields to the view. Group checks, pending balance records, the discount sign and a
 * newly picked photo stay in presenter state until save. save validates phones, name and discount,
 * writes any photo, copies the view's fields into the client and ends in one of four branches:
 * close, store as new, close unchanged, or store changes. hasUnsavedChanges copies the view fields
 * the same way and compares the client with the loaded original.
 */
package app.presenter;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import androidx.core.content.ContextCompat;
import app.data.ClientBalanceStorage;
import app.data.ClientStorage;
import app.data.EventDao;
import app.data.ImageUploadDao;
import app.data.RemindersDao;
import app.data.SentSmsDao;
import app.db.provider.ClientRepository;
import rx.functions.Action1;
import listener.VoidCallback;
import app.model.CheckableItem;
import app.model.ClientProfile;
import app.model.Record;
import app.model.TypedImage;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import hirondelle.date4j.DateTime;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.EntityCache;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import app.util.SessionManager;
import app.util.TimeFormatter;
import app.view.ClientProfileView;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.modules.RemindersCenterModule;

public class ClientProfilePresenter {

    /**
     * These must be set once inject returns, since the constructor reads settings right after.
     * interactor stores a client row, settings keeps clients by id and finds them by phone,
     * navigator stores balance records, analytics and groupsStore give counts, and storage queues
     * image rows.
     */
    ClientStorage interactor;
    ClientBalanceStorage navigator;
    ClientRepository settings;
    EventDao analytics;
    ImageUploadDao storage;
    RemindersDao groupsStore;
    SentSmsDao reminders;

    private ClientProfileView view;

    /**
     * Null for a new client. When editing, client is a clone of it, so edits stay off the stored
     * object until save; equalsProfile between the two decides whether anything changed.
     */
    private ClientProfile originalClient;
    private ClientProfile client;
    /**
     * A copy of the cached group list, so adding here leaves the cache's list alone. The items
     * themselves are shared, and their checked flags carry the picker state between
     * syncGroupChecks and syncGroupSelection.
     */
    private List<CheckableItem> clients = new ArrayList<>(EntityCache.getInstance().getItems());
    /**
     * Records added this session, newest first. Their scores are already in client's balance, and
     * save stamps them with the client id before storing them.
     */
    private List<Record> pendingReminders;

    /**
     * Photo picked this session; it is written to storage only in save.
     */
    private Bitmap avatarBitmap;

    /**
     * Lazy cache for getPhoneCountryPrefix; an empty value means it has not been computed yet.
     */
    private String ownPhone;
    private PhoneNumberUtil phoneFormatter;
    private String currentUserId, currentPhoneId;
    /**
     * photoChanged is set by setPhoto and cleared by removePhoto, or when storage is not mounted
     * at save. remindersChanged is set only by resetBalance and read back by isGroupsChanged.
     * photoSaved is set when a pinned photo arrives from the network.
     */
    private boolean photoChanged = false, remindersChanged, photoSaved = false;
    /**
     * A sign of 0 means the typed discount is a percentage that must lie in 0..100; any other
     * value makes save negate it without a range check.
     */
    private int sign;

    public ClientProfilePresenter(ClientProfileView clientProfileView, Intent intent) {
        App.getComponent().inject(this);
        phoneFormatter = PhoneNumberUtil.getInstance();
        ownPhone = "";
        pendingReminders = new ArrayList<>();
        remindersChanged = false;
        // Null when sync is off; countVisits passes it on as is.
        currentUserId = !AppUtils.isSyncEnabled() ? null : AppUtils.getCurrentUser().getId();
        // Null when the client history right is on; countScheduled passes it on as is.
        currentPhoneId = !FeatureGates.canSeeClientHistory() ? AppUtils.getCurrentUser().getId() : null;
        sign = 0;
        view = clientProfileView;
        String clientId = intent.getStringExtra("clientsEntityId");
        // A missing extra and an id not found in the repository both fall through to a new blank
        // client.
        if (clientId != null && settings.getClientsById().containsKey(clientId)) {
            originalClient = settings.getClientsById().get(clientId);
            client = originalClient.clone();
        } else {
            client = new ClientProfile("", "");
            String tag = intent.getStringExtra("clientsEntityCatId");
            if (tag != null) {
                // A category id from the intent becomes the new client's first tag.
                client.addTag(tag);
            }
        }
        // Starts from the sign of the stored discount, which refreshView also shows through
        // setDiscountSign.
        sign = client.discountSign();
    }

    /**
     * Picks the photo to show. An unflagged client gets none. Otherwise the order is: the bitmap
     * picked this session, then the cached file (refreshed from the network when the client is
     * pinned), then a download when no file exists and the network is up, and otherwise a blank.
     */
    private void loadPhoto() {
        if (client.isFlagged()) {
            if (avatarBitmap != null) {
                view.showPhoto(avatarBitmap);
            } else {
                if (AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {
                    final PhotoManager photoManager = PhotoManager.getInstance();
                    String imagePath = photoManager.getImagePath("clients", client.getId());
                    File f = new File(imagePath);
                    if (f.exists()) {
                        Bitmap bmp = photoManager.loadCachedSampled("clients", client.getId(), 0);
                        if (bmp != null) {
                            view.showPhoto(bmp);
                        }

                        // The refresh callback clears pinned on both copies whether or not a
                        // bitmap came, and stores the original, so later opens do not refresh
                        // again; a new client has no original to store.
                        if (client.isPinned() && AppUtils.isNetworkAvailable()) {
                            photoManager.loadIntoWithProgress("clients", client.getId(), 2,
                                    view.getPhotoTarget(), new Action1<Bitmap>() {
                                        @Override
                                        public void call(Bitmap bmp) {
                                            if (bmp != null) {
                                                view.showPhoto(bmp);
                                                // Lets save close with changes even when nothing
                                                // else was edited.
                                                photoSaved = true;
                                            }
                                            client.setPinned(false);
                                            if (originalClient != null) {
                                                originalClient.setPinned(false);
                                                interactor.insert(originalClient);
                                            }
                                        }
                                    });
                        }
                    } else if (AppUtils.isNetworkAvailable()) {
                        // Blank placeholder while the download runs.
                        view.showPhoto(null);
                        photoManager.loadIntoWithFallback("clients", client.getId(), 2,
                                view.getPhotoTarget(), new Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bmp) {
                                        if (bmp != null) {
                                            view.showPhoto(bmp);
                                        }
                                    }
                                }, new VoidCallback() {
                                    @Override
                                    public void call() {
                                        // The fallback clears the flag on both copies and stores
                                        // the original with a new revision, so later opens show a
                                        // blank instead of trying again.
                                        client.clearFlag();
                                        if (originalClient != null) {
                                            originalClient.clearFlag();
                                            originalClient.incrementRevision();
                                            interactor.insert(originalClient);
                                        }
                                    }
                                });
                    } else {
                        view.showPhoto(null);
                    }
                }
            }
        } else {
            view.showPhoto(null);
        }
    }

    private void updateBalanceView() {
        // A timestamp of 1 marks no date (resetCategory sets it) and is shown as empty text; any
        // other value is formatted.
        if (client.getTimestamp() == 1) {
            view.setDateText("");
        } else {
            view.setDateText(TimeFormatter.formatDate(client.getTimestamp()));
        }
    }

    /**
     * Joins the names of listed groups whose id is in the client's tags, in list order, then drops
     * the trailing comma and space. For example, tags {a, c} over list A(a), B(b), C(c) give A, C.
     * Tags with no listed group add nothing, which is why the length is checked before trimming.
     */
    private void updateGroupsView() {
        if (client.getTags().size() == 0) {
            view.setGroupsText("");
        } else {
            StringBuilder categories = new StringBuilder();
            for (CheckableItem c : clients) {
                if (client.getTags().contains(c.getId())) {
                    categories = categories.append(c.getName()).append(", ");
                }
            }

            String categoryList = "";
            if (categories.length() > 0) {
                categoryList = categories.substring(0, categories.length() - 2).toString();
            }
            view.setGroupsText(categoryList);
        }
    }

    /**
     * Mirrors the tags onto the checked flags before the group picker is shown; syncGroupSelection
     * reads them back.
     */
    public void syncGroupChecks() {
        for (CheckableItem c : clients) {
            if (client.getTags().contains(c.getId())) {
                c.setChecked(true);
            } else {
                c.setChecked(false);
            }
        }
    }

    /**
     * Replaces the tags wholesale with the checked ids and leaves every item unchecked.
     * syncGroupChecks must run first, or tags the client already had but that are not checked are
     * dropped.
     */
    public void syncGroupSelection() {
        client.getTags().clear();
        for (CheckableItem c : clients) {
            if (c.isChecked()) {
                client.getTags().add(c.getId());
                c.setChecked(false);
            }
        }
        updateGroupsView();
    }

    /**
     * Read only when save or hasUnsavedChanges parse the discount text; client itself is not
     * changed here.
     */
    public void setSign(int val) {
        sign = val;
    }

    /**
     * loadPhoto may start downloads that update the view later; onProfileShown comes last, after
     * every field is set.
     */
    public void refreshView() {
        view.setFullName(client.getFullName());
        view.setTransactionColor(AppUtils.getTransactionColor(client));

        view.setNickname(client.getNicknameOrFirstName(), client.hasNickname());
        view.setEmail(client.getEmail());
        view.setDiscountValue(client.discountValue());
        view.setDiscountSign(client.discountSign());

        view.setCompany(client.isCompany());
        view.setAddress(client.getAddress());
        view.setComment(client.getComment());

        view.setBalance(client.getBalance());
        updateBalanceView();
        updateGroupsView();

        loadPhoto();

        view.setPhone(client.getPhone());
        view.setAltPhone(client.getAltPhone());

        view.onProfileShown();
    }

    public void addReminder(Record r) {
        // The record goes to the front of the list, and its score is added to the in-memory
        // balance now; nothing is stored until save.
        pendingReminders.add(0, r);
        client.addBalance(r.getScore());
        view.setBalance(client.getBalance());
    }

    public void addGroup(CheckableItem c) {
        // The group goes into the shared cache and to the front of this list, keeping whatever
        // checked state the caller gave it.
        EntityCache.getInstance().updateItem(c);
        clients.add(0, c);
    }

    public void resetBalance() {
        // Drops unsaved records and sets remindersChanged, so save stores the client and calls
        // markClientChanged even when the profile is otherwise equal.
        pendingReminders.clear();
        remindersChanged = true;
        client.setBalance(0d);
        view.setBalance(client.getBalance());
    }

    public void resetCategory() {
        // Sets the no-date marker 1, which updateBalanceView shows as empty text.
        client.setTimestamp(1L);
        updateBalanceView();
    }

    /**
     * Returns an empty list when READ_CONTACTS is not granted on API 23 or later, or when any step
     * throws (the error is logged). Entries arrive sorted by display name, and a missing name
     * falls back to the number. Status 2 or 3 numbers are skipped, and status 4 numbers are
     * rewritten to E.164 before the duplicate check. The first entry per exact number wins, so two
     * contacts with the same number keep the alphabetically earlier name.
     */
    public List<ClientProfile> loadPhoneContacts() {
        List<ClientProfile> transfer = new ArrayList<>();
        ContentResolver cr;
        Cursor cur;
        try {
            List<String> usedNumbers = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                return transfer;
            }
            cr = App.getAppContext().getContentResolver();
            cur = cr.query(CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            if (cur != null) {
                try {
                    while (cur.moveToNext()) {
                        String name = cur.getString(cur.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
                        String phone = cur.getString(cur.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                        if (phone != null && !phone.isEmpty()) {
                            if (name == null || name.isEmpty()) {
                                name = phone;
                            }
                            int validationStatus = AppUtils.validatePhoneStatus(phone, phoneFormatter);
                            if (validationStatus == 2 || validationStatus == 3) {
                                continue;
                            } else if (validationStatus == 4) {
                                phone = AppUtils.formatPhoneE164(phone, phoneFormatter);
                            }
                            if (!usedNumbers.contains(phone)) {
                                transfer.add(new ClientProfile(name, phone));
                                usedNumbers.add(phone);
                            }
                        }
                    }
                } finally {
                    // Closed in finally, so an exception in the middle of the scan still releases
                    // the cursor.
                    cur.close();
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return transfer;
    }

    /**
     * Forgets the picked bitmap and clears the flag, so loadPhoto shows a blank and save writes no
     * file; the cleared flag is stored only when the client is saved.
     */
    public void removePhoto() {
        avatarBitmap = null;
        photoChanged = false;
        client.clearFlag();
        loadPhoto();
    }

    /**
     * Stores the client at once and skips save's checks. The client is marked anonymous first, and
     * save only closes the form for such a client.
     */
    public void saveClient() {
        client.markAnonymous();
        client.incrementRevision();
        interactor.insert(client);
        settings.put(client);
        AppPreferences.setNeedSyncData(true);
        view.closeWithChanges();
    }

    /**
     * Has a side effect: it copies phones, name, nickname, discount, email and, with the contacts
     * right, address and comment from the view into client. Without the edit right it always
     * reports no changes. A new client always counts as unsaved; otherwise a profile difference, a
     * picked photo or pending records make it unsaved.
     */
    public boolean hasUnsavedChanges() {
        if (!FeatureGates.canEditClients()) {
            return false;
        }
        boolean unsaved = false;
        int discount = 0;
        try {
            // An unparsable field leaves 0; sign 1 negates the value, so 15 becomes -15.
            discount = Integer.parseInt(view.getDiscountText());
            if (sign == 1) {
                discount *= -1;
            }
        } catch (NumberFormatException e) {
        }
        // The view value is taken only when the field is neither empty nor the bare country
        // prefix; otherwise the phone becomes empty.
        if (!view.getPhone().isEmpty() && !view.getPhone().equals(getPhoneCountryPrefix())) {
            client.setPhone(view.getPhone());
        } else {
            client.setPhone("");
        }
        if (!view.getAltPhone().isEmpty() && !view.getAltPhone().equals(getPhoneCountryPrefix())) {
            client.setAltPhone(view.getAltPhone());
        } else {
            client.setAltPhone("");
        }

        client.setFullName(view.getFullName());
        client.setNickname(view.getNickname());
        client.setDiscount(discount);
        client.setEmail(view.getEmail());

        if (FeatureGates.canSeeClientContacts()) {
            client.setAddress(view.getAddress());
            client.setComment(view.getComment());
        }
        // Packed before equalsProfile, as save does before storing.
        client.packTags();

        if (originalClient == null || !originalClient.equalsProfile(client)) {
            unsaved = true;
        } else if (photoChanged) {
            unsaved = true;
        } else if (pendingReminders.size() > 0) {
            unsaved = true;
        }

        return unsaved;
    }

    public List<Record> getReminders() {
        return pendingReminders;
    }

    public ClientBalanceStorage getNavigator() {
        return navigator;
    }

    public List<CheckableItem> getGroups() {
        return clients;
    }

    public ClientProfile getClient() {
        return client;
    }

    // "+" followed by the dialing code of the current unit's region
    public String getPhoneCountryPrefix() {
        // Computed once from the unit's region and then cached, so a region changed later is not
        // picked up by this presenter.
        if (ownPhone.isEmpty()) {
            ownPhone = "+" + phoneFormatter.getCountryCodeForRegion(SessionManager.getInstance().getUnitSettings().getCountry2());
        }
        return ownPhone;
    }

    public int getReminderCount(RemindersCenterModule reminders) {
        // The current moment in UTC millis, unless a module is given: then its list's moment.
        Long currentDate = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        if (reminders != null) {
            currentDate = reminders.getAdapter().getTimeOffset();
        }
        return groupsStore.countByClient(client.getId(), currentDate);
    }

    public int countVisits() {
        // currentUserId is null when sync is off.
        return analytics.countByClient(client.getId(), currentUserId);
    }

    public int countScheduled() {
        return analytics.countByClientWithNotes(client.getId(), currentPhoneId);
    }

    public boolean isPhotoSaved() {
        return photoSaved;
    }

    public boolean isGroupsChanged() {
        // Set only by resetBalance.
        return remindersChanged;
    }

    /**
     * Returns early with the form open on the first failed check: a phone error, a missing name or
     * an out-of-range discount. Phone checks that passed before a later failure may already have
     * changed client's phones. The photo is written before the branch that decides whether the
     * profile is stored.
     */
    public void save() {
        int discount;
        String name, phone, phone2;

        // Without the client editing right, the form only closes and nothing is stored.
        if (!FeatureGates.canEditClients()) {
            view.close();
            return;
        }

        if (photoChanged && !AppUtils.isExternalStorageMounted()) {
            // Without mounted storage the photo is dropped with a toast, and the rest of save
            // continues.
            photoChanged = false;
            NotificationHelper.showToast(App.getAppContext().getResources().getString(R.string.error_images_not_saved_storage_unavailable));
        }

        name = view.getFullName();
        phone = view.getPhone();
        phone2 = view.getAltPhone();

        // Phones are validated and copied only with the client contacts right; otherwise client
        // keeps the phones it had.
        if (FeatureGates.canSeeClientContacts()) {
            String phoneStripped = AppUtils.stripNonPhoneChars(phone);
            String phone2Stripped = AppUtils.stripNonPhoneChars(phone2);
            // The stripped text is written back so the user sees the value being checked.
            if (!phoneStripped.equals(phone))
                view.setPhone(phoneStripped);
            if (!phone2Stripped.equals(phone2))
                view.setAltPhone(phone2Stripped);

            // Empty text, or just the country prefix such as +49 alone, means no phone.
            if (!phoneStripped.isEmpty() && !phoneStripped.equals(getPhoneCountryPrefix())) {
                int validationStatus = AppUtils.validatePhoneStatus(phoneStripped, phoneFormatter);
                // findByPhone leaves out this client's own id, so keeping one's own number is not
                // a duplicate.
                if (validationStatus == 1) {
                    ClientProfile duplicate = settings.findByPhone(phoneStripped, client.getId());
                    if (duplicate != null) {
                        view.highlightPhone();
                        view.showErrorText(App.getAppContext().getResources().getString(R.string.error_phone_number_for_client_exists)
                                + ": " + phoneStripped + " (" + duplicate.getFullName() + ")");
                        return;
                    }
                    client.setPhone(phoneStripped);
                } else if (validationStatus == 4) {
                    // The view gets the E.164 form and save stops; saving again checks the
                    // reformatted text.
                    view.setPhone(AppUtils.formatPhoneE164(phoneStripped, phoneFormatter));
                    view.showError(R.string.error_phone_number_formatted);
                    return;
                } else {
                    view.highlightPhone();
                    view.showError(R.string.error_wrong_phone_number);
                    return;
                }
            } else {
                client.setPhone("");
            }
            // The same checks run for the alternate phone. When accepted, it moves into the main
            // slot if that is empty, and it is dropped if it equals the main phone. For example,
            // an empty main phone with alternate X leaves main X and an empty alternate.
            if (!phone2Stripped.isEmpty() && !phone2Stripped.equals(getPhoneCountryPrefix())) {
                int validationStatus = AppUtils.validatePhoneStatus(phone2Stripped, phoneFormatter);
                if (validationStatus == 1) {
                    ClientProfile duplicate = settings.findByPhone(phone2Stripped, client.getId());
                    if (duplicate != null) {
                        view.highlightAltPhone();
                        view.showErrorText(App.getAppContext().getResources().getString(R.string.error_phone_number_for_client_exists)
                                + ": " + phone2Stripped + " (" + duplicate.getFullName() + ")");
                        return;
                    }
                    if (client.getPhone().isEmpty()) {
                        client.setPhone(phone2Stripped);
                        client.setAltPhone("");
                    } else if (client.getPhone().equals(phone2Stripped)) {
                        client.setAltPhone("");
                    } else {
                        client.setAltPhone(phone2Stripped);
                    }
                } else if (validationStatus == 4) {
                    view.setAltPhone(AppUtils.formatPhoneE164(phone2Stripped, phoneFormatter));
                    view.showError(R.string.error_phone_number_formatted);
                    return;
                } else {
                    view.highlightAltPhone();
                    view.showError(R.string.error_wrong_phone_number);
                    return;
                }
            } else {
                client.setAltPhone("");
            }
        }

        // Checked after the phones, so phone errors show first.
        if (name.isEmpty()) {
            view.showError(R.string.registration_no_name);
            return;
        }

        try {
            // An empty or unparsable discount counts as 0.
            discount = Integer.parseInt(view.getDiscountText());
        } catch (NumberFormatException e) {
            discount = 0;
        }

        // With sign 0, a value outside 0..100 such as 150 is rejected. Any other sign negates the
        // value unchecked, so 10 becomes -10.
        if (sign == 0) {
            if (discount < 0 || discount > 100) {
                view.showError(R.string.client_profile_error_discount);
                view.highlightDiscount();
                return;
            }
        } else {
            discount *= -1;
        }

        if (photoChanged) {
            if (client.getId() == null) {
                // get an auto-generated ID
                interactor.insert(client);
            }
            // The picture is saved and an image row queued for sync before the decision on storing
            // the profile.
            PhotoManager.getInstance().saveBitmap("clients", avatarBitmap, client.getId(), 80, "");
            storage.insertImage(new TypedImage("clients", client.getId()));
            AppPreferences.setNeedSyncImages(true);
            PhotoManager.getInstance().release();
        }

        if (name.isEmpty()) {
            view.setFullName(phone);
            name = phone;
        }

        if (FeatureGates.canSeeClientContacts()) {
            client.setAddress(view.getAddress());
            client.setComment(view.getComment());
        }
        client.setFullName(name);
        client.setNickname(view.getNickname());
        client.setDiscount(discount);
        client.setEmail(view.getEmail());
        client.packTags();

        // An anonymous client is not stored here; the form just closes.
        if (client.isAnonymous()) {
            view.close();
        } else if (originalClient == null) {
            // New client: it is stored and put in the repository, each pending record gets its id
            // through setName before insertAll, and the view receives the new id.
            client.incrementRevision();
            interactor.insert(client);
            settings.put(client);
            if (pendingReminders.size() > 0) {
                for (Record r : pendingReminders) {
                    r.setName(client.getId());
                }
                navigator.insertAll(pendingReminders);
            }
            view.closeWithNewClient(client.getId());
            AppPreferences.setNeedSyncData(true);
        } else if (originalClient.equalsProfile(client) && pendingReminders.size() <= 0 && !remindersChanged) {
            if (photoChanged) {
                originalClient.incrementRevision();
                interactor.insert(originalClient);
                view.closeWithChanges();
                AppPreferences.setNeedSyncData(true);
            } else if (photoSaved) {
                view.closeWithChanges();
            } else {
                // nothing changed
                view.close();
            }
        } else {
            // Changed profile or records: store the client and put it in the repository, flag its
            // records when the balance was reset, then store the pending ones.
            client.incrementRevision();
            interactor.insert(client);
            settings.put(client);
            if (remindersChanged) {
                navigator.markClientChanged(client.getId());
            }
            if (pendingReminders.size() > 0) {
                for (Record r : pendingReminders) {
                    r.setName(client.getId());
                }
                navigator.insertAll(pendingReminders);
            }
            view.closeWithChanges();
            AppPreferences.setNeedSyncData(true);
        }

    }

    public void setPhoto(Bitmap bmp) {
        // Kept in memory and flagged so loadPhoto shows it at once; the file is written by save.
        avatarBitmap = bmp;
        photoChanged = true;
        client.markFlagged();
        loadPhoto();
    }

    public void setDuration(Long d) {
        // Passing 1 clears the shown date, as resetCategory does.
        client.setTimestamp(d);
        updateBalanceView();
    }

}
