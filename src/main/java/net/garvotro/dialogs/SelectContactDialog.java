/*
 * Shows a searchable list of contacts in an alert dialog and passes the tapped contact to a
 * ResultCallback. The constructor inflates and binds the views, then starts a background thread
 * that loads contacts and signals the main-thread handler. The handler copies them into
 * filteredContacts and hides the loading view. The adapter is built on filteredContacts, which is
 * only ever cleared and refilled in place, each time followed by notifyDataSetChanged. The active
 * flag, cleared on dismiss, stops the handler from touching views once the dialog is gone.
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

import adapter.SelectContactAdapter;
import listeners.ItemClickListener;
import listeners.ResultCallback;
import app.model.ClientProfile;
import app.presenter.ClientProfilePresenter;
import app.ui.BaseActivity;

import net.garvotro.R;

public class SelectContactDialog extends BaseDialog implements ItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.searchView)
    SearchView searchView;
    /**
     * Built once in setupViews on filteredContacts; the search listeners and the handler call
     * notifyDataSetChanged on it after changing that list.
     */
    private SelectContactAdapter adapter;

    private ClientProfilePresenter contactSource;
    private ResultCallback<ClientProfile> listener;

    /**
     * Full result of the background load; the loader thread replaces it as a whole, and
     * filterContacts and the handler read it.
     */
    private List<ClientProfile> contacts = new ArrayList<>();
    /**
     * Rows currently shown: the contacts kept by filterContacts, or all of them once loading
     * finishes.
     */
    private List<ClientProfile> filteredContacts = new ArrayList<>();

    private int titleResId;

    /**
     * Only 0 causes phone contacts to be loaded; any other value leaves the contact list empty.
     */
    private int sourceMode;

    /**
     * Set false in onDismiss so that a load finishing after the dialog closes does not update its
     * views.
     */
    private boolean active = true;

    public SelectContactDialog(BaseActivity a, int titleResId, ClientProfilePresenter contactSource, int sourceMode, ResultCallback<ClientProfile> listener) {
        super(a);
        this.contactSource = contactSource;
        this.listener = listener;
        this.titleResId = titleResId;
        this.sourceMode = sourceMode;

        setupViews();

        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setNegativeButton(R.string.string_cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        active = false;
                    }
                })
                .setCancelable(false)
                .create();
    }

    /**
     * Keeps each contact whose full name, phone or alternate phone contains the text, ignoring
     * case on both sides; "an" keeps a contact named "Anna". An empty text keeps every contact,
     * since every string contains "". That is how clearing or closing the search brings back the
     * full list.
     */
    private void filterContacts(String text) {
        filteredContacts.clear();
        text = text.toLowerCase();

        for (ClientProfile contact : contacts) {

            if (contact.getFullName().toLowerCase().contains(text) ||
                    contact.getPhone().toLowerCase().contains(text) ||
                    contact.getAltPhone().toLowerCase().contains(text)) {
                filteredContacts.add(contact);
            }

        }
    }

    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;

    /**
     * Must run before the AlertDialog is built, because the builder takes contentView, which is
     * only set here.
     */
    private void setupViews() {

        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_add_contacts, null);
        ButterKnife.bind(this, contentView);

        titleField.setText(titleResId);

        adapter = new SelectContactAdapter(filteredContacts, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                filterContacts(s);
                adapter.notifyDataSetChanged();
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Typing alone does not filter; only submitting does. Clearing the field refilters
                // with "", so the full list returns without a submit.
                if (s.isEmpty()) {
                    filterContacts(s);
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is hidden while the search field is expanded and shown again in
                // onClose.
                titleField.setVisibility(View.GONE);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                titleField.setVisibility(View.VISIBLE);
                filterContacts("");
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        // Contacts are loaded off the main thread; the handler shows them once ready
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<ClientProfile> phoneContacts = new ArrayList<>();

                if (sourceMode == 0) {
                    phoneContacts = contactSource.loadPhoneContacts();
                }

                contacts = phoneContacts;

                // contacts is assigned before the message is sent, so the handler reads the loaded
                // list.
                handler.sendEmptyMessage(0);

            }
        }).start();

    }

    /**
     * Passes the tapped contact to the listener only when pos is inside filteredContacts and that
     * entry is not null; the dialog closes in every case.
     */
    @Override
    public void onItemClick(int pos) {

        if (pos < filteredContacts.size() && filteredContacts.get(pos) != null) {
            listener.onResult(filteredContacts.get(pos));
        }

        close();
    }

    /**
     * Bound to the main looper so the view updates triggered from the loader thread run on the UI
     * thread; the message's contents are not read.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (active) {
                loadingLayout.setVisibility(View.GONE);
                // Added in place, so filteredContacts stays the same list object it was when the
                // adapter was built.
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
