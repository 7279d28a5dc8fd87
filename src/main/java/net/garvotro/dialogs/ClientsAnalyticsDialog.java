/*
 * Shows a list of client analytics rows in an alert dialog, lets the user sort it, and tells the
 * callback whether any client was dropped from it. The constructor builds the adapter over the
 * passed list, then inflates and binds the layout. It then wraps the layout in an AlertDialog
 * whose close button reports true only if refreshOpenedClient removed a row. Two spinners pick the
 * sort key and the direction, and each change re-sorts the shared list in place and refreshes the
 * adapter. Clicking a row opens that client's profile and locks further clicks until
 * refreshOpenedClient is called after returning from it.
 */
package net.garvotro.dialogs;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import adapter.ClientsAdapter;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import app.model.ClientProfile;
import net.garvotro.ClientProfileActivity;
import net.garvotro.R;
import net.garvotro.units.ClientAnalytics;
import app.ui.BaseActivity;
import app.util.SessionManager;

public class ClientsAnalyticsDialog extends BaseDialog<Boolean> implements ItemClickListener {
  @BindView(R.id.titleField)
  TextView titleField;

  @BindView(R.id.describeField)
  TextView describeField;

  @BindView(R.id.describeBoldField)
  TextView describeBoldField;

  @BindView(R.id.filterNameSpinner)
  Spinner filterNameSpinner;

  @BindView(R.id.filterTypeSpinner)
  Spinner filterTypeSpinner;

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;

  private String title;
  private String description;
  private String boldDescription;
  /**
   * The list is sorted and shrunk in place and is the same list the adapter shows, so the caller's
   * list changes along with it.
   */
  private List<ClientAnalytics> clients;
  private ClientsAdapter listAdapter;
  /**
   * Set by a row click and cleared only by refreshOpenedClient; while it is set, every further
   * click is ignored.
   */
  private ClientAnalytics selectedClient;
  /**
   * Only the values 12, 13 and 14 change the initial spinner selections; any other value leaves
   * both spinners at position 0.
   */
  private int filterMode;

  /**
   * Set once a row has been removed; the close button reads it to decide whether to call the
   * callback.
   */
  private boolean clientRemoved = false;


  public ClientsAnalyticsDialog(BaseActivity activity, List<ClientAnalytics> clients, String title, String description, String boldDescription, int filterMode, ResultCallback<Boolean> callback) {
    super(activity, callback);
    this.clients = clients;
    this.title = title;
    this.description = description;
    this.boldDescription = boldDescription;
    this.filterMode = filterMode;
    // The adapter must exist before initViews, because initViews attaches it to the RecyclerView
    // and sorts the list through it.
    this.listAdapter = new ClientsAdapter(clients, this);
    initViews();
    dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
      .setView(contentView)
      .setNegativeButton(R.string.string_close, (dialog, id) -> {
        // The callback receives only true, and only after at least one removal; when nothing was
        // removed it is not called at all.
        if (clientRemoved && this.callback != null) {
          this.callback.onResult(true);
        }
      })
      .create();
  }

  private void initViews() {
    contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_clients_analytics, null);
    ButterKnife.bind(this, contentView);

    updateTitle();
    describeField.setText(description);
    // boldDescription is used without a null check, so callers must pass a string, even an empty
    // one, which hides the bold line.
    if (!boldDescription.isEmpty()) {
      describeBoldField.setVisibility(View.VISIBLE);
      describeBoldField.setText(boldDescription);
    } else {
      describeBoldField.setVisibility(View.GONE);
    }

    ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(activity, R.array.analytic_spinner_filter_names, R.layout.item_spinner_clients_analytics_filter);
    spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_clients_analytics_filter_drop_down);
    filterNameSpinner.setAdapter(spinnerAdapter);
    filterNameSpinner.setSelection(0, false);

    spinnerAdapter = ArrayAdapter.createFromResource(activity, R.array.analytic_spinner_filter_types, R.layout.item_spinner_clients_analytics_filter);
    spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_clients_analytics_filter_drop_down);
    filterTypeSpinner.setAdapter(spinnerAdapter);
    filterTypeSpinner.setSelection(0, false);

    // Preselects the sorting for the mode the dialog was opened with
    switch (filterMode) {
      // Name position 9 sorts by last event time and type position 1 means ascending, so mode 12
      // opens oldest-last-event first, mode 13 newest first, and mode 14 sorts by days until
      // birthday in descending order.
      case 12:
        filterNameSpinner.setSelection(9, false);
        filterTypeSpinner.setSelection(1, false);
        break;
      case 13:
        filterNameSpinner.setSelection(9, false);
        break;
      case 14:
        filterNameSpinner.setSelection(10, false);
        break;
    }

    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.setAdapter(listAdapter);

    // Either spinner's change re-sorts using the current selections of both spinners, not just the
    // one that changed.
    filterNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        sortClients();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    filterTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        sortClients();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    // Sorts once here so the list opens already in the order chosen by the preselection above.
    sortClients();

  }

  /**
   * Type position 1 means ascending and any other type position means descending. Name positions 0
   * to 10 each pick the getter to compare, and any other position leaves the order unchanged but
   * still refreshes and scrolls. Descending order is built by swapping the operands: with totals 5
   * and 9 and type 0, comparing second to first puts 9 before 5.
   */
  private void sortClients() {
    int filterTypePosition = filterTypeSpinner.getSelectedItemPosition();
    final boolean ascending = filterTypePosition == 1;

    switch (filterNameSpinner.getSelectedItemPosition()) {
      case 0:
        Collections.sort(clients, new Comparator<ClientAnalytics>() {
          @Override
          public int compare(ClientAnalytics first, ClientAnalytics second) {
            return ascending ? first.getTotalAmount().compareTo(second.getTotalAmount()) : second.getTotalAmount().compareTo(first.getTotalAmount());
          }
        });
        break;
      case 1:
        Collections.sort(clients, new Comparator<ClientAnalytics>() {
          @Override
          public int compare(ClientAnalytics first, ClientAnalytics second) {
            return ascending ? first.getCompletedEvents().compareTo(second.getCompletedEvents()) : second.getCompletedEvents().compareTo(first.getCompletedEvents());
          }
        });
        break;
      case 2:
        Collections.sort(clients, new Comparator<ClientAnalytics>() {
          @Override
          public int compare(ClientAnalytics first, ClientAnalytics second) {
            return ascending ? first.getAverageAmount().compareTo(second.getAverageAmount()) : second.getAverageAmount().compareTo(first.getAverageAmount());
          }
        });
        break;
      case 3:
        Collections.sort(clients, new Comparator<ClientAnalytics>() {
          @Override
          public int compare(ClientAnalytics first, ClientAnalytics second) {
            return ascending ? first.getCanceledEvents().compareTo(second.getCanceledEvents()) : second.getCanceledEvents().compareTo(first.getCanceledEvents());
          }
        });
        break;
      case 4:
        Collections.sort(clients, new Comparator<ClientAnalytics>() {
          @Override
          public int compare(ClientAnalytics first, ClientAnalytics second) {
            return ascending ? first.getMissedCount().compareTo(second.getMissedCount()) : second.getMissedCount().compareTo(first.getMissedCount());
          }
        });
        break;
      case 5:
        Collections.sort(clients, new Comparator<ClientAnalytics>() {
          @Override
          public int compare(ClientAnalytics first, ClientAnalytics second) {
            return ascending ? first.getFirstEventTime().compareTo(second.getFirstEventTime()) : second.getFirstEventTime().compareTo(first.getFirstEventTime());
          }
        });
        break;
      case 6:
        Collections.sort(clients, new Comparator<ClientAnalytics>() {
          @Override
          public int compare(ClientAnalytics first, ClientAnalytics second) {
            return ascending ? first.getServicesCount().compareTo(second.getServicesCount()) : second.getServicesCount().compareTo(first.getServicesCount());
          }
        });
        break;
      case 7:
        Collections.sort(clients, new Comparator<ClientAnalytics>() {
          @Override
          public int compare(ClientAnalytics first, ClientAnalytics second) {
            return ascending ? first.getProductsCount().compareTo(second.getProductsCount()) : second.getProductsCount().compareTo(first.getProductsCount());
          }
        });
        break;
      case 8:
        Collections.sort(clients, new Comparator<ClientAnalytics>() {
          @Override
          public int compare(ClientAnalytics first, ClientAnalytics second) {
            return ascending ? first.getDiscountAmount().compareTo(second.getDiscountAmount()) : second.getDiscountAmount().compareTo(first.getDiscountAmount());
          }
        });
        break;
      case 9:
        Collections.sort(clients, new Comparator<ClientAnalytics>() {
          @Override
          public int compare(ClientAnalytics first, ClientAnalytics second) {
            return ascending ? first.getLastEventTime().compareTo(second.getLastEventTime()) : second.getLastEventTime().compareTo(first.getLastEventTime());
          }
        });
        break;
      case 10:
        Collections.sort(clients, new Comparator<ClientAnalytics>() {
          @Override
          public int compare(ClientAnalytics first, ClientAnalytics second) {
            // When both values are non-negative, the order is plain: ascending with 3 and 10 puts
            // 3 first. When either value is negative, the comparison flips. Ascending with -2 and
            // 5 gives 5.compareTo(-2), which is positive, so -2 goes after 5 and negative values
            // sink to the end.
            Integer firstValue = first.getClient().getDaysUntilBirthday();
            Integer secondValue = second.getClient().getDaysUntilBirthday();
            if (firstValue >= 0 && secondValue >= 0) {
              return ascending ? firstValue.compareTo(secondValue) : secondValue.compareTo(firstValue);
            }
            // A negative value on either side inverts the order
            return ascending ? secondValue.compareTo(firstValue) : firstValue.compareTo(secondValue);
          }
        });
        break;
    }

    // After any sort, the whole list is redrawn and scrolled back to the top, so the first row is
    // the new extreme value.
    listAdapter.notifyDataSetChanged();
    recyclerView.scrollToPosition(0);
  }

  @Override
  public void onItemClick(int position) {
    // Only the first click passes until the selection is cleared, so a double tap opens the
    // profile once.
    if (selectedClient == null) {
      selectedClient = clients.get(position);
      Intent intent = new Intent(activity, ClientProfileActivity.class);
      intent.putExtra("clientsEntityId", selectedClient.getClient().getId());
      activity.startActivity(intent);
    }
  }

  // Removes the opened client from the list if it was deleted in its profile
  public void refreshOpenedClient() {
    // The row is removed only when the cached profile exists and reports isAnonymous; a profile
    // missing from the cache leaves the row in place.
    if (selectedClient != null) {
      ClientProfile clientProfile = (ClientProfile) SessionManager.getInstance().getDepartmentCache().getClientsById().get(selectedClient.getClient().getId());
      if (clientProfile != null && clientProfile.isAnonymous()) {
        clients.remove(selectedClient);
        listAdapter.notifyDataSetChanged();
        updateTitle();
        clientRemoved = true;
      }
      // Cleared whether or not a removal happened, so the next row click can open a profile again.
      selectedClient = null;
    }
  }

  public void updateTitle() {
    // With a title of "Clients" and 7 rows left, the text reads "Clients (7)"; it is called again
    // after each removal to keep the count current.
    titleField.setText(title + " (" + clients.size() + ")");
  }
}
