/*
 * Shows a dialog for choosing services and their counts for one record, and on save writes the
 * resulting units, price, rate, note and end back into that record. The constructor loads
 * categories, builds the views and binds the save button. initViews wires the owner, category and
 * last-event spinners and the search box, and each of them leads to filterServices or
 * searchServices, which rebuild the list the adapter shows. Selection state lives on the
 * MeasureItem objects themselves: isPaused marks a chosen service and getSpeed holds its count.
 * Because of that, resetServiceCounts runs before a saved or past selection is laid back on top.
 */
package net.garvotro.dialogs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import adapter.LastEventsAdapter;
import adapter.ServicesAdapter;
import callback.OnServiceSelectedListener;
import listeners.ResultCallback;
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
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.EntityCache;
import app.util.FeatureGates;
import app.util.NotificationHelper;
import app.util.PhotoManager;
import app.util.SessionManager;
import net.garvotro.ClientProfileActivity;
import net.garvotro.MasterProfileActivity;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.AmountSplit;
import net.garvotro.units.NameValue;
import net.garvotro.units.NamedValue;

/**
 * The inherited data field is the ItemRecord being edited. Its getTitle holds the client id, with
 * empty or "0" meaning no client, and getOwnerId holds the owner whose services are listed.
 */
public class ServicesDialog extends BaseDialog<ItemRecord> {

    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.spinnerServiceCategories)
    AppCompatSpinner spinnerServiceCategories;
    @BindView(R.id.spinnerMasters)
    AppCompatSpinner spinnerMasters;
    @BindView(R.id.noServicesView)
    TextView noServicesView;
    @BindView(R.id.addNewServiceLayout)
    LinearLayout addNewServiceLayout;
    @BindView(R.id.clientField)
    TextView clientField;
    @BindView(R.id.clientPhoneField)
    TextView clientPhoneField;
    @BindView(R.id.clientBalanceField)
    TextView clientBalanceField;
    @BindView(R.id.clientDiscountField)
    TextView clientDiscountField;
    @BindView(R.id.clientDiscountLayout)
    LinearLayout clientDiscountLayout;
    @BindView(R.id.clientBalanceLayout)
    LinearLayout clientBalanceLayout;
    @BindView(R.id.clientAreaLayout)
    LinearLayout clientAreaLayout;
    @BindView(R.id.avatarImageViewClient)
    ImageView avatarImageViewClient;
    @BindView(R.id.firstLetterFieldClient)
    TextView avatarLetterField;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.lastEventsSpinner)
    AppCompatSpinner lastEventsSpinner;

    /**
     * Kept so notifyClientChanged can reach the open profile dialog, and so a second add click
     * does not open another while one is showing.
     */
    private ServicesProfileDialog servicesProfileDialog = null;
    private OnServiceSelectedListener selectionListener;
    /**
     * Categories in spinner order; spinner position p above 0 maps to categories.get(p - 1)
     * because position 0 is the "all" entry.
     */
    private List<CheckableRecord> categories;
    private ArrayAdapter<String> categoryAdapter;
    private ItemCache serviceRepository = SessionManager.getInstance().getTimeFormatter();
    private ClientRepository clientRepository = SessionManager.getInstance().getDepartmentCache();
    private MasterRepository userRepository = SessionManager.getInstance().getUserCache();
    /**
     * What the adapter currently shows: services itself, a category subset of it, or a search
     * result.
     */
    private List<MeasureItem> filteredServices;
    private List<String> categoryNames = new ArrayList<>();
    /**
     * Every service of the current owner, reloaded from the repository on each filterServices
     * call.
     */
    private List<MeasureItem> services;
    private ServicesAdapter servicesAdapter;
    /**
     * Empty means all categories; otherwise it is the chosen category id, which is also given as
     * the tag of a newly added service.
     */
    private String selectedCategoryId = "";
    /**
     * Filled in spinner order, so a spinner position indexes straight into it.
     */
    private List<Order> masters = new ArrayList<>();

    /**
     * Categories and their names are loaded before initViews because initViews builds the category
     * adapter from categoryNames, and filterServices reads categories.
     */
    public ServicesDialog(BaseActivity activity, ItemRecord item, ResultCallback<ItemRecord> callback) {
        super(activity, item, callback);

        servicesAdapter = new ServicesAdapter(activity);
        loadCategories();
        fillCategoryNames();
        initViews();

        // установка обработчика кнопки
        setupDialog(R.string.string_save, view -> {

            // serviceCount is the sum of limit times count over the chosen services; for example,
            // limits 30 and 15 with counts 2 and 1 give 75. The same total later extends the
            // record's end.
            int serviceCount = 0;
            for (MeasureItem item1 : services) {
                if (item1.isPaused()) {
                    serviceCount += item1.getLimit() * item1.getSpeed();
                }
            }
            // A total under 10, which includes having no chosen service, keeps the dialog open and
            // shows a hint instead of saving.
            if (serviceCount < 10) {
                NotificationHelper.showSnackbar(contentView, R.string.events_no_chosen_services_info, 0);

            } else {
                Double totalCost = 0D;
                Double totalRate = 0D;


                // Per-name totals of each chosen service's unit values multiplied by its count,
                // used to build the note text.
                Map<String, Double> units = new HashMap<>();

                // Units are rebuilt from scratch, so services that are no longer chosen drop out
                // of the record.
                data.getUnits().clear();
                Double cost;

                for (MeasureItem timeService : services) {
                    if (timeService.isPaused()) {
                        // Cost is the count times the weight valid at the record's timestamp; for
                        // example, count 2 and weight 15.5 give 31.0.
                        cost = ((double) timeService.getSpeed()) * timeService.getWeightFor(data.getTimestamp());
                        // Stored as (service id, count, cost); applySelectedServices and the
                        // last-events spinner read the name back as the id and the index as the
                        // count.
                        data.addUnit(new NamedValue(timeService.getId(), timeService.getSpeed(), cost));
                        totalCost += cost;

                        if (timeService.getUnits().size() > 0) {
                            for (NameValue workerValue : timeService.getUnits()) {
                                // Equal names from different services are merged: value 5 at count
                                // 2 plus value 3 at count 1 under the same name gives 13.
                                if (units.containsKey(workerValue.getName())) {
                                    units.put(workerValue.getName(), (workerValue.getValue() * timeService.getSpeed()) + units.get(workerValue.getName()));
                                } else {
                                    units.put(workerValue.getName(), workerValue.getValue() * timeService.getSpeed());
                                }
                                // totalRate adds the same products across all names, so it equals
                                // the sum of all values in units.
                                totalRate += timeService.getSpeed() * workerValue.getValue();
                            }
                        }
                    }
                }

                // Builds "name:value" pairs followed by commas, and removeLastChar drops the
                // trailing comma; with no units the note stays empty.
                String extra = "";
                if (units.size() > 0) {
                    for (Map.Entry<String, Double> entry : units.entrySet()) {
                        extra += entry.getKey() + ":" + AppUtils.formatDouble(entry.getValue()) + ",";
                    }
                    extra = AppUtils.removeLastChar(extra);
                }

                // Without a client, the rounded full cost becomes the price and the discount is
                // zero.
                data.setDiscount(0);
                data.setPrice(AppUtils.roundTo2Decimals(totalCost));

                if (!data.getTitle().isEmpty() && !data.getTitle().equals("0")) {

                    // With a client, AmountSplit takes the unrounded total and the client's
                    // discount, and supplies both the stored discount and the price.
                    ClientProfile order = clientRepository.getClientsById().get(data.getTitle());

                    AmountSplit discounter = new AmountSplit(totalCost, order.getDiscount());
                    data.setDiscount(discounter.getScale());
                    data.setPrice(discounter.getAmount());
                }

                data.setRate(AppUtils.roundTo2Decimals(totalRate));
                data.setNote(extra);
                data.refreshUnitText();

                // End is the record's count plus serviceCount, clamped to 1440; for example, 1400
                // + 75 gives 1475, which is stored as 1440.
                int end = data.getCount() + serviceCount;

                if (end > 1440) {
                    end = 1440;
                }

                data.setEnd(end);

                // The dialog closes first, then the callback receives the same record object that
                // was edited in place.
                close();
                callback.onResult(data);
            }
        });

    }

    /**
     * Clears the selection of every service in the owner list and sets its count to 1, the
     * baseline before a saved or past selection is applied again.
     */
    private void resetServiceCounts() {
        for (MeasureItem service : services) {
            service.resetState();
            service.setSpeed(1);
        }
    }

    /**
     * Inflates the layout and binds the views first, because filterServices and loadClientInfo
     * both write to bound view fields.
     */
    private void initViews() {
        // Обработчики элементов диалога
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_services, null);
        ButterKnife.bind(this, contentView);

        // Runs before the category spinner has an adapter, so no category applies; the whole owner
        // list is shown with the record's saved selection applied.
        filterServices(true);
        loadClientInfo();

        // The owner spinner is built only when isSingleMaster() returns false. Otherwise it is hidden.
        if (!userRepository.isSingleMaster()) {

            // Masters are appended once here, and their order is the spinner order.
            masters.addAll(userRepository.getMasters());

            CharSequence[] coloredText = new CharSequence[masters.size()];
            int index = 0;
            for (int i = 0; i < masters.size(); i++) {
                Order master = masters.get(i);
                coloredText[i] = master.getCustomerId();
                // The record's owner sets the initial spinner index; index stays 0 when no master
                // matches.
                if (master.getId().equals(data.getOwnerId())) {
                    // A stored rank that differs from this list position triggers a repository
                    // refresh and flags data for sync.
                    if (master.getRank() != i) {
                        userRepository.refresh();
                        AppPreferences.setNeedSyncData(true);
                    }

                    index = i;
                }
            }

            ArrayAdapter<CharSequence> mastersAdapter = new ArrayAdapter<>(activity, R.layout.item_spinner_dialog_services, coloredText);
            mastersAdapter.setDropDownViewResource(R.layout.item_spinner_toolbar_drop_dowm);
            spinnerMasters.setAdapter(mastersAdapter);
            spinnerMasters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Android delivers onItemSelected once an adapter and initial selection are set;
                // this flag swallows that first call, so only later changes act.
                boolean skipFirst = true;

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (!skipFirst) {

                        data.setOwnerId(masters.get(position).getId());
                        // The category goes back to 0, and the list is refiltered here for the new
                        // owner, resetting the counts and reapplying the record's saved selection.
                        if (spinnerServiceCategories.getSelectedItemPosition() > 0) {
                            spinnerServiceCategories.setSelection(0);
                            filterServices(true);
                            servicesAdapter.notifyDataSetChanged();
                        } else {
                            filterServices(true);
                            servicesAdapter.notifyDataSetChanged();
                        }
                        // The listener receives the spinner position, which also indexes masters.
                        if (selectionListener != null) {
                            selectionListener.onServiceSelected(position);
                        }
                        // Past records are fetched per client and owner, so they are reloaded for
                        // the new owner.
                        loadLastEvents();
                    } else {
                        skipFirst = false;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // The listener's skipFirst flag keeps this initial selection from resetting counts or
            // calling the selection listener.
            spinnerMasters.setSelection(index);

        } else {
            spinnerMasters.setVisibility(View.GONE);
        }

        categoryAdapter = new ArrayAdapter<>(activity, R.layout.item_spinner_toolbar, categoryNames);
        categoryAdapter.setDropDownViewResource(R.layout.item_spinner_toolbar_drop_dowm);
        spinnerServiceCategories.setAdapter(categoryAdapter);
        spinnerServiceCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same first-call suppression as the owner spinner.
            boolean skipFirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!skipFirst) {
                    // Passing false skips resetServiceCounts and applySelectedServices, so counts
                    // already set on the service objects stay as they are.
                    filterServices(false);
                    servicesAdapter.notifyDataSetChanged();
                } else {
                    skipFirst = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(servicesAdapter);

        // Without permission to edit the master profile, the add/edit entry point is hidden.
        if (!FeatureGates.canEditMasterProfile()) {
            addNewServiceLayout.setVisibility(View.GONE);
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // выполняем поиск
                searchServices(query);
                // Filtering happens only on submit; returning false leaves the SearchView's
                // default submit handling in place.
                servicesAdapter.notifyDataSetChanged();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone does not filter the list.
                return false;
            }
        });

        searchView.setOnSearchClickListener(v -> {
            // Opening search resets the category to "all", and the category listener then
            // refilters; searchServices searches the whole owner list in any case.
            int itemCount = spinnerServiceCategories.getSelectedItemPosition();
            if (itemCount != 0) {
                spinnerServiceCategories.setSelection(0);
            }
        });

        searchView.setOnCloseListener(() -> {
            // Closing the search restores the list for the current category without touching
            // counts.
            filterServices(false);
            servicesAdapter.notifyDataSetChanged();
            return false;
        });

    }

    /**
     * Takes a new list from the cached categories; its order is the category spinner order after
     * the "all" entry.
     */
    private void loadCategories() {
        categories = new ArrayList<>(EntityCache.getInstance().getTasks());
    }

    private void fillCategoryNames() {
        categoryNames.clear();
        // Position 0 is the "all services" title, which filterServices treats as no category.
        categoryNames.add(App.getAppContext().getResources().getString(R.string.services_all_title));
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
        }
    }

    /**
     * Marks each service stored in the record as chosen and restores its saved count, finding the
     * service by the id kept as the unit's name.
     */
    private void applySelectedServices() {
        // установим выбранные услуги из списка
        if (data.getUnits().size() > 0) {
            for (NamedValue value : data.getUnits()) {
                MeasureItem measureItem = serviceRepository.getItemsById().get(value.getName());
                measureItem.setPaused(true);
                measureItem.setSpeed(value.getIndex());
            }
        }
    }

    private void loadLastEvents() {
        // Nothing happens without a client id; unlike loadClientInfo, a title of "0" is not
        // excluded here.
        if (!data.getTitle().isEmpty()) {


            // подготовим список последних записей
            List<ItemRecord> lastRecords = SessionManager.getInstance().getContactRepository()
                    .getRecentServices(data.getTitle(), data.getOwnerId(), 7);

            // установим параметры выпадающего списка
            if (lastRecords.size() > 0) {

                lastEventsSpinner.setVisibility(View.VISIBLE);

                LastEventsAdapter lastEventsAdapter = new LastEventsAdapter(activity,
                        R.layout.item_spinner_services_last_events, lastRecords);

                lastEventsSpinner.setAdapter(lastEventsAdapter);

                lastEventsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is not treated as a past record. Choosing any other position
                        // replaces the current selection with that record's services and counts.
                        // Resetting the spinner to 0 afterwards means choosing the same record
                        // again raises a new selection.
                        if (position > 0) {
                            ItemRecord item = lastEventsAdapter.getItem(position);
                            resetServiceCounts();
                            for (NamedValue value : item.getUnits()) {
                                MeasureItem measureItem = serviceRepository.getItemsById().get(value.getName());
                                measureItem.setPaused(true);
                                measureItem.setSpeed(value.getIndex());
                            }
                            servicesAdapter.notifyDataSetChanged();

                            // сброс списка к исходному положению
                            lastEventsSpinner.setSelection(0);

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


            } else {
                // Hidden when the client has no past records for this owner.
                lastEventsSpinner.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Rebuilds the shown list from the repository for the current owner and the category spinner's
     * position. A negative position, as before the spinner has an adapter, falls through both
     * branches and shows the whole list.
     */
    private void filterServices(boolean applyStatuses) {
        services = serviceRepository.findByCategory(data.getOwnerId());
        filteredServices = services;

        int position = spinnerServiceCategories.getSelectedItemPosition();

        if (position == 0) {
            selectedCategoryId = "";
        } else if (position > 0) {
            // Only services whose tag equals the chosen category id are kept.
            selectedCategoryId = categories.get(position - 1).getId();

            // фильтруем список
            List<MeasureItem> localServices = new ArrayList<>();

            for (MeasureItem serviceItem : services) {
                if (serviceItem.getTag().equals(selectedCategoryId)) {
                    localServices.add(serviceItem);
                }
            }

            filteredServices = localServices;

        }

        // With applyStatuses, all counts are reset and the record's saved selection is reapplied;
        // the first load and owner changes use this, but category changes do not.
        if (applyStatuses) {
            resetServiceCounts();
            applySelectedServices();
        }

        servicesAdapter.setServices(filteredServices);

        // The empty view is shown for an empty filtered list and hidden again otherwise.
        if (filteredServices.size() == 0) {
            noServicesView.setVisibility(View.VISIBLE);
        } else {
            if (noServicesView.getVisibility() == View.VISIBLE) {
                noServicesView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matches the lowercased query as a substring of each service's lowercased code across the
     * whole owner list, ignoring the category filter; the empty view is not updated here.
     */
    private void searchServices(String query) {

        query = query.toLowerCase();
        List<MeasureItem> searchedServices = new ArrayList<>();

        for (MeasureItem item : services) {
            if (item.getCode().toLowerCase().contains(query)) {
                searchedServices.add(item);
            }
        }

        filteredServices = searchedServices;
        servicesAdapter.setServices(filteredServices);

    }

    /**
     * Copies the palette, removes from it the getQuantity() value of every stored service, and
     * picks a random remaining entry; if nothing remains, a random color from the full palette is
     * returned.
     */
    public Integer pickRandomUnusedColor() {

        Random random = new Random();
        ArrayList<Integer> unUsedColors = new ArrayList<>(AppUtils.colorPalette);

        for (MeasureItem item : serviceRepository.getItems()) {
            unUsedColors.remove(item.getQuantity());
        }

        if (unUsedColors.size() > 0) {
            return unUsedColors.get(random.nextInt(unUsedColors.size()));
        } else {
            return AppUtils.colorPalette.get(random.nextInt(AppUtils.colorPalette.size()));
        }
    }

    /**
     * Forwards the id to the service profile dialog only while that dialog is showing.
     */
    public void notifyClientChanged(String entityId) {
        if (servicesProfileDialog != null && servicesProfileDialog.isShowing()) {
            servicesProfileDialog.setPhoto(entityId);
        }
    }

    public void setSelectionListener(OnServiceSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Fills the client area only when the title holds a client id (not empty and not "0"). It
     * looks the client up by that id and ends by loading the client's past records.
     */
    public void loadClientInfo() {

        if (!data.getTitle().isEmpty() && !data.getTitle().equals("0")) {

            ClientProfile client = clientRepository.getClientsById().get(data.getTitle());

            // данные о клиенте
            clientAreaLayout.setVisibility(View.VISIBLE);
            clientField.setText(client.getFullName());
            clientField.setTextColor(AppUtils.getTransactionColor(client));
            clientPhoneField.setText(client.getContactLine());

            // The balance row is hidden for a zero balance; otherwise its color comes from the
            // resource getAmountColorRes picks for the amount.
            if (client.getBalance() == 0) {
                clientBalanceLayout.setVisibility(View.GONE);
            } else {
                // данные о балансе
                clientBalanceLayout.setVisibility(View.VISIBLE);

                int balanceColor = AppUtils.getAmountColorRes(client.getBalance());
                clientBalanceField.setTextColor(activity.getResources().getColor(balanceColor));
                clientBalanceField.setText(AppUtils.formatMoney(client.getBalance()));

            }

            // размер скидки
            if (!client.hasDiscount()) {
                clientDiscountLayout.setVisibility(View.GONE);
            } else {
                clientDiscountLayout.setVisibility(View.VISIBLE);
                clientDiscountField.setText(client.discountLabel());
            }


            // подготовим аватар
            String firstName = client.getFullName();
            // The letter avatar is the uppercased first character of the full name, or empty when
            // there is no name.
            avatarLetterField.setText((firstName != null && !firstName.isEmpty()) ? firstName.substring(0, 1).toUpperCase() : "");

            // A stored photo is used only for flagged clients when external storage is mounted. A
            // flagged client without a loadable file keeps whatever image the view already had.
            if (client.isFlagged() && AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {

                PhotoManager imageUtils = PhotoManager.getInstance();
                final String photoFile = imageUtils.getImagePath("clients", client.getId());

                if (new File(photoFile).exists()) {
                    // Loaded from the "clients" images, passing 2 to loadCachedSampled.
                    Bitmap curThumb = imageUtils.loadCachedSampled("clients", client.getId(), 2);
                    if (curThumb != null) {
                        avatarImageViewClient.setImageBitmap(curThumb);
                    }
                }

            } else {
                avatarImageViewClient.setImageBitmap(null);
            }

            loadLastEvents();
        }
    }

    @OnClick
    void addNewClientLayoutClick(View view) {

        // The popup is anchored to the add-service layout; its entries either add a service here
        // or open the master profile's service module.
        PopupMenu popupMenu = new PopupMenu(activity, addNewServiceLayout, 0, R.attr.actionOverflowMenuStyle, 0);
        popupMenu.inflate(R.menu.dialog_services_menu);

        popupMenu.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                case R.id.serviceAdd:

                    // Only one profile dialog is allowed at a time; a click while one is showing
                    // does nothing.
                    if (servicesProfileDialog == null || !servicesProfileDialog.isShowing()) {

                        // The new service gets a color not yet in use where possible, and the
                        // current category as its tag.
                        MeasureItem serviceItem = new MeasureItem(pickRandomUnusedColor());
                        serviceItem.setTag(selectedCategoryId);

                        // используем приоритет пользователя для приоритета новой услуги
                        Order user = userRepository.getMastersById().get(data.getOwnerId());
                        // The owner's first day of the week orders the week-day list; without a
                        // known owner it is 2 (Monday).
                        int priority = user != null ? user.getLocation().getFirstDayOfWeekValue() : 2;

                        // The first callback receives the saved service. The second, given a
                        // dialog, reloads categories when reorderTasks reports a change.
                        ServicesDialog.this.servicesProfileDialog = new ServicesProfileDialog(activity, serviceItem, priority, categories, item1 -> {

                            // The new service is assigned to the current owner, and its revision
                            // is bumped before saving.
                            item1.setLabel(data.getOwnerId());
                            item1.bumpRevision();

                            // Inserted first; every service's priority then becomes its list
                            // index, so the new one gets 0 and each existing one moves down by
                            // one, and all are saved together.
                            services.add(0, item1);

                            // меняем приоритет всех элементов
                            for (int i = 0; i < services.size(); i++) {
                                MeasureItem srv = services.get(i);
                                srv.setPriority(i);
                                srv.bumpRevision();
                            }

                            // сохраним все
                            SessionManager.getInstance().getTimeRepository().saveAll(services);

                            // сохраним изображение
                            if (item1.isFlagged() && item1.getSource() != null) {

                                // The picture is loaded fitted to 1000 by 1000, saved under the
                                // service id in "services", queued as a pending image and flagged
                                // for image sync. The bitmap is recycled only after it is written.
                                final Bitmap bitmap = PhotoManager.getInstance().loadFitBitmap(item1.getSource(), 1000, 1000);

                                if (bitmap != null) {
                                    PhotoManager.getInstance().saveBitmap("services", bitmap,
                                            item1.getId(), 80, "");
                                    SessionManager.getInstance().getPendingRepository().insertImage(new TypedImage("services", item1.getId()));

                                    bitmap.recycle();

                                    AppPreferences.setNeedSyncImages(true);
                                }

                                // The source is cleared and the photo manager released whether or
                                // not a bitmap was loaded.
                                item1.setSource(null);
                                PhotoManager.getInstance().release();
                            }

                            // изменим коллекцию в локальном хранилище
                            serviceRepository.add(item1);
                            // The repository is re-sorted after the add, then the list is rebuilt
                            // without resetting counts.
                            serviceRepository.sortItems();
                            filterServices(false);

                            servicesAdapter.notifyDataSetChanged();

                        }, dialog -> {

                            // Categories can be reordered inside the profile dialog. When
                            // reorderTasks reports a change, the local list, names and spinner are
                            // rebuilt and the spinner returns to "all".
                            if (EntityCache.getInstance().reorderTasks(categories)) {
                                loadCategories();
                                fillCategoryNames();
                                categoryAdapter.notifyDataSetChanged();
                                spinnerServiceCategories.setSelection(0);
                            }
                        });

                        ServicesDialog.this.servicesProfileDialog.showDialog();

                    }
                    break;
                case R.id.serviceEdit:

                    // Opens the owner's profile on its service module with request code 103 and
                    // dismisses this dialog.
                    Intent intent = new Intent(App.getAppContext(), MasterProfileActivity.class);
                    intent.putExtra("openOnServiceModule", true);
                    intent.putExtra("masterEntityId", data.getOwnerId());
                    activity.startActivityForResult(intent, 103);
                    dialog.dismiss();
                    break;
            }
            return true;
        });

        popupMenu.show();
    }

    @OnClick
    void clientLayoutClick(View view) {
        // Opens the record's client profile with request code 104; only an empty title is skipped.
        if (!data.getTitle().isEmpty()) {
            Intent intent = new Intent(activity, ClientProfileActivity.class);
            intent.putExtra("clientsEntityId", data.getTitle());
            activity.startActivityForResult(intent, 104);
        }
    }

}
