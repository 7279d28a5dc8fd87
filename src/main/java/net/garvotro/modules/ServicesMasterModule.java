/*
 * Builds and runs the services editing panel of a master profile. The constructor inflates the
 * layout and binds its views. It loads categories from EntityCache into a list, an id map and the
 * spinner's name list, then wires the RecyclerView to a ServicesAdapter2 with swipe and drag
 * support. The spinner picks a category: applyCategoryFilter stores its id and copies matching
 * services into filteredServices, and getVisibleServices serves either that copy or the
 * repository's full list. Item clicks, the add button and the popup menu change the repository's
 * list, then refilter, mark services changed and ask the repository to reorder them.
 */
package net.garvotro.modules;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.AppUtils;
import app.util.Dialogs;
import app.util.EntityCache;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.ServicesAdapter2;
import adapter.SwipeDragCallback;

import callback.ChangeListener;
import listener.DragStartListener;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import app.model.CheckableRecord;
import app.model.MeasureItem;
import app.presenter.MasterEditPresenter;
import app.ui.BaseActivity;

import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.ServiceCategoriesEditDialog;
import net.garvotro.dialogs.ServicesProfileDialog;

public class ServicesMasterModule implements ItemClickListener, DragStartListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fabAddService)
    FloatingActionButton fabAddService;
    @BindView(R.id.serviceMenuLayout)
    LinearLayout serviceMenuLayout;
    @BindView(R.id.spinnerCategories)
    AppCompatSpinner spinnerCategories;
    private ServicesAdapter2 adapter;
    private ItemTouchHelper itemTouchHelper;
    private MasterEditPresenter repository;
    private ArrayAdapter<String> categoryAdapter;
    /**
     * Backs the spinner's ArrayAdapter directly, so it is cleared and refilled in place and the
     * adapter notified rather than replaced; index 0 is the all-categories entry.
     */
    private List<String> categoryNames = new ArrayList<>();
    private BaseActivity context;
    private ChangeListener changeListener;
    private CoordinatorLayout rootView;
    private ServicesProfileDialog profileDialog;
    /**
     * A copy of the cached categories; a spinner position p above 0 maps to categories.get(p - 1).
     */
    private List<CheckableRecord> categories;
    /**
     * Rebuilt together with categories; an id seen twice keeps the later record.
     */
    private Map<String, CheckableRecord> categoriesById;
    /**
     * Services whose tag matches selectedCategoryId; only applyCategoryFilter rebuilds it, so
     * every change to the repository's list must be followed by that call.
     */
    private List<MeasureItem> filteredServices = new ArrayList<>();
    /**
     * The empty string means all categories are shown; otherwise this holds the chosen category's
     * id, which is also preset as the tag of new services.
     */
    private String selectedCategoryId = "";

    public ServicesMasterModule(BaseActivity context, MasterEditPresenter repository,
                                ChangeListener changeListener) {
        // The map is created before loadCategories runs, since that method clears and fills it.
        this.categoriesById = new HashMap<>();

        this.context = context;
        this.repository = repository;
        this.changeListener = changeListener;

        rootView = (CoordinatorLayout) LayoutInflater.from(context).inflate(R.layout.layout_module_master_services, null);
        // Binding has to come before the view setup below, which uses the bound recyclerView and
        // spinner fields.
        ButterKnife.bind(this, rootView);

        // Categories load before names because the names are read from the categories list.
        loadCategories();
        loadCategoryNames();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ServicesAdapter2(this);
        recyclerView.setAdapter(adapter);

        // The touch helper drives swipe and drag through the adapter; onStartDrag uses it to begin
        // a drag by hand.
        SwipeDragCallback callback = new SwipeDragCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The adapter keeps a reference to categoryNames, so later refills of that list reach the
        // spinner once notifyDataSetChanged is called.
        categoryAdapter = new ArrayAdapter<String>(context, R.layout.item_spinner_toolbar, categoryNames);
        categoryAdapter.setDropDownViewResource(R.layout.item_spinner_toolbar_drop_dowm);
        spinnerCategories.setAdapter(categoryAdapter);

        spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first selection event comes from setting up the spinner, not from the user
            boolean skipFirst = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Later selections, including those caused by setSelection in the dismiss and sort
                // handlers, rerun the filter.
                if (!skipFirst) {
                    applyCategoryFilter();
                } else {
                    skipFirst = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadCategories() {
        // A new ArrayList means reordering this list leaves the cache's list order untouched; the
        // records themselves are shared.
        categories = new ArrayList<>(EntityCache.getInstance().getTasks());
        categoriesById.clear();
        for (CheckableRecord category : categories) {
            categoriesById.put(category.getId(), category);
        }
    }

    private void loadCategoryNames() {
        // Example: categories A and B give the names all-title, A, B, so spinner position 2
        // selects B.
        categoryNames.clear();
        categoryNames.add(App.getAppContext().getResources().getString(R.string.services_all_title));
        for (int i = 0; i < categories.size(); i++) {
            categoryNames.add(categories.get(i).getName());
        }
    }

    private void applyCategoryFilter() {
        // Position 0 selects all and a position above 0 selects categories.get(position - 1). A
        // negative position, which a spinner reports when nothing is selected, leaves the previous
        // choice in place.
        int selectedPosition = spinnerCategories.getSelectedItemPosition();
        if (selectedPosition == 0) {
            // The filtered copy is left as is, since getVisibleServices ignores it while the id is
            // empty.
            selectedCategoryId = "";
        } else if (selectedPosition > 0) {
            selectedCategoryId = categories.get(selectedPosition - 1).getId();
            // Build filtered list
            filteredServices.clear();
            for (MeasureItem service : repository.getServices()) {
                // An exact id match; services with another tag or an empty tag are left out.
                if (service.getTag().equals(selectedCategoryId)) {
                    filteredServices.add(service);
                }
            }
        }
        // Runs on every path, so the list redraws from getVisibleServices.
        adapter.refreshItems();
    }

    @Override
    public void onItemClick(final int position) {
        // Opens nothing while the dialog registered with the repository is still showing;
        // setDialog below registers this one.
        if (repository.isDialogDismissed()) {
            // position counts within the visible list, which may be the filtered copy.
            final MeasureItem service = getVisibleServices().get(position);
            profileDialog = new ServicesProfileDialog(context, service,
                    repository.getMaster().getLocation().getFirstDayOfWeekValue(),
                    categories,
                    // save service
                    new ResultCallback<MeasureItem>() {
                        @Override
                        public void onResult(MeasureItem updated) {
                            // Saves only when the edit changed the service or the result carries a
                            // source; otherwise closing the dialog leaves the list untouched.
                            if (!service.isSameAs(updated) || updated.getSource() != null) {
                                // update service in place within the full list
                                int index = repository.getServices().indexOf(service);
                                repository.getServices().remove(service);
                                updated.bumpRevision();
                                repository.getServices().add(index >= 0 ? index : position, updated);
                                // The filtered copy still holds the old object, so it is rebuilt
                                // from the full list.
                                applyCategoryFilter();
                                repository.markServicesChanged();
                                repository.reorderServices();
                            }
                        }
                    },
                    // On dismiss, reload categories if they were changed
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Reloads only when reorderTasks returns true for the local category
                            // list.
                            if (EntityCache.getInstance().reorderTasks(categories)) {
                                loadCategories();
                                loadCategoryNames();
                                categoryAdapter.notifyDataSetChanged();
                                // After a reload, a nonzero spinner position may point at a
                                // different category, so the spinner returns to all and
                                // setSelection fires the listener, which refilters. When it is
                                // already at 0, the list is refreshed directly.
                                if (spinnerCategories.getSelectedItemPosition() != 0) {
                                    spinnerCategories.setSelection(0);
                                } else {
                                    adapter.refreshItems();
                                }
                            }
                        }
                    }
            );
            // Delete action
            profileDialog.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Dialogs.showYesNoTitled(context, R.string.service_profile_delete_title, R.string.service_profile_delete_text,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The profile dialog closes first; then the service's status
                                    // is reset, its revision bumped, and it moves from the active
                                    // list to the repository's pending list.
                                    profileDialog.close();
                                    // move to pending
                                    service.resetStatus();
                                    service.bumpRevision();
                                    repository.getServices().remove(service);
                                    repository.getPendingServices().add(service);
                                    applyCategoryFilter();
                                    repository.markServicesChanged();
                                    repository.reorderServices();
                                    // changeListener is optional and checked before use.
                                    if (changeListener != null) {
                                        changeListener.onChanged();
                                    }
                                }
                            });
                }
            });
            repository.setDialog(profileDialog);
            profileDialog.showDialog();
        }
    }

    @OnClick(R.id.fabAddService)
    void fabAddServiceClick(View v) {
        if (repository.isDialogDismissed()) {
            // A new service starts with a random color from the repository and the selected
            // category as its tag, empty when all are shown, so it appears in the current filtered
            // view.
            final MeasureItem service = new MeasureItem(repository.pickRandomColor());
            service.setTag(selectedCategoryId);
            profileDialog = new ServicesProfileDialog(context, service,
                    repository.getMaster().getLocation().getFirstDayOfWeekValue(),
                    categories,
                    // save service
                    new ResultCallback<MeasureItem>() {
                        @Override
                        public void onResult(MeasureItem object) {
                            object.bumpRevision();
                            // New services go to the front of the full list; the filter is then
                            // rebuilt so a filtered view can include them.
                            repository.getServices().add(0, object);
                            applyCategoryFilter();
                            repository.markServicesChanged();
                            repository.reorderServices();
                            if (changeListener != null) {
                                changeListener.onChanged();
                            }
                        }
                    },
                    // On dismiss, reload categories if they were changed
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (EntityCache.getInstance().reorderTasks(categories)) {
                                loadCategories();
                                loadCategoryNames();
                                categoryAdapter.notifyDataSetChanged();
                                if (spinnerCategories.getSelectedItemPosition() != 0) {
                                    spinnerCategories.setSelection(0);
                                } else {
                                    adapter.refreshItems();
                                }
                            }
                        }
                    }
            );
            repository.setDialog(profileDialog);
            profileDialog.showDialog();
        }
    }

    public boolean isAllCategoriesSelected() {
        return selectedCategoryId.isEmpty();
    }

    public List<MeasureItem> getVisibleServices() {
        // With all categories the repository's own list is returned, so adapter changes edit it
        // directly. The filtered copy is a separate list, so moving items in it does not change
        // the repository's order.
        if (selectedCategoryId.isEmpty()) {
            // All categories
            return repository.getServices();
        } else {
            return filteredServices;
        }
    }

    public View getRootView() {
        return rootView;
    }

    public Map<String, CheckableRecord> getCategoriesById() {
        return categoriesById;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Services are marked changed as soon as a drag starts, before any item has moved.
        itemTouchHelper.startDrag(viewHolder);
        repository.markServicesChanged();
    }

    @OnClick(R.id.serviceMenuLayout)
    void serviceMenuLayoutClick(View v) {
        PopupMenu popup = new PopupMenu(context, serviceMenuLayout, 0, R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.services_module_menu);

        AppUtils.makeMenuItemBold(popup.getMenu().findItem(R.id.sortTitle));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.serviceCategories:
                        // ServiceCategoriesEditDialog receives the local categories list, which
                        // reorderTasks inspects on dismiss.
                        new ServiceCategoriesEditDialog(context, categories, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // As after the profile dialogs, the spinner adapter is told
                                // its names changed.
                                if (EntityCache.getInstance().reorderTasks(categories)) {
                                    loadCategories();
                                    loadCategoryNames();
                                    categoryAdapter.notifyDataSetChanged();
                                    if (spinnerCategories.getSelectedItemPosition() != 0) {
                                        spinnerCategories.setSelection(0);
                                    } else {
                                        adapter.refreshItems();
                                    }
                                }
                            }
                        }).showDialog();
                        break;
                    case R.id.sortByCategories:
                        // Sorts the full list by the count of each service's category. Services
                        // with an empty tag, an unknown tag or an unarmed category get 10000, so
                        // they follow any category whose count is below that. Example: A in a
                        // category with count 2, B untagged and C with count 1 sort as C, A, B.
                        // Collections.sort is stable, so equal keys keep their order.
                        Collections.sort(repository.getServices(), new Comparator<MeasureItem>() {
                            @Override
                            public int compare(MeasureItem o1, MeasureItem o2) {
                                Integer order1 = 10000;
                                if (!o1.getTag().isEmpty() && categoriesById.containsKey(o1.getTag()) && categoriesById.get(o1.getTag()).isArmed()) {
                                    order1 = categoriesById.get(o1.getTag()).getCount();
                                }
                                Integer order2 = 10000;
                                if (!o2.getTag().isEmpty() && categoriesById.containsKey(o2.getTag()) && categoriesById.get(o2.getTag()).isArmed()) {
                                    order2 = categoriesById.get(o2.getTag()).getCount();
                                }
                                return order1.compareTo(order2);
                            }
                        });
                        repository.markServicesChanged();
                        repository.reorderServices();
                        // The filter is not rebuilt directly: moving the spinner to all fires the
                        // listener, which refilters, and if it is already at all the list just
                        // redraws.
                        if (spinnerCategories.getSelectedItemPosition() != 0) {
                            spinnerCategories.setSelection(0);
                        } else {
                            adapter.refreshItems();
                        }
                        break;
                    case R.id.sortByAlphabet:
                        Collections.sort(repository.getServices(), new Comparator<MeasureItem>() {
                            @Override
                            public int compare(MeasureItem o1, MeasureItem o2) {
                                // Case-insensitive by code, using toLowerCase with the default
                                // locale.
                                return o1.getCode().toLowerCase().compareTo(o2.getCode().toLowerCase());
                            }
                        });
                        repository.markServicesChanged();
                        repository.reorderServices();
                        if (spinnerCategories.getSelectedItemPosition() != 0) {
                            spinnerCategories.setSelection(0);
                        } else {
                            adapter.refreshItems();
                        }
                        break;
                }

                // Returns true for every item, marking the click as handled.
                return true;
            }
        });
        popup.show();
    }
}
