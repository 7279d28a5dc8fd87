/*
 * Shows a searchable list of contacts in an alert dialog and, when the add button is pressed,
 * passes the loaded contacts to a callback. setupViews inflates and binds the layout and wires the
 * search view to filterContacts. It also starts a background thread that loads contacts into the
 * contacts field and then posts to a main-looper handler. The handler hides the loading view and
 * copies the contacts into filteredContacts, which is the list the adapter shows. The active flag
 * is cleared on dismiss, and the handler then leaves the views of the closed dialog alone.
 */
package net.garvotro.dialogs;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.garvotro.R;
import adapter.ContactsAdapter;
import listeners.ResultCallback;
import app.model.ClientProfile;
import app.presenter.ClientListPresenter;
import app.ui.BaseActivity;

public class AddContactsDialog extends BaseDialog {

    /** UI references */
    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;
    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.searchView)
    SearchView searchView;

    /**
     * Every loaded contact. The loader thread replaces the whole list, so before loading finishes
     * it is empty and a search finds nothing.
     */
    private List<ClientProfile> contacts = new ArrayList<>();
    private ContactsAdapter adapter;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled in place and
     * never reassigned.
     */
    private List<ClientProfile> filteredContacts = new ArrayList<>();
    private int titleRes;
    private ClientListPresenter contactSource;
    private ResultCallback<List<ClientProfile>> callback2;
    /**
     * Cleared on dismiss so that a load which finishes late does not update the views of a closed
     * dialog.
     */
    private boolean active = true;
    /**
     * Mode 0 loads phone contacts in the background thread; any other value publishes an empty
     * list.
     */
    private int mode;

    public AddContactsDialog(BaseActivity activity, int titleRes, ClientListPresenter contactSource,
                             int mode, ResultCallback<List<ClientProfile>> callback) {
        super(activity);
        this.contactSource = contactSource;
        this.callback2 = callback;
        this.titleRes = titleRes;
        this.mode = mode;

        // Must run after the fields above are set, because it reads titleRes and starts the thread
        // that reads mode and contactSource, and before the builder, which needs contentView.
        setupViews();
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setPositiveButton(R.string.string_add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the full contacts list, whatever search filter is active.
                        callback2.onResult(contacts);
                    }
                })
                .setNegativeButton(R.string.string_cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        active = false;
                    }
                })
                .create();
    }

    /**
     * Case-insensitive substring match on full name, phone or alternate phone; for example, filter
     * "AN" keeps "Anna" and "Dan". An empty filter keeps every contact because contains("") is
     * always true, and the query-cleared and close paths rely on this to restore the list.
     */
    private void filterContacts(String filter) {
        filteredContacts.clear();
        String lowFilter = filter.toLowerCase();

        for (ClientProfile ct: contacts) {
            if (ct.getFullName().toLowerCase().contains(lowFilter) ||
                    ct.getPhone().toLowerCase().contains(lowFilter) || ct.getAltPhone().toLowerCase().contains(lowFilter)) {
                filteredContacts.add(ct);
            }
        }
    }

    private void setupViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_add_contacts, null);
        ButterKnife.bind(this, contentView);

        titleField.setText(titleRes);
        adapter = new ContactsAdapter(filteredContacts, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Typed text is filtered only on submit; clearing the query restores the full list
                // at once.
                if (query.isEmpty()) {
                    filterContacts(query);
                    adapter.notifyDataSetChanged();
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String text) {
                filterContacts(text);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the title while the search field is expanded, so the two do not share the
                // header.
                titleField.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                titleField.setVisibility(View.VISIBLE);
                // Restores the unfiltered list and the title when search is closed.
                filterContacts("");
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        // Contacts load off the main thread, and the result reaches the views only through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ClientProfile> contacts = new ArrayList<>();
                if (mode == 0) {
                    contacts = contactSource.loadPhoneContacts();
                } else if (mode == 1) {
                }
                // The field is assigned before the message is sent, so the handler on the main
                // thread reads the new list.
                AddContactsDialog.this.contacts = contacts;
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Skips the view updates when the dialog has already been dismissed.
            if (active) {
                loadingLayout.setVisibility(View.GONE);
                // Appends the loaded contacts as the first, unfiltered content of the adapter's
                // list.
                filteredContacts.addAll(contacts);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void showDialog() {
        showCompact();
    }
}
