/*
 * Shows a list of matched client profiles and, on export, writes those flagged as synced and not
 * selected into the device contacts. Opening the dialog starts a thread that loads profiles from
 * the ClientListPresenter and hands them to the main thread through hideHandler. On the main
 * thread the shared contacts list is filled, the loading view is hidden and the adapter is
 * refreshed. Pressing export needs WRITE_CONTACTS. With it granted, a second thread copies the
 * list and calls insertContact for each eligible profile, counting those whose synced flag was
 * cleared. Any counted insert triggers a report through reportHandler, and the dialog then closes
 * on the UI thread; dismissal marks it inactive and clears the synced flag on every loaded
 * profile.
 */
package net.garvotro.dialogs;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import adapter.ContactsAdapter;
import app.model.ClientProfile;
import net.garvotro.R;
import net.garvotro.app.App;
import app.presenter.ClientListPresenter;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;

public class ExportContactsDialog extends BaseDialog {

    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loadingLayout)
    LinearLayout loadingLayout;

    private ContactsAdapter adapter;
    private List<ClientProfile> contacts = new ArrayList<>();
    private ClientListPresenter contactSource;
    private int titleResId;
    private Handler reportHandler;
    /**
     * Set to false in the dismiss listener; hideHandler checks it so a load that finishes after
     * dismissal does not touch the views or the adapter, though the posted addAll still fills the
     * list.
     */
    private boolean isActive = true;

    /**
     * Bound to the main Looper, so its view and adapter calls run on the UI thread whichever
     * thread sends the message; it reacts to any message regardless of its what value.
     */
    private Handler hideHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (isActive) {
                loadingLayout.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }
    };

    public ExportContactsDialog(BaseActivity activity, int titleResId, ClientListPresenter contactSource) {
        super(activity);
        this.contactSource = contactSource;
        this.titleResId = titleResId;
        // Built with Handler(Callback), so it is tied to the Looper of the thread running this
        // constructor; the export worker sends to it so the report message is shown on that thread
        // rather than on the worker.
        reportHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Dialogs.showMessage(ExportContactsDialog.this.activity, R.string.export_contacts_report);
                return false;
            }
        });

        // Export action, kept in the inherited positiveClickListener field; the builder's own
        // positive button listener below is empty.
        positiveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without WRITE_CONTACTS only the permission request is made, with request code 12
                // for the activity's result callback; nothing is exported and the dialog stays
                // open, so export must be pressed again after granting.
                if (!AppUtils.hasPermission(Manifest.permission.WRITE_CONTACTS)) {
                    ActivityCompat.requestPermissions(ExportContactsDialog.this.activity,
                            new String[]{Manifest.permission.WRITE_CONTACTS}, 12);
                } else {
                    final android.app.ProgressDialog progressDialog = Dialogs.createProgressDialog(ExportContactsDialog.this.activity);
                    // Copies the list so the worker iterates a fixed list while the main thread
                    // may still add to contacts; the profile objects themselves are shared with
                    // the dialog.
                    final List<ClientProfile> snapshot = new ArrayList<>(contacts);

                    new Thread(new Runnable() {
                        public void run() {
                            // Counts only inserts whose flag was cleared. Example: three eligible
                            // profiles where the second insert throws give insertionCount 2 and
                            // one report message.
                            int insertionCount = 0;
                            for (ClientProfile profile : snapshot) {
                                // The synced flag is cleared after each insert, so a second run
                                // skips profiles already written. insertContact clears it only
                                // when the insert succeeds, so a failed insert is not counted and
                                // keeps the flag.
                                if (profile.isSynced() && !profile.isSelected()) {
                                    insertContact(profile);
                                    if (!profile.isSynced()) {
                                        insertionCount++;
                                    }
                                }
                            }
                            // No report is shown when nothing was inserted, for example with an
                            // empty list or no eligible profile; the dialog still closes.
                            if (insertionCount > 0) {
                                reportHandler.sendEmptyMessage(0);
                            }
                            progressDialog.dismiss();
                            // close() is sent to the UI thread because this code runs on the
                            // worker.
                            ExportContactsDialog.this.activity.runOnUiThread(() -> close());
                        }
                    }).start();
                }
            }
        };

        // initView must run before the builder because it inflates contentView, which setView
        // needs.
        initView();
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                // Add action buttons
                .setPositiveButton(R.string.string_export, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(R.string.string_cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    // Runs on every dismissal, including cancel and close(); after it no pending
                    // load updates the views.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isActive = false;
                        clearSelection();
                    }
                })
                .create();
    }

    /**
     * Builds one batch per profile: operation 0 inserts the raw contact and each later row takes
     * its RAW_CONTACT_ID from that result through the back reference to index 0. A profile with a
     * phone and an empty alt phone gives three operations: raw contact, name row and one phone
     * row. Any exception, from the provider or from a null phone, is logged and leaves the synced
     * flag set, which the export loop reads as a failed insert.
     */
    private void insertContact(ClientProfile profile) {
        try {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

            // Creates a new raw contact and its Data rows. The account type and name can be null.
            operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null).build());

            // Creates the display name for the new raw contact, as a StructuredName data row.
            operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, profile.getFullName()).build());

            // An empty number adds no row; both numbers are stored with TYPE_MOBILE.
            if (!profile.getPhone().isEmpty()) {
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        // Inserts the specified phone number and type as a Phone data row
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, profile.getPhone())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }

            if (!profile.getAltPhone().isEmpty()) {
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        // Inserts the specified phone number and type as a Phone data row
                        .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, profile.getAltPhone())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }

            App.getAppContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            // Cleared only after applyBatch returns without throwing; the export loop checks this
            // flag to count the insert.
            profile.setSynced(false);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_export_contacts, null);
        ButterKnife.bind(this, contentView);
        titleField.setText(titleResId);

        // The adapter holds the same list that is filled later on the main thread. The list is
        // refreshed through notifyDataSetChanged rather than replaced.
        adapter = new ContactsAdapter(contacts, 2);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Loads off the main thread. The post that fills contacts is queued on the main Looper
        // before the empty message, so the list is filled before hideHandler hides the loading
        // view and refreshes the adapter.
        new Thread(new Runnable() {
            public void run() {
                final List<ClientProfile> contactList = contactSource.loadMatchedClients();
                hideHandler.post(() -> contacts.addAll(contactList));
                hideHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Runs from the dismiss listener and clears the synced flag on every loaded profile, not only
     * on those exported.
     */
    private void clearSelection() {
        for (ClientProfile profile : contacts) {
            profile.setSynced(false);
        }
    }
}
