/*
 * Lets the user pick a client from a searchable list split into categories, and returns the chosen
 * ClientProfile through the callback. The spinner chooses all clients, phone contacts or a tag
 * group. selectCategory loads that set on a background thread through ClientListPresenter, and
 * RefreshHandler brings the result back to the main thread through updateEmptyState. The search
 * view filters the presenter's visible list. The add menu opens either a new-client screen or an
 * address-book import that saves the clients and reloads the category. reloadCategory and
 * onClientAdded let the host activity refresh the list when those flows return.
 */
package net.garvotro.dialogs;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import adapter.ClientsAdapter2;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import app.model.ClientProfile;
import net.garvotro.ClientProfileActivity;
import net.garvotro.R;
import app.presenter.ClientListPresenter;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.FeatureGates;

public class ClientsDialog extends BaseDialog<ClientProfile> implements ItemClickListener {
  @BindView(R.id.spinnerCategories)
  AppCompatSpinner spinnerCategories;

  @BindView(R.id.searchView)
  SearchView searchView;

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;

  @BindView(R.id.addNewClientLayout)
  LinearLayout addNewClientLayout;

  @BindView(R.id.noClientsView)
  TextView noClientsView;

  @BindView(R.id.loadingLayout)
  LinearLayout loadingLayout;

  private ClientListPresenter clientStore;
  private ClientsAdapter2 clientsAdapter;
  private RefreshHandler refreshHandler;

  /**
   * Spinner positions are 0 for all clients, 1 for contacts, and tag groups from
   * fixedCategoryCount + 1 onward; with contacts shown, position 3 maps to groups index 3 - 2 = 1.
   */
  private int defaultCategoryPosition = 0;
  private int contactsCategoryPosition = 1;
  private int fixedCategoryCount = 1;

  public ClientsDialog(BaseActivity activity, ResultCallback<ClientProfile> callback) {
    super(activity, callback);
    this.clientStore = new ClientListPresenter(activity);
    this.clientsAdapter = new ClientsAdapter2(clientStore, this);
    this.refreshHandler = new RefreshHandler(this);

    initViews();
    dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
      .setView(contentView)
      .setNegativeButton(R.string.string_cancel, null)
      .setOnDismissListener(dismissListener)
      .create();
  }

  /**
   * Only profiles marked synced that have no id are saved. Each gets a cleaned name, falling back
   * to the phone number when cleaning leaves nothing, is marked unsynced with a bumped revision,
   * and is tagged with the selected group when a group is chosen. When no profile qualifies,
   * nothing is saved and the list is not reloaded.
   */
  private void saveImportedClients(List<ClientProfile> clients) {
    List<ClientProfile> clientsToSave = new ArrayList<>();
    for (ClientProfile clientProfile: clients) {
      if (clientProfile.isSynced() && clientProfile.getId() == null) {
        String name = AppUtils.stripUnsupportedChars(clientProfile.getFullName()).trim();
        if (name.isEmpty()) {
          name = clientProfile.getPhone();
        }
        clientProfile.setFullName(name);
        clientProfile.setSynced(false);
        clientProfile.incrementRevision();
        if (spinnerCategories.getSelectedItemPosition() > fixedCategoryCount) {
          clientProfile.addTag(clientStore.getGroups().get(spinnerCategories.getSelectedItemPosition() - (fixedCategoryCount + 1)).getId());
          clientProfile.packTags();
        }
        clientsToSave.add(clientProfile);
      }
    }
    if (clientsToSave.size() > 0) {
      clientStore.saveClients(clientsToSave);
      // Raises the need-sync flag, then reloads so the newly saved clients appear in the current
      // category.
      AppPreferences.setNeedSyncData(true);
      reloadCategory();
    }
  }
  
  private void setAddButtonVisibility(int visibility) {
    // Without the client editing right, the add button stays hidden whatever visibility is
    // requested.
    if (!FeatureGates.canEditClients()) {
      addNewClientLayout.setVisibility(View.GONE);
    } else {
      addNewClientLayout.setVisibility(visibility);
    }
  }

  private void initViews() {
    contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_clients, null);
    ButterKnife.bind(this, contentView);

    ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.item_spinner_dialog, clientStore.getGroupKeys());
    adapter.setDropDownViewResource(R.layout.item_spinner_toolbar_drop_dowm);
    spinnerCategories.setAdapter(adapter);

    spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
        selectCategory(pos);
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {
      }
    });

    // Restores the last saved position only when it is positive and still inside the group list;
    // for example, a saved 4 with only 3 keys falls back to 0.
    if (AppPreferences.getDefaultNewEventSpinnerPosition() > 0 && clientStore.getGroupKeys().size() > AppPreferences.getDefaultNewEventSpinnerPosition()) {
      spinnerCategories.setSelection(AppPreferences.getDefaultNewEventSpinnerPosition());
    } else {
      spinnerCategories.setSelection(0);
    }

    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.setAdapter(clientsAdapter);

    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Filtering happens only on submit, with the query passed there. Typing filters nothing;
        // emptying the query or closing the search shows the whole list again.
        clientStore.search(query);
        clientsAdapter.notifyDataSetChanged();
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        if (newText.isEmpty()) {
          clientStore.search(newText);
          clientsAdapter.notifyDataSetChanged();
        }
        return false;
      }
    });
    // Opening the search switches to all clients unless the list already shows all clients or
    // contacts, and hides the add button while searching.
    searchView.setOnSearchClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int categoryPosition = spinnerCategories.getSelectedItemPosition();
        if (categoryPosition != defaultCategoryPosition && categoryPosition != contactsCategoryPosition) {
          spinnerCategories.setSelection(defaultCategoryPosition);
        }
        setAddButtonVisibility(View.GONE);
      }
    });
    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override
      public boolean onClose() {
        // Closing the search clears the filter and shows the add button again on all clients or a
        // group, but not on contacts.
        spinnerCategories.setVisibility(View.VISIBLE);
        clientStore.search("");
        clientsAdapter.notifyDataSetChanged();

        if (spinnerCategories.getSelectedItemPosition() == 0 || spinnerCategories.getSelectedItemPosition() > fixedCategoryCount) {
          setAddButtonVisibility(View.VISIBLE);
        }
        return false;
      }
    });
    setAddButtonVisibility(View.VISIBLE);

    // Without these features the contacts category is not shown, so the positions shift
    if (!(FeatureGates.canEditClients() && FeatureGates.canSeeClientContacts())) {
      defaultCategoryPosition = 0;
      contactsCategoryPosition = -10;
      fixedCategoryCount = 0;
    }

  }

  /**
   * Hides the loading view and refreshes the list. The empty label appears only on position 0 with
   * no visible clients; otherwise it is hidden if it was showing.
   */
  private void updateEmptyState() {
    loadingLayout.setVisibility(View.GONE);
    clientsAdapter.notifyDataSetChanged();
    if (spinnerCategories.getSelectedItemPosition() == 0 && clientStore.getVisibleClients().size() == 0) {
      noClientsView.setVisibility(View.VISIBLE);
    } else if (noClientsView.getVisibility() == View.VISIBLE) {
      noClientsView.setVisibility(View.GONE);
    }
  }

  /**
   * The visible list is cleared and the loading view shown at once. The chosen branch then fills
   * the presenter on a new thread and posts message 0 to RefreshHandler, which calls
   * updateEmptyState on the main thread. Each branch that loads also saves the position as the
   * default for the next opening.
   */
  private void selectCategory(final int category) {
    loadingLayout.setVisibility(View.VISIBLE);
    clientStore.getVisibleClients().clear();
    clientsAdapter.notifyDataSetChanged();

    if (category == defaultCategoryPosition) {
      setAddButtonVisibility(View.VISIBLE);
      new Thread(new Runnable() {
        @Override
        public void run() {
          clientStore.resetToAll();
          refreshHandler.sendEmptyMessage(0);
        }
      }).start();
      AppPreferences.setDefaultNewEventSpinnerPosition(category);
    } else if (category == contactsCategoryPosition) {
      setAddButtonVisibility(View.GONE);
      if (AppUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
        new Thread(new Runnable() {
          @Override
          public void run() {
            clientStore.reloadFromPhoneContacts();
            refreshHandler.sendEmptyMessage(0);
          }
        }).start();
        AppPreferences.setDefaultNewEventSpinnerPosition(category);
      } else {
        // Without the contacts permission, the spinner goes back to position 0 and READ_CONTACTS
        // is requested with request code 1; the contacts position is not saved in that case.
        loadingLayout.setVisibility(View.GONE);
        spinnerCategories.setSelection(0);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
      }
    } else if (category > fixedCategoryCount) {
      setAddButtonVisibility(View.VISIBLE);
      new Thread(new Runnable() {
        @Override
        public void run() {
          // The group index is the position minus (fixedCategoryCount + 1); with contacts shown,
          // position 2 maps to group 0.
          clientStore.filterByTag(clientStore.getGroups().get(category - (fixedCategoryCount + 1)).getId());
          refreshHandler.sendEmptyMessage(0);
        }
      }).start();
      AppPreferences.setDefaultNewEventSpinnerPosition(category);
    }
  }

  public void showAddFromAddressBook() {
    // The import dialog works over the same presenter, and its chosen profiles go to
    // saveImportedClients. Without the permission, only the request is made, so the user has to
    // tap again after granting it.
    if (AppUtils.hasPermission(Manifest.permission.READ_CONTACTS)) {
      new AddContactsDialog(activity,
        R.string.clients_add_clients_from_address_book,
        clientStore,
        0,
        new ResultCallback<List<ClientProfile>>() {
          @Override
          public void onResult(List<ClientProfile> clients) {
            saveImportedClients(clients);
          }
        }).showDialog();
    } else {
      ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, 1);
    }
  }

  @Override
  public void onItemClick(int position) {
    // An unsaved client with no id gets a cleaned name, falling back to the phone number, before
    // it is returned. The dialog closes before the callback runs.
    ClientProfile result = clientStore.getVisibleClients().get(position);
    if (result.getId() == null) {
      String name = AppUtils.stripUnsupportedChars(result.getFullName()).trim();
      if (name.isEmpty()) {
        name = result.getPhone();
      }
      result.setFullName(name);
    }
    close();
    callback.onResult(result);
  }

  @OnClick
  void addNewClientLayoutClick(View anchor) {
    // The analytics entry is always hidden. New client needs the edit right, and address-book
    // import needs both the edit and contacts rights.
    PopupMenu popup = new PopupMenu(activity, addNewClientLayout, 0, R.attr.actionOverflowMenuStyle, 0);
    popup.inflate(R.menu.clients_dialog_menu);
    popup.getMenu().findItem(R.id.top_menu_clients_analytics).setVisible(false);
    if (!FeatureGates.canEditClients()) {
      popup.getMenu().findItem(R.id.top_menu_new_client).setVisible(false);
    }
    if (!(FeatureGates.canEditClients() && FeatureGates.canSeeClientContacts())) {
      popup.getMenu().findItem(R.id.top_menu_add_from_address_book).setVisible(false);
    }
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

          case R.id.top_menu_new_client:
            Intent intent = new Intent(activity, ClientProfileActivity.class);
            // When a group is selected, the new client screen receives that group's id under
            // "clientsEntityCatId"; it is started with request code 104.
            if (spinnerCategories.getSelectedItemPosition() > fixedCategoryCount) {
              intent.putExtra("clientsEntityCatId", clientStore.getGroups().get(spinnerCategories.getSelectedItemPosition() - (fixedCategoryCount + 1)).getId());
            }
            activity.startActivityForResult(intent, 104);
            return true;


          case R.id.top_menu_add_from_address_book:
            showAddFromAddressBook();
            return true;

          default:
            return false;
        }
      }
    });
    popup.show();
  }

  public void reloadCategory() {
    selectCategory(spinnerCategories.getSelectedItemPosition());
  }

  /**
   * Reloads the current category first. If the id is then found in the repository, it asks whether
   * to use the new client; answering yes closes the dialog and returns that profile.
   */
  public void onClientAdded(String clientId) {
    selectCategory(spinnerCategories.getSelectedItemPosition());
    if (clientId != null) {
      final ClientProfile clientProfile = (ClientProfile) clientStore.getClientRepository().getClientsById().get(clientId);
      if (clientProfile != null) {
        // The new client's name appears in bold between the two translated strings, and the result
        // is rendered as HTML.
        String html = activity.getResources().getString(R.string.clients_added_new) + "<br><b>" + clientProfile.getFullName() + "</b><br><br>" + activity.getResources().getString(R.string.clients_added_new_question);
        Dialogs.showYesNoSpanned(activity, AppUtils.fromHtmlCompat(html), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            close();
            callback.onResult(clientProfile);
          }
        });
      }
    }
  }

  // Refreshes the list on the main thread once background loading finishes
  private static class RefreshHandler extends Handler {
    /**
     * A weak reference keeps a pending message from holding on to the dialog; if the dialog is
     * already gone, the message is ignored.
     */
    WeakReference<ClientsDialog> dialogRef;

    public RefreshHandler(ClientsDialog dialog) {
      this.dialogRef = new WeakReference<>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      ClientsDialog dialog = dialogRef.get();
      if (dialog != null) {
        dialog.updateEmptyState();
      }
    }
  }
}
