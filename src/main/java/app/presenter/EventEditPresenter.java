/*
 * Drives the screen that creates or edits one calendar event for a master and, optionally, a
 * client. The constructor either builds a fresh record or looks up an existing one and clones it
 * into the working copy `event`, keeping the looked-up instance in `originalEvent`. Then load()
 * fills the view, and setters take user edits into `event`. Finally save() validates, persists,
 * syncs the calendar and cache, sends a notification, and writes changed images on a background
 * thread. The `images` list and `imagesChanged` flag link image edits in the UI to that background
 * step.
 */
package app.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.ClientBalanceDialog;
import net.garvotro.dialogs.SendMessageDialog;
import net.garvotro.units.AmountSplit;
import net.garvotro.units.ImageLoadTask;
import net.garvotro.units.NamedValue;
import net.garvotro.units.ReminderSetting;
import net.garvotro.units.ViewReminderUnit;

import rx.functions.Action1;
import app.data.ClientBalanceStorage;
import app.data.ClientStorage;
import app.data.EventDao;
import app.data.ImageUploadDao;
import app.data.MasterDao;
import app.data.ReminderStorage;
import app.db.provider.ClientRepository;
import app.db.provider.EventCache;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import listeners.ResultCallback;
import listener.VoidCallback;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.model.Record;
import app.model.TypedImage;
import hirondelle.date4j.DateTime;
import app.util.AppUtils;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import app.util.TimeFormatter;
import app.util.WidgetUpdater;
import app.view.EventEditView;

public class EventEditPresenter {

    @Inject
    ClientRepository clientRepository;
    @Inject
    MasterRepository masterRepository;
    @Inject
    ItemCache serviceCache;
    @Inject
    ClientStorage clientStorage;
    @Inject
    ClientBalanceStorage balanceStorage;
    @Inject
    MasterDao masterDao;
    @Inject
    EventDao eventDao;
    @Inject
    ReminderStorage reminderStorage;
    @Inject
    EventCache eventCache;
    @Inject
    ImageUploadDao imageUploadDao;

    private EventEditView view;
    /**
     * The instance found in the cache or the DAO when editing; it stays null for new events and
     * for ids that are not found. It is used for change detection via sameAs, for cache removal,
     * and for writing the opened flag back in release().
     */
    private ItemRecord originalEvent;
    /**
     * Working copy that every setter changes; for an existing event it is a clone of
     * originalEvent.
     */
    private ItemRecord event;
    /**
     * One task per image slot; a task's list position becomes its file key index when save()
     * writes the images, so removing an item renumbers the ones after it.
     */
    private List<ImageLoadTask> images = new ArrayList<>();
    /**
     * Set by addImage and removeSelectedImages; when true, save() overwrites the event's image
     * count and starts the background file step.
     */
    private boolean imagesChanged = false;
    private boolean forTimeEvent = false;
    private boolean forTimeNote = false;
    /**
     * Set when a save passes validation and is never cleared here, so a second save() call on this
     * presenter skips the whole save block.
     */
    private boolean saving = false;
    /**
     * Zero means the location has no such color; both values are only read in load() and
     * setMaster(), so updateColor before load() sees zeros.
     */
    private int pastColor = 0;
    private int confirmedColor = 0;
    private String[] weekDayNames = AppUtils.capitalizeAll(App.getAppContext().getResources().getStringArray(R.array.nameOfWeekDay));
    private List<ViewReminderUnit> reminderUnits = new ArrayList<>();
    /**
     * When non-null, saving an event that has a client opens SendMessageDialog with this template
     * instead of calling sendReminder.
     */
    private Integer messageTemplateId = null;

    public EventEditPresenter(EventEditView view, Intent startIntent) {
        App.getComponent().inject(this);
        this.view = view;

        // The date extra is a day key for existing events and an instant for new time slots; it
        // defaults to 0 when absent.
        Long eventStartTime = startIntent.getLongExtra("eventsEntityDate", 0l);

        forTimeEvent = startIntent.getBooleanExtra("forTimeEvent", false);
        forTimeNote = startIntent.getBooleanExtra("forTimeNote", false);

        if (forTimeEvent || forTimeNote) {
            String masterId = startIntent.getStringExtra("eventsEntityCurrentMasterId");
            if (masterId == null)
                masterId = masterRepository.getCurrentMaster().getId();

            // "0" is the placeholder that hasNoClient() tests, so a time event starts without a
            // chosen client, while a note gets an empty title and needs none.
            String clientId = forTimeEvent? "0" : "";
            event = new ItemRecord(masterRepository.getMastersById().get(masterId), clientId);
            // The instant is split into a UTC start-of-day timestamp plus minutes from midnight;
            // for example, 14:30 UTC gives count 870 and a default end of 930.
            DateTime dateTime = DateTime.forInstant(eventStartTime, TimeZone.getTimeZone("UTC"));
            event.setTimestamp(dateTime.getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
            event.setCount(dateTime.getHour() * 60 + dateTime.getMinute());
            event.setEnd(event.getCount() + 60);
            // Clamps the one-hour default at midnight: a start of 23:30 (1410) would give 1470,
            // which is cut to 1440.
            if (event.getEnd() > 24 * 60)
                event.setEnd(24 * 60);

            event.applyProfile(getMaster());
        } else {
            String eventId = startIntent.getStringExtra("eventsEntityId");

            if (eventId != null) {
                // The cache is keyed by the day timestamp, so the lookup uses the same extra that
                // was passed in; a match is cloned so edits go to the copy while originalEvent
                // keeps the cached object for comparison.
                if (eventCache.getEventsByDay().containsKey(eventStartTime)) {
                    for (ItemRecord cached : eventCache.getEventsByDay().get(eventStartTime))
                        if (cached.getId().equals(eventId)) {
                            originalEvent = cached;
                            event = cached.clone();
                            break;
                        }
                }

                if (event == null) {
                    // Fallback to the DAO when the day is not cached or holds no matching id;
                    // parseUnits runs before clone so the copy starts from the parsed units.
                    originalEvent = eventDao.findById(eventId);

                    if (originalEvent != null) {
                        originalEvent.parseUnits();
                        event = originalEvent.clone();
                    }
                }

                // An id that matches nothing yields a blank record for the current master with an
                // empty client, and originalEvent stays null.
                if (event == null) {
                    event = new ItemRecord(masterRepository.getCurrentMaster(), "");
                }
            }
            else {
                event = new ItemRecord(masterRepository.getCurrentMaster(), "");
            }
        }
    }

    private void loadReminders() {
        // Extras hold reminder settings joined by ";"; while the client is still the "0"
        // placeholder none are shown, and setClient loads them once a real client is chosen.
        if (event.getExtras() != null && !event.getExtras().isEmpty() && !hasNoClient()) {
            String [] reminderSettings = event.getExtras().split(";");
            for (String s : reminderSettings) {
                ReminderSetting reminder = new ReminderSetting(s);
                addReminderView(reminder);
            }
        }
    }

    private void showClientPhoto() {
        if (!hasNoClient()) {
            final ClientProfile client = getClient();
            // The initial is the first character of the full name, upper-cased, or empty when the
            // name is null or blank.
            view.setClientInitial(client.getFullName() != null && !client.getFullName().isEmpty() ? client.getFullName().substring(0, 1).toUpperCase() : "");

            if (client.hasPhoto() && AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {
                PhotoManager photoManager = PhotoManager.getInstance();
                final String clientImageFilePath = photoManager.getImagePath("clients", client.getId());
                // With a local file, the cached copy is shown at sample size 2 first; a pinned
                // client is then refreshed from the network, and afterwards the pinned flag is
                // cleared and the client stored through the account repository.
                if (new File(clientImageFilePath).exists()) {
                    Bitmap clientImage = photoManager.loadCachedSampled("clients", client.getId(), 2);

                    if (clientImage != null)
                        view.setClientPhoto(clientImage);

                    if (client.isPinned() && AppUtils.isNetworkAvailable()) {
                        photoManager.loadIntoWithProgress("clients", client.getId(), 2, view.getClientPhotoView(), new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap arg1) {
                                if (arg1 != null) {
                                    view.setClientPhoto(arg1);
                                }
                                client.setPinned(false);
                                SessionManager.getInstance().getAccountRepository().insert(client);
                            }
                        });
                    }
                } else if (AppUtils.isNetworkAvailable()) {
                    // With no local file, the photo is downloaded; if that fails, the client's
                    // photo is removed, its revision bumped and the client stored.
                    photoManager.loadIntoWithFallback("clients", client.getId(), 2, view.getClientPhotoView(), new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap arg0) {
                            if (arg0 != null) {
                                view.setClientPhoto(arg0);
                            }
                        }
                    }, new VoidCallback() {
                        @Override
                        public void call() {
                            client.removePhoto();
                            client.incrementRevision();
                            clientStorage.insert(client);
                        }
                    });
                }
            } else
                view.setClientPhoto(null);
        } else {
            // The placeholder client shows "?" in place of an initial.
            view.setClientInitial("?");
        }
    }

    private void showClient() {
        if (!hasNoClient()) {
            view.showClient(getClient());
        } else {
            view.showClient(null);
        }

        showClientPhoto();
    }

    /**
     * The stored color index is the default; the past color takes precedence over the confirmed
     * color, and the view is told whether a status color replaced it.
     */
    private void updateColor() {
        int color = event.getIndex();
        boolean highlighted = false;

        // The event end is timestamp plus end minutes times 60000, read back as UTC wall time; for
        // example, midnight plus 930 minutes gives 15:30 on that day. It is compared with the
        // device's local wall time from date4j.
        if (pastColor != 0 && DateTime.now(TimeZone.getDefault()).gt(DateTime.forInstant(event.getTimestamp() + event.getEnd() * 60 * 1000, TimeZone.getTimeZone("UTC")))) {
            color = pastColor;
            highlighted = true;
        } else if (confirmedColor != 0 && !event.isTitleEmpty() && event.isConfirmed()) {
            color = confirmedColor;
            highlighted = true;
        }

        view.setEventColor(color, highlighted);
    }

    private void showDate() {
        if (event.getTimestamp() != null && event.getTimestamp() != 0) {
            DateTime date = DateTime.forInstant(event.getTimestamp(), TimeZone.getTimeZone("UTC"));
            // Shows the formatted date with the week-day name, using date4j's getWeekDay value
            // directly as the index into the capitalised names array.
            view.setDate(TimeFormatter.formatDate(event.getTimestamp()) + " (" + weekDayNames[date.getWeekDay()] + ")");
        } else {
            view.setDate("");
        }
    }

    private void showMasterPhoto() {
        final Order master = getMaster();
        // The master's initial comes from the first character of getCustomerId, the same value
        // shown as its name in showMaster.
        view.setMasterInitial(master.getCustomerId() != null && !master.getCustomerId().isEmpty() ? master.getCustomerId().substring(0, 1).toUpperCase() : "");

        if (master.isDone() && AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {
            PhotoManager photoManager = PhotoManager.getInstance();
            final String masterImageFilePath = photoManager.getImagePath("masters", master.getId());
            if (new File(masterImageFilePath).exists()) {
                Bitmap masterImage = photoManager.loadCachedSampled("masters", master.getId(), 2);
                if (masterImage != null)
                    view.setMasterPhoto(masterImage);

                // As with clients, a pinned master with a local photo is refreshed, then unpinned
                // and stored through masterDao.
                if (master.isPinned() && AppUtils.isNetworkAvailable())
                    photoManager.loadIntoWithProgress("masters", master.getId(), 2, view.getMasterPhotoView(), new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap arg1) {
                            if (arg1 != null) {
                                view.setMasterPhoto(arg1);
                            }

                            master.setPinned(false);
                            masterDao.insert(master);
                        }
                    });

            } else if (AppUtils.isNetworkAvailable())
                photoManager.loadIntoWithFallback("masters", master.getId(), 2, view.getMasterPhotoView(), new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap arg0) {
                        if (arg0 != null) {
                            view.setMasterPhoto(arg0);
                        }
                    }
                }, new VoidCallback() {
                    @Override
                    public void call() {
                        master.clearPhoto();
                        master.incrementRevision();
                        masterDao.insert(master);
                    }
                });

        } else {
            view.setMasterPhoto(null);
        }
    }

    private  void showMaster() {
        // The name and photo are shown only when the event has an owner and more than one master
        // exists; otherwise the name is blanked and the photo left untouched.
        if (!event.getOwnerId().isEmpty() && !isSingleMaster()) {
            view.setMasterName(getMaster().getCustomerId());
            showMasterPhoto();
        } else {
            view.setMasterName("");
        }
    }

    private void addReminderView(ReminderSetting reminderSetting) {
        // Unset settings and placeholder-client events produce no view; each created unit is kept
        // in reminderUnits so updateReminders can recompute it after later edits.
        if (!hasNoClient() && !reminderSetting.isUnset()) {
            ViewReminderUnit viewReminder = new ViewReminderUnit(reminderSetting);
            viewReminder.bindOccurrence(event, getClient(), getMaster());
            reminderUnits.add(viewReminder);
            view.addReminderView(viewReminder);
        }
    }

    private void showServices() {
        // The service cache turns the event's units into the display text for the service list.
        view.setServices(serviceCache.describeUnits(event.getUnits()));
    }

    /**
     * Both copies have the opened flag cleared, but only originalEvent is written back; the
     * working copy is persisted only by save() or delete().
     */
    public void release() {
        if (originalEvent != null) {
            originalEvent.setOpened(false);
            eventDao.insert(originalEvent);
        }

        if (event != null)
            event.setOpened(false);
    }

    public void setMessageTemplateId(Integer messageTemplateId) {
        this.messageTemplateId = messageTemplateId;
    }

    public void load() {
        // The colors are fetched first because updateColor, called below, depends on them.
        pastColor = getMaster().getLocation().getPastColor();
        confirmedColor = getMaster().getLocation().getConfirmedColor();

        showMaster();
        showDate();

        view.setStartTime(TimeFormatter.formatTime(event.getCount()));
        view.setEndTime(TimeFormatter.formatTime(event.getEnd()));

        view.setDescription(event.getLabel());
        updateColor();
        loadReminders();

        // The client, services, price, confirmation and image sections apply only to events with a
        // client title; notes skip them.
        if (!event.isTitleEmpty()) {
            showClient();

            showServices();
            showPrice();

            view.setCurrency(SessionManager.getInstance().getUnitSettings().getCurrency());
            view.setConfirmed(event.isConfirmed());
            // Mode 1 is an online booking; the badge shows only for one.
            view.setStateActive(event.getMode() == 1);

            // One load task is created per stored image index, keyed by buildImageKey(event id,
            // index); if storage is unmounted the list stays empty but the view is still
            // refreshed.
            if (event.getQuantity() > 0) {
                PhotoManager photoManager = PhotoManager.getInstance();

                if (AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {
                    for (int index = 0; index < event.getQuantity(); index++) {
                        ImageLoadTask loadTask = new ImageLoadTask("events", photoManager.buildImageKey(event.getId(), index), event.isFlagged());
                        images.add(loadTask);
                    }
                }

                view.refreshImages(true);
            }
        }

        view.showContent();
    }

    public void openBalanceDialog(final int action) {
        if (!hasNoClient()) {
            // Action 2 prefills the event price; for other actions a negative balance is offered
            // as a positive amount, for example -250 becomes 250, otherwise 0.
            Double amount = 0.0;
            if (action == 2)
                amount = getEvent().getPrice();
            else if (getClient().getBalance() < 0)
                amount = getClient().getBalance() * -1;

            new ClientBalanceDialog(view.getActivity(), action, getClient().getId(), amount, new ResultCallback<Record>() {
                @Override
                public void onResult(Record arg1) {
                    // The returned record's score is added to the client's balance, and the client
                    // (with a bumped revision) and the record are stored before the client view is
                    // redrawn.
                    getClient().addBalance(arg1.getScore());
                    getClient().incrementRevision();
                    clientStorage.insert(getClient());
                    balanceStorage.insert(arg1);
                    showClient();
                }
            }).showDialog();
        }
    }

    public void showPrice() {
        view.setPrice(AppUtils.formatMoney(event.getPrice()));
    }

    public void clearImageSelection() {
        for (ImageLoadTask task : images) {
            task.setSelected(false);
        }

        view.refreshImages(false);
        view.setSelectionMode(false);
    }

    public void onServicesChanged() {
        showServices();
        showPrice();
        // Only the shown end time is refreshed here; the event's end value is not changed by this
        // method.
        view.setEndTime(TimeFormatter.formatTime(event.getEnd()));

        // With service colors on, the color index is taken from the quantity of the service named
        // by the first unit.
        if (getMaster().getLocation().isServiceColorsEnabled() && !event.isTitleEmpty())
            event.setIndex(serviceCache.getItemsById().get(event.getUnits().get(0).getName()).getQuantity());

        updateColor();
        updateReminders();
    }

    public void updateReminders() {
        // Each bound reminder view recalculates its occurrence from the current event, client and
        // master after any date, time, master or service change.
        if (reminderUnits.size() > 0) {
            for (ViewReminderUnit viewReminderUnit : reminderUnits) {
                viewReminderUnit.refreshOccurrence(event, getClient(), getMaster());
            }
        }
    }

    public void addReminder(ReminderSetting reminderSetting) {
        // The setting is stored in the event's extras first, so it persists even when no view is
        // created for it.
        event.addExtra(reminderSetting);
        addReminderView(reminderSetting);
    }

    public void addImage(String imageFilePath) {
        // A task built from a bare path has no stored name, so save() treats it as a new picture
        // to decode and write.
        ImageLoadTask task = new ImageLoadTask(imageFilePath);
        imagesChanged = true;
        images.add(task);
        view.refreshImages(true);
    }

    public void removeSelectedImages() {
        // Removal goes through the iterator to avoid a concurrent modification while scanning;
        // remaining tasks shift to lower indexes.
        for (Iterator<ImageLoadTask> iter = images.iterator(); iter.hasNext(); ) {
            ImageLoadTask task = iter.next();

            if (task.isSelected()) {
                iter.remove();
            }
        }
        imagesChanged = true;
        view.refreshImages(true);
        view.setSelectionMode(false);
    }

    public void delete() {
        // The event is written back, not removed, after markTypeZero, with its hit counter bumped;
        // the cached original is removed only if its day is still cached.
        ReminderFormatter.scheduleReminders(event);
        event.incrementHits();
        event.markTypeZero();
        eventDao.insert(event);
        AppUtils.syncCalendarEvent(getMaster(), event, clientRepository);
        if (originalEvent != null && eventCache.getEventsByDay().containsKey(originalEvent.getTimestamp()))
            eventCache.remove(originalEvent);

        SessionManager.getInstance().applyReminderSettings(true, false, getMaster().isActive());

        if (masterRepository.isShared(getMaster())) {
            WidgetUpdater.update();
        }

        view.finishWithResult();
    }

    public boolean hasChanges() {
        // With editing disabled, or for a temporary event, nothing counts as a change.
        if (!FeatureGates.canEditEvents())
            return false;

        boolean changed = false;

        if (!event.isTemporary()) {
            // The description is copied from the view first so that sameAs also compares the text
            // being edited.
            event.setLabel(view.getDescription());

            // A new event (null id) always counts as changed. An existing one counts as changed if
            // it differs from the original or its images changed; without an original, only image
            // changes count.
            if (event.getId() != null) {
                if (originalEvent == null || originalEvent.sameAs(event)) {
                    if (!imagesChanged) {
                        changed = false;
                    } else {
                        changed = true;
                    }
                } else {
                    changed = true;
                }
            } else {
                changed = true;
            }
        }

        return changed;
    }

    public ArrayList<Uri> getSelectedImageUris() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        try {
            for (ImageLoadTask task : images) {
                if (task.isSelected()) {
                    // Each selected file is inserted at index 0, so the URIs come out in reverse
                    // list order; any exception is logged and the URIs gathered so far are
                    // returned.
                    uris.add(0, FileProvider.getUriForFile(App.getAppContext(), App.getAppContext().getApplicationContext().getPackageName() + ".fileprovider", new File(task.getPath())));
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }

        return uris;
    }

    public ClientProfile getClient() {
        // The event title holds the client id, so this returns null for an empty title, the "0"
        // placeholder, or an unknown id.
        return clientRepository.getClientsById().get(event.getTitle());
    }

    public int getServicesDuration() {
        int time = 0;
        for (NamedValue ns : event.getUnits()) {
            MeasureItem service = serviceCache.getItemsById().get(ns.getName());
            // Each unit adds its service's limit times the unit index; for example, two units with
            // limit 30 and index 2 and 1 give 90 minutes.
            time += service.getLimit() * ns.getIndex();
        }

        return time;
    }

    public ItemRecord getEvent() {
        return event;
    }

    public List<ImageLoadTask> getImages() {
        return images;
    }

    public Order getMaster() {
        return masterRepository.getMastersById().get(event.getOwnerId());
    }

    public List<Order> getMasters() { return masterRepository.getMasters(); }

    public Map<String, MeasureItem> getServices() {
        return serviceCache.getItemsById();
    }

    public boolean hasNoClient() {
        // True only for the "0" placeholder title; an empty title (a note) is not treated as
        // missing a client.
        return !event.isTitleEmpty() && event.getTitle().equals("0");
    }

    public boolean isSingleMaster() {
        return masterRepository.isSingleMaster();
    }

    public void removeReminder(ViewReminderUnit viewReminderUnit) {
        // Removes the setting from the extras and stops refreshing its view; removing the view
        // from the screen is left to the caller.
        event.removeExtra(viewReminderUnit.getReminder());
        reminderUnits.remove(viewReminderUnit);
    }

    public void save() {
        if (!FeatureGates.canEditEvents()) {
            view.finish();
            return;
        }

        // If storage is unmounted, pending image edits are dropped with a toast, so the image
        // count and files stay as they were.
        if (imagesChanged && !AppUtils.isExternalStorageMounted()) {
            imagesChanged = false;
            NotificationHelper.showToast(App.getAppContext().getResources().getString(R.string.error_images_not_saved_storage_unavailable));
        }

        final String description = view.getDescription();

        // Checks run in order: a locked event just closes, then the placeholder client, a client
        // with no services, and a span under 10 minutes each show a message and stop. The save
        // happens only if the payment check passes and no save has started.
        if (event.isLocked()) {
            view.finish();
        } else if (hasNoClient()) {
            NotificationHelper.showSnackbar(view.getRootView(), R.string.event_profile_message_no_client, 0);
        } else if (!event.isTitleEmpty() && event.getUnits().size() == 0) {
            NotificationHelper.showSnackbar(view.getRootView(), R.string.event_profile_message_no_services, 0);
        } else if (event.span() < 10) {
            NotificationHelper.showSnackbar(view.getRootView(), R.string.event_profile_message_bad_time, 0);
        } else if (AppUtils.checkNotPaid(view.getActivity(), getMaster()) && !saving) {
            saving = true;
            event.setLabel(description);

            event.refreshUnitText();

            // The old image count is captured before setQuantity overwrites it, so the background
            // step can delete files past the new count; for example, 5 before and 3 after deletes
            // keys 3 and 4.
            final int previousCount = event.getQuantity();
            if (imagesChanged)
                event.setQuantity(images.size());

            if (event.getId() == null) {
                // A temporary event first removes originalEvent from its cached day list and
                // updates that day. It is then synced to the calendar once while confirmed,
                // unconfirmed, detached from its parent, and synced again below.
                if (event.isTemporary()) {
                    event.setTemporary(false);
                    if (eventCache.getEventsByDay().containsKey(originalEvent.getTimestamp()) && eventCache.getEventsByDay().get(originalEvent.getTimestamp()).contains(originalEvent)) {
                        eventCache.getEventsByDay().get(originalEvent.getTimestamp()).remove(originalEvent);
                        eventCache.update(eventCache.getEventsByDay().get(originalEvent.getTimestamp()));
                    }
                    event.confirm();
                    AppUtils.syncCalendarEvent(getMaster(), event, clientRepository);
                    event.unconfirm();
                    event.setParentId(null);
                }
                // New events are synced, added to the cache, hit-counted and inserted before
                // reminders are cancelled and the client is notified.
                AppUtils.syncCalendarEvent(getMaster(), event, clientRepository);
                eventCache.add(event);

                event.incrementHits();
                eventDao.insert(event);

                ReminderFormatter.cancelReminders(event);

                if (!event.isTitleEmpty()) {
                    if (messageTemplateId != null) {
                        // Every notification path ends in finishWithResult from its callback; an
                        // event without a client finishes at once.
                        new SendMessageDialog(view.getActivity(), getClient(), messageTemplateId.intValue(), event, 1, false, new ResultCallback() {
                            @Override
                            public void onResult(Object arg1) {
                                view.finishWithResult();
                            }
                        }).showDialog();
                    } else {
                        SessionManager.getInstance().sendReminder(1, event, view.getActivity(), new ResultCallback() {
                            @Override
                            public void onResult(Object arg1) {
                                view.finishWithResult();
                            }
                        });
                    }
                } else {
                    view.finishWithResult();
                }

                // When images changed, the background task calls applyReminderSettings itself with
                // its second flag set, so it is skipped here.
                if (!imagesChanged)
                    SessionManager.getInstance().applyReminderSettings(true, false, getMaster().isActive());

                if (masterRepository.isShared(getMaster())) {
                    WidgetUpdater.update();
                }
            } else {
                // An existing event is rewritten only if it differs from the original; the
                // original cache entry is replaced by the working copy.
                if (!originalEvent.sameAs(event)) {
                    AppUtils.syncCalendarEvent(getMaster(), event, clientRepository);
                    eventCache.remove(originalEvent);

                    eventCache.add(event);

                    event.incrementHits();
                    eventDao.insert(event);

                    ReminderFormatter.scheduleReminders(event);
                    ReminderFormatter.cancelReminders(event);

                    if (!event.isTitleEmpty()) {
                        if (messageTemplateId != null) {
                            new SendMessageDialog(view.getActivity(), getClient(), messageTemplateId.intValue(), event, 1, false, new ResultCallback() {
                                @Override
                                public void onResult(Object arg1) {
                                    view.finishWithResult();
                                }
                            }).showDialog();
                        } else {
                            // A booking still awaiting confirmation sends reminder type 1 when its
                            // day or start time moved; a booking that changed from awaiting to
                            // confirmed sends type 2; otherwise the screen just closes.
                            if (event.isAwaitingConfirmation() && (!originalEvent.getTimestamp().equals(event.getTimestamp()) || originalEvent.getCount() != event.getCount()))
                                SessionManager.getInstance().sendReminder(1, event, view.getActivity(), new ResultCallback() {
                                    @Override
                                    public void onResult(Object arg1) {
                                        view.finishWithResult();
                                    }
                                });
                            else if (originalEvent.isAwaitingConfirmation() && event.isConfirmed())
                                SessionManager.getInstance().sendReminder(2, event, view.getActivity(), new ResultCallback() {
                                    @Override
                                    public void onResult(Object arg1) {
                                        view.finishWithResult();
                                    }
                                });
                            else
                                view.finishWithResult();
                        }
                    } else {
                        view.finishWithResult();
                    }

                    if (!imagesChanged)
                        SessionManager.getInstance().applyReminderSettings(true, false, getMaster().isActive());

                    if (masterRepository.isShared(getMaster())) {
                        WidgetUpdater.update();
                    }
                } else {
                    // With only image changes, the original record gets its hit counter bumped and
                    // is stored, so the new image count set on the working copy is not written by
                    // this path.
                    if (imagesChanged) {
                        originalEvent.incrementHits();
                        eventDao.insert(originalEvent);
                    }

                    view.finish();
                }
            }

            if (imagesChanged) {
                // These values are copied into finals, so the background task uses the list and id
                // as they stand after the save above, and the image count from before it.
                final int count = previousCount;
                final List<ImageLoadTask> photoList = new ArrayList<>(images);
                final String eventId = event.getId();

                AsyncTask.execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            PhotoManager photoManager = PhotoManager.getInstance();

                            // Files that already exist are first written with a "t" suffix and swapped in afterwards
                            List<String> newEventImages = new ArrayList<>();
                            // The target name for each list position is buildImageKey(id,
                            // position), so images renumber to match the list order after
                            // removals.
                            for (int key = 0; key < photoList.size(); key++) {
                                ImageLoadTask item = photoList.get(key);
                                String imageFileName = photoManager.buildImageKey(eventId, key);
                                // A new picture is decoded to fit 1000 by 1000 and saved at
                                // quality 80 under its target key, then queued for upload.
                                if (item.getStoredName() == null) {
                                    Bitmap b = photoManager.loadFitBitmap(item.getPath(), 1000, 1000);
                                    if (!new File(photoManager.getImagePath("events", imageFileName)).exists())
                                        photoManager.saveBitmap("events", b, imageFileName, 80, "");
                                    else {
                                        photoManager.saveBitmap("events", b, imageFileName, 80, "t");
                                        newEventImages.add(photoManager.getImagePath("events", imageFileName));
                                    }

                                    if (b != null) b.recycle();
                                    imageUploadDao.insert(new TypedImage("events", imageFileName));
                                } else {
                                    // A stored image whose current path differs from its target
                                    // key path is moved there and queued for upload; one already
                                    // at its target is left alone.
                                    String inFile = item.getPath();
                                    String outFile = photoManager.getImagePath("events", imageFileName);

                                    if (!inFile.equals(outFile)) {
                                        if (!new File(outFile).exists())
                                            new File(inFile).renameTo(new File(outFile));
                                        else {
                                            new File(inFile).renameTo(new File(outFile + "t"));
                                            newEventImages.add(photoManager.getImagePath("events", imageFileName));
                                        }
                                        imageUploadDao.insert(new TypedImage("events", imageFileName));
                                    }
                                }
                            }

                            // Temporary files are renamed onto their final names only after all
                            // positions are handled, so a later position can still read an earlier
                            // file from its old name.
                            if (newEventImages.size() > 0) {
                                for (String image : newEventImages) {
                                    new File(image + "t").renameTo(new File(image));
                                }
                            }

                            // Keys from the new count up to the old count are deleted from disk
                            // and removed from the upload queue.
                            if (count > photoList.size()) {
                                for (int key = photoList.size(); key < count; key++) {
                                    String imageFileName = photoManager.buildImageKey(eventId, key);
                                    new File(photoManager.getImagePath("events", imageFileName)).delete();
                                    imageUploadDao.delete(new TypedImage("events", imageFileName));
                                }
                            }

                            // Runs after the files are in place, with the second flag true, unlike
                            // the foreground calls.
                            SessionManager.getInstance().applyReminderSettings(true, true, getMaster().isActive());

                            PhotoManager.getInstance().release();
                        }
                    }
                );
            }
        }
    }

    public void setConfirmed(boolean confirmed) {
        // Confirmation can change which status color applies, so the color is recomputed.
        if (confirmed)
            event.confirm();
        else
            event.unconfirm();

        updateColor();
    }

    public void setClient(ClientProfile client) {
        // A client without an id is stored and added to the repository before its id is used as
        // the event title.
        if (client.getId() == null) {
            clientStorage.insert(client);
            clientRepository.add(client);
        }

        // The price is the sum of the unit values, split by the client's discount into the stored
        // amount and discount scale.
        Double price = 0.0;

        for (NamedValue ns : event.getUnits())
            price += ns.getValue();

        AmountSplit priceSplit = new AmountSplit(price, client.getDiscount());
        event.setPrice(priceSplit.getAmount());
        event.setDiscount(priceSplit.getScale());
        showPrice();

        // The placeholder state is read before the title changes: a client replacing "0" never had
        // reminders loaded, so they are loaded now, otherwise the existing ones are refreshed.
        boolean noClient = hasNoClient();
        event.setTitle(client.getId());
        showClient();

        if (noClient)
            loadReminders();
        else
            updateReminders();
    }

    public void setColor(int color) {
        event.setIndex(color);
        updateColor();
    }

    public void setDate(int year, int month, int day) {
        DateTime dateTime = DateTime.forDateOnly(year, month, day);

        // The chosen day is stored as its UTC midnight, matching how the constructor stores
        // timestamps.
        event.setTimestamp(dateTime.getMilliseconds(TimeZone.getTimeZone("UTC")));
        showDate();
        updateColor();

        // recalculate runs before showPrice so the shown price reflects the new date.
        event.recalculate();
        showPrice();

        updateReminders();
    }

    public void setMaster(Order master) {
        event.setOwnerId(master.getId());
        showMaster();
        // The past and confirmed colors come from the new master's location, so they are reloaded
        // before recoloring.
        pastColor = getMaster().getLocation().getPastColor();
        confirmedColor = getMaster().getLocation().getConfirmedColor();
        updateColor();

        updateReminders();
    }

    public void setStartTime(int startTime) {
        event.setCount(startTime);
        view.setStartTime(TimeFormatter.formatTime(event.getCount()));

        // For events with a client, the end follows the services; for example, start 600 plus 90
        // minutes of services ends at 690.
        if (!event.isTitleEmpty())
            setEndTime(event.getCount() + getServicesDuration());

        updateReminders();
    }

    public void setEndTime(int endTime) {
        // Zero or anything past midnight becomes 1440, so an end of 0 means the end of the day.
        if (endTime == 0 || endTime > 60 * 24) endTime = 60 * 24;
        event.setEnd(endTime);
        view.setEndTime(TimeFormatter.formatTime(event.getEnd()));
        updateColor();

        updateReminders();
    }
}
