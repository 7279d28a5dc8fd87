/*
 * Lets the user pick services and per-service counts for one master, optionally for a known
 * client, and hands the picks back as a list of NamedValue. The constructor loads categories,
 * builds the views, then wires a save button that checks the picks, rebuilds the inherited data
 * list and passes it to the callback. The master spinner, category spinner, search box and
 * recent-events spinner each swap the master, the displayed subset or the marked items, and then
 * notify the shared ServicesAdapter. Services are marked as chosen with setPaused(true), and their
 * count is kept in speed. A popup menu can add a new service through ServicesProfileDialog or open
 * the master profile screen.
 */
package net.garvotro.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.db.provider.ClientRepository;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.model.CheckableRecord;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.model.TypedImage;
import app.ui.BaseActivity;
import callback.OnServiceSelectedListener;
import listeners.ResultCallback;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.EntityCache;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import app.util.SessionManager;
import adapter.LastEventsAdapter;
import adapter.ServicesAdapter;
import net.garvotro.ClientProfileActivity;
import net.garvotro.MasterProfileActivity;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.NamedValue;

/**
 * The inherited data list starts as the caller's previous picks and is replaced by the new picks
 * on save.
 */
public class ServicesSimpleDialog extends BaseDialog<List<NamedValue>> {

    /**
     * Client lookup, used only to fill the client header.
     */
    private ClientRepository clientStore;
    /**
     * Master lookup, used for the master spinner and for the new-service defaults.
     */
    private MasterRepository masterStore;

    @BindView(R.id.spinnerMasters)
    AppCompatSpinner spinnerMasters;

    @BindView(R.id.spinnerServiceCategories)
    AppCompatSpinner spinnerServiceCategories;

    @BindView(R.id.lastOpsSpinner)
    AppCompatSpinner lastEventsSpinner;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.searchView)
    SearchView searchView;

    @BindView(R.id.noServicesView)
    TextView noServicesView;

    @BindView(R.id.avatarLetterField)
    TextView avatarLetterField;

    @BindView(R.id.avatarViewId)
    ImageView avatarImageViewClient;

    @BindView(R.id.clientAreaLayout)
    LinearLayout clientAreaLayout;

    @BindView(R.id.clientDefField)
    TextView clientField;

    @BindView(R.id.clientPhoneField)
    TextView clientPhoneField;

    @BindView(R.id.clientBalanceLayout)
    LinearLayout clientBalanceLayout;

    @BindView(R.id.clientBalanceField)
    TextView clientBalanceField;

    @BindView(R.id.clientDiscountLayout)
    LinearLayout clientDiscountLayout;

    @BindView(R.id.clientDiscountField)
    TextView clientDiscountField;

    @BindView(R.id.addNewServiceLayout)
    LinearLayout addNewServiceLayout;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;

    /**
     * Every item returned by serviceStore.findByCategory(masterId) for the current master;
     * selection marks and counts live on these objects.
     */
    private List<MeasureItem> services;
    /**
     * The subset handed to the adapter, either after the category filter or after the search
     * filter.
     */
    private List<MeasureItem> filteredServices;
    /**
     * Kept in the same order as the master spinner rows, so a spinner position indexes straight
     * into it.
     */
    private List<Order> masters = new ArrayList<>();
    private String clientId;
    /**
     * Row 0 is the "all" title and row i (i > 0) is categories.get(i - 1); the adapter holds this
     * same list object, so refilling it in place is enough before notifyDataSetChanged.
     */
    private List<String> categoryNames = new ArrayList<>();
    /**
     * An empty string means no category filter; it is also the tag given to a service created
     * while "all" is selected.
     */
    private String selectedCategoryId = "";
    private String masterId;

    private List<CheckableRecord> categories;

    private ServicesAdapter servicesAdapter;
    private ArrayAdapter<String> categoryAdapter;
    private OnServiceSelectedListener masterChangeListener;

    /**
     * Kept so that only one new-service dialog is open at a time and so that setProfileQuery can
     * pass a photo path to it.
     */
    private ServicesProfileDialog profileDialog = null;
    private ItemCache serviceStore;

    /**
     * The order of steps matters: the stores, the adapter and both ids must be set before
     * setupViews, because filterByCategory and fillClientInfo read them during setup, and the
     * category names must be ready before the category spinner adapter is built.
     */
    public ServicesSimpleDialog(BaseActivity activity, List<NamedValue> selectedServices, String masterId, String clientId,
                                ResultCallback<List<NamedValue>> callback) {
        super(activity, selectedServices, callback);
        serviceStore = SessionManager.getInstance().getTimeFormatter();
        clientStore = SessionManager.getInstance().getDepartmentCache();
        masterStore = SessionManager.getInstance().getUserCache();
        servicesAdapter = new ServicesAdapter(activity);
        this.masterId = masterId;
        this.clientId = clientId;
        loadCategories();
        loadCategoryNames();
        setupViews();
        setupDialog(R.string.string_save, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sums getLimit() × getSpeed() over the marked services; for example, one marked
                // item with limit 5 and speed 2 gives 10 and is accepted, while limit 3 and speed
                // 3 gives 9 and shows the snackbar.
                int opsCount = 0;
                for (MeasureItem service : services) {
                    if (service.isPaused()) {
                        opsCount += service.getLimit() * service.getSpeed();
                    }
                }
                if (opsCount < 10) {
                    NotificationHelper.showSnackbar(contentView, R.string.events_no_chosen_services_info, 0);
                } else {
                    // The picks are rebuilt from scratch, so anything unmarked since the dialog
                    // opened is dropped; each entry carries the id, the count, and count × weight.
                    data.clear();
                    for (MeasureItem s : services) {
                        if (s.isPaused()) {
                            data.add(new NamedValue(s.getId(), s.getSpeed(), s.getSpeed() * s.getWeight()));
                        }
                    }
                    // The dialog closes before the callback runs, so the callback sees it already
                    // dismissed.
                    close();
                    callback.onResult(data);
                }
            }
        });
    }

    /**
     * Clears every current-master item back to unmarked with a count of 1; the caller then
     * reapplies whatever picks should remain.
     */
    private void resetServiceCounts() {
        for (MeasureItem s : services) {
            s.resetState();
            s.setSpeed(1);
        }
    }

    private void setupViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_services, null);
        ButterKnife.bind(this, contentView);

        // At this point the category spinner has no adapter, so its selected position is negative
        // and the full list for the master is shown, with the caller's picks restored.
        filterByCategory(true);
        fillClientInfo();
        // With a single master the spinner is hidden and masterId stays as given.
        if (!masterStore.isSingleMaster()) {
            masters.addAll(masterStore.getMasters());
            int first = 0;
            CharSequence[] items = new CharSequence[masters.size()];
            for (int i = 0; i < masters.size(); i++) {
                Order e = masters.get(i);
                items[i] = e.getCustomerId();
                // The spinner opens on the row whose id equals masterId, or on row 0 if none
                // matches.
                if (e.getId().equals(masterId)) {
                    first = i;
                    // A stored rank that differs from the row's list index makes the master store
                    // refresh and flags the data for sync.
                    if (e.getRank() != i) {
                        masterStore.refresh();
                        AppPreferences.setNeedSyncData(true);
                    }
                }
            }

            ArrayAdapter<CharSequence> masterAdapter = new ArrayAdapter<>(activity, R.layout.item_spinner_dialog_services, items);
            masterAdapter.setDropDownViewResource(R.layout.item_spinner_toolbar_drop_dowm);
            spinnerMasters.setAdapter(masterAdapter);
            spinnerMasters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                // The first onItemSelected call is ignored, so the selection that the spinner
                // reports on its first layout doesn't reset the counts that were just restored.
                boolean firstStart = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (firstStart) {
                        firstStart = false;
                    } else {
                        // Switching master replaces the whole service list, and
                        // filterByCategory(true) resets all counts and reapplies the caller's
                        // original picks, so manual picks made for the previous master are lost.
                        masterId = masters.get(position).getId();
                        if (spinnerServiceCategories.getSelectedItemPosition() > 0) {
                            // back to the 'all' row, then refilter with counts reset for the new master
                            spinnerServiceCategories.setSelection(0);
                            filterByCategory(true);
                            servicesAdapter.notifyDataSetChanged();
                        } else {
                            filterByCategory(true);
                            servicesAdapter.notifyDataSetChanged();
                        }
                        if (masterChangeListener != null) {
                            masterChangeListener.onServiceSelected(position);
                        }
                        // The recent events depend on the master, so they are reloaded for the
                        // newly chosen one.
                        loadLastEvents();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            spinnerMasters.setSelection(first);
        } else {
            spinnerMasters.setVisibility(View.GONE);
        }

        categoryAdapter = new ArrayAdapter<>(activity, R.layout.item_spinner_toolbar, categoryNames);
        categoryAdapter.setDropDownViewResource(R.layout.item_spinner_toolbar_drop_dowm);
        spinnerServiceCategories.setAdapter(categoryAdapter);

        spinnerServiceCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Like the master listener, this skips the first selection the spinner reports; later
            // changes refilter without touching the counts.
            boolean firstStart = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstStart) {
                    firstStart = false;
                } else {
                    filterByCategory(false);
                    servicesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(servicesAdapter);

        if (!FeatureGates.canEditMasterProfile()) {
            addNewServiceLayout.setVisibility(View.GONE);
        }
        // Filtering happens only on submit; returning false from onQueryTextChange leaves typing
        // unhandled.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                filterByQuery(s);
                servicesAdapter.notifyDataSetChanged();
                return false;
            }
        });
        // Opening the search box moves the category spinner back to "all"; the category listener
        // then refilters, and the search then matches against the full list for the master.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinnerServiceCategories.getSelectedItemPosition() != 0) {
                    spinnerServiceCategories.setSelection(0);
                }
            }
        });
        // Closing the search box reapplies the current category filter and keeps the counts.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                filterByCategory(false);
                servicesAdapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    /**
     * Copies the cached task list so that later reordering in the cache doesn't change the
     * spinner's indexing until this is called again.
     */
    private void loadCategories() {
        categories = new ArrayList<>(EntityCache.getInstance().getTasks());
    }

    private void loadCategoryNames() {
        categoryNames.clear();
        categoryNames.add(App.getAppContext().getResources().getString(R.string.services_all_title));
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
        }
    }

    /**
     * Puts the caller's original picks back: each entry's getName() is looked up by id in the
     * store, then marked and given getIndex() as its count.
     */
    private void restoreSelectedServices() {
        if (data.size() > 0) {
            for (NamedValue v : data) {
                MeasureItem ms = serviceStore.getItemsById().get(v.getName());
                ms.setPaused(true);
                ms.setSpeed(v.getIndex());
            }
        }
    }

    /**
     * Does nothing when there is no client id; otherwise it asks for recent services for this
     * client and master, and hides the spinner when there are none.
     */
    private void loadLastEvents() {
        if (!clientId.isEmpty()) {
            List<ItemRecord> lastEvents = SessionManager.getInstance().getContactRepository().getRecentServices(clientId, masterId, 7);
            if (lastEvents.size() > 0) {
                lastEventsSpinner.setVisibility(View.VISIBLE);
                final LastEventsAdapter lastEventsAdapter = new LastEventsAdapter(activity, R.layout.item_spinner_services_last_events, lastEvents);
                lastEventsSpinner.setAdapter(lastEventsAdapter);
                lastEventsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 does nothing; choosing any other row copies that event's services
                        // and counts onto the list (after resetting all counts), then jumps back
                        // to row 0 so the same event can be chosen again.
                        if (position > 0) {
                            ItemRecord event = lastEventsAdapter.getItem(position);
                            resetServiceCounts();
                            for (NamedValue v : event.getUnits()) {
                                MeasureItem ms = serviceStore.getItemsById().get(v.getName());
                                ms.setPaused(true);
                                ms.setSpeed(v.getIndex());
                            }
                            servicesAdapter.notifyDataSetChanged();
                            lastEventsSpinner.setSelection(0);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } else {
                lastEventsSpinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads the current master's services, then narrows them by the selected category row;
     * forNewMaster also resets the counts and restores the caller's picks.
     */
    private void filterByCategory(boolean forNewMaster) {
        filteredServices = services = serviceStore.findByCategory(masterId);
        int position = spinnerServiceCategories.getSelectedItemPosition();
        // Row 0 is "all"; for example, row 3 maps to categories.get(2) and keeps only the services
        // whose tag equals that category's id, and a negative position keeps the full list and
        // leaves selectedCategoryId unchanged.
        if (position == 0) {
            // all categories
            selectedCategoryId = "";
        } else if (position > 0) {
            selectedCategoryId = categories.get(position - 1).getId();
            List<MeasureItem> tmp = new ArrayList<>();
            for (MeasureItem s : services) {
                if (s.getTag().equals(selectedCategoryId)) {
                    tmp.add(s);
                }
            }
            filteredServices = tmp;
        }
        if (forNewMaster) {
            resetServiceCounts();
            restoreSelectedServices();
        }
        servicesAdapter.setServices(filteredServices);
        // The "no services" message shows exactly when the displayed subset is empty.
        if (filteredServices.size() == 0) {
            noServicesView.setVisibility(View.VISIBLE);
        } else {
            if (noServicesView.getVisibility() == View.VISIBLE) {
                noServicesView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A case-insensitive substring match on getCode() over the master's full list; it ignores the
     * category filter and doesn't touch counts.
     */
    private void filterByQuery(String query) {
        query = query.toLowerCase();
        final List<MeasureItem> filteredModelList = new ArrayList<>();
        for (MeasureItem service : services) {
            final String text = service.getCode().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(service);
            }
        }
        filteredServices = filteredModelList;
        servicesAdapter.setServices(filteredServices);
    }

    /**
     * Copies the palette and calls remove(getQuantity()) on it for every stored item; if anything
     * is left, a random remaining entry is returned, otherwise a random entry from the whole
     * palette.
     */
    public Integer nextAvailableColor() {
        Random rnd = new Random();
        ArrayList<Integer> availableColors = new ArrayList<>(AppUtils.colorPalette);
        for (MeasureItem he : serviceStore.getItems()) {
            availableColors.remove(he.getQuantity());
        }
        Integer color;
        if (availableColors.size() > 0) {
            color = availableColors.get(rnd.nextInt(availableColors.size()));
        } else {
            color = AppUtils.colorPalette.get(rnd.nextInt(AppUtils.colorPalette.size()));
        }
        return color;
    }

    /**
     * Ignored unless the new-service dialog exists and is showing.
     */
    public void setProfileQuery(String path) {
        if (profileDialog != null && profileDialog.isShowing()) {
            profileDialog.setPhoto(path);
        }
    }

    /**
     * Fills the client header; it returns at once for an empty id or "0", which also skips loading
     * recent events.
     */
    public void fillClientInfo() {
        // update client info
        if (clientId.isEmpty() || clientId.equals("0")) return;
        ClientProfile client = clientStore.getClientsById().get(clientId);
        clientAreaLayout.setVisibility(View.VISIBLE);
        clientField.setText(client.getFullName());
        clientField.setTextColor(AppUtils.getTransactionColor(client));
        clientPhoneField.setText(client.getContactLine());
        // A zero balance hides the balance row; any other value is shown formatted and colored by
        // sign.
        if (client.getBalance() == 0) {
            clientBalanceLayout.setVisibility(View.GONE);
        } else {
            clientBalanceLayout.setVisibility(View.VISIBLE);
            clientBalanceField.setTextColor(activity.getResources().getColor(AppUtils.getAmountColorRes(client.getBalance())));
            clientBalanceField.setText(AppUtils.formatMoney(client.getBalance()));
        }
        if (!client.hasDiscount()) {
            clientDiscountLayout.setVisibility(View.GONE);
        } else {
            clientDiscountLayout.setVisibility(View.VISIBLE);
            clientDiscountField.setText(client.discountLabel());
        }
        // The avatar letter is the upper-cased first character of the full name, or empty when the
        // name is null or empty.
        avatarLetterField.setText((client.getFullName() == null || client.getFullName().isEmpty()) ? "" : client.getFullName().substring(0, 1).toUpperCase());
        // The photo is loaded only when the client is flagged, storage is mounted and the file
        // exists; a flagged client without a file keeps whatever bitmap the view already had.
        if (client.isFlagged() && AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {
            PhotoManager pm = PhotoManager.getInstance();
            String clientPhotoPath = pm.getImagePath("clients", client.getId());
            File file = new File(clientPhotoPath);
            if (file.exists()) {
                Bitmap bitmap = pm.loadCachedSampled("clients", client.getId(), 2);
                if (bitmap != null) avatarImageViewClient.setImageBitmap(bitmap);
            }
        } else {
            avatarImageViewClient.setImageBitmap(null);
        }
        loadLastEvents();
    }

    /**
     * Offers two actions: add a new service inline, or leave for the master profile screen.
     */
    @OnClick(R.id.addNewServiceLayout)
    void addNewClientLayoutClick(View view) {
        PopupMenu popupMenu = new PopupMenu(activity, addNewServiceLayout, Gravity.NO_GRAVITY, R.attr.actionOverflowMenuStyle, 0);
        popupMenu.inflate(R.menu.dialog_services_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.serviceAdd:
                        // Skipped while a new-service dialog is already showing.
                        if (profileDialog == null || !profileDialog.isShowing()) {
                            MeasureItem newItem = new MeasureItem(nextAvailableColor());
                            // The new service starts in the category that is currently selected,
                            // or with an empty tag when "all" is selected.
                            newItem.setTag(selectedCategoryId);
                            Order master = masterStore.getMastersById().get(masterId);
                            // The master's first day of the week orders the week-day list; when
                            // masterId has no cached master, 2 (Monday) is used.
                            int defaultCost = (master != null) ? master.getLocation().getFirstDayOfWeekValue() : 2;
                            profileDialog = new ServicesProfileDialog(activity, newItem, defaultCost, categories, new ResultCallback<MeasureItem>() {
                                @Override
                                public void onResult(MeasureItem result) {
                                    // The saved service is bound to the current master and put
                                    // first; every service is then renumbered, so with 3 existing
                                    // items the new one gets priority 0 and the others get 1 to 3,
                                    // and each one has its revision bumped before all are saved.
                                    result.setLabel(masterId);
                                    result.bumpRevision();
                                    services.add(0, result);
                                    for (int i = 0; i < services.size(); i++) {
                                        MeasureItem he = services.get(i);
                                        he.setPriority(i);
                                        he.bumpRevision();
                                    }
                                    SessionManager.getInstance().getTimeRepository().saveAll(services);
                                    // A chosen photo is scaled to fit 1000×1000, saved under
                                    // "services", queued as a pending image and flagged for sync;
                                    // the source reference is cleared whether or not loading
                                    // worked.
                                    if (result.isFlagged() && result.getSource() != null) {
                                        PhotoManager ph = PhotoManager.getInstance();
                                        Bitmap bitmap = ph.loadFitBitmap(result.getSource(), 1000, 1000);
                                        if (bitmap != null) {
                                            ph.saveBitmap("services", bitmap, result.getId(), 80, "");
                                            SessionManager.getInstance().getPendingRepository().insertImage(new TypedImage("services", result.getId()));
                                            bitmap.recycle();
                                            AppPreferences.setNeedSyncImages(true);
                                        }
                                        result.setSource(null);
                                        ph.release();
                                    }
                                    // After adding to the store and sorting it, the list is
                                    // refiltered without a reset, so counts picked so far survive.
                                    serviceStore.add(result);
                                    serviceStore.sortItems();
                                    filterByCategory(false);
                                    servicesAdapter.notifyDataSetChanged();
                                }
                            }, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // When the cache reports that the category order changed, the
                                    // copies and the spinner names are rebuilt and the spinner
                                    // goes back to "all", because the old row indexes no longer
                                    // match.
                                    if (EntityCache.getInstance().reorderTasks(categories)) {
                                        loadCategories();
                                        loadCategoryNames();
                                        categoryAdapter.notifyDataSetChanged();
                                        spinnerServiceCategories.setSelection(0);
                                    }
                                }
                            });
                            profileDialog.showDialog();
                        }
                        break;
                    // Opens the master profile on its services module with request code 103 and
                    // dismisses this dialog, so nothing picked here is returned.
                    case R.id.serviceEdit:
                        Intent intent = new Intent(App.getAppContext(), MasterProfileActivity.class);
                        intent.putExtra("openOnServiceModule", true);
                        intent.putExtra("masterEntityId", masterId);
                        activity.startActivityForResult(intent, 103);
                        dialog.dismiss();
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * The client area is made visible only by fillClientInfo, so in practice this opens the
     * profile of a real client, with request code 104.
     */
    @OnClick(R.id.clientAreaLayout)
    void clientLayoutClick(View view) {
        if (clientId.isEmpty()) {
            return;
        }
        Intent intent = new Intent(activity, ClientProfileActivity.class);
        intent.putExtra("clientsEntityId", clientId);
        activity.startActivityForResult(intent, 104);
    }
}
