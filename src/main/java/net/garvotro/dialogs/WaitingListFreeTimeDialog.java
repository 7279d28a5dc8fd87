/*
 * Shows one waiting-list entry: a header with the client's name, initial, services summary and
 * avatar, and a list of pending times from FreeTimeAdapter. The constructor looks up the client
 * profile and Order through the BookingScheduler, builds the views, and then builds its own
 * AlertDialog. That dialog has only a close button and cannot be cancelled. The adapter reports
 * taps back through onItemAction, which picks a time through the callback or opens message and
 * share dialogs with a visit summary.
 */
package net.garvotro.dialogs;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;

import net.garvotro.R;
import adapter.FreeTimeAdapter;
import net.garvotro.app.App;
import listener.MenuActionListener;
import listeners.ResultCallback;
import listener.VoidCallback;
import rx.functions.Action1;
import app.model.ClientProfile;
import app.model.Order;
import app.model.TaskSchedule;
import app.presenter.BookingScheduler;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.ContactIntents;
import app.util.FeatureGates;
import app.util.PhotoManager;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import app.util.TimeFormatter;

public class WaitingListFreeTimeDialog extends BaseDialog<TaskSchedule> implements MenuActionListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.callClientLayout)
    LinearLayout callClientLayout;
    @BindView(R.id.firstLetterFieldClient)
    TextView firstLetterFieldClient;
    @BindView(R.id.clientField)
    TextView clientField;
    @BindView(R.id.underNameField)
    TextView underNameField;
    @BindView(R.id.progressBarClient)
    ProgressBar progressBarClient;
    @BindView(R.id.avatarImageViewClient)
    ImageView avatarImageViewClient;

    /**
     * Receives the pending id of the item the user chose with action 1.
     */
    private ResultCallback<Long> timeSelectedCallback;
    private FreeTimeAdapter servicesAdapter;
    private ClientProfile client;
    private Order clientSettings;
    private BookingScheduler clientManager;

    public WaitingListFreeTimeDialog(BaseActivity activity, TaskSchedule data, BookingScheduler manager, ResultCallback<Long> timeSelectedCallback) {
        super(activity, data);
        this.clientManager = manager;
        this.timeSelectedCallback = timeSelectedCallback;
        // The client comes from getCatalogItem keyed by the entry's getColor, and the Order from
        // getUnit keyed by its getTitle. Both are needed by bindClientInfo and by the summaries
        // built in onItemAction.
        client = manager.getCatalogItem(data.getColor());
        clientSettings = manager.getUnit(data.getTitle());
        initViews();
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setNegativeButton(R.string.string_close, null)
                .setCancelable(false)
                .create();
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_waiting_list_free_time, null);
        ButterKnife.bind(this, contentView);
        bindClientInfo();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets this dialog as its MenuActionListener, so row actions arrive in
        // onItemAction with the row position.
        servicesAdapter = new FreeTimeAdapter(data, activity, this);
        recyclerView.setAdapter(servicesAdapter);
        // The call row is hidden when FeatureGates.canSeeClientContacts returns false.
        if (!FeatureGates.canSeeClientContacts()) {
            callClientLayout.setVisibility(View.GONE);
        }
    }

    private void bindClientInfo() {
        clientField.setText(client.getFullName());
        clientField.setTextColor(AppUtils.getTransactionColor(client));
        // Builds a line such as "Services: 3 (1h 30m)" from the unit count and total minutes. The
        // exact duration text comes from TimeFormatter.
        String info = App.getAppContext().getResources().getString(R.string.string_services) + ": " + data.getUnits().size() + " (" + TimeFormatter.formatDuration(data.getTotalMinutes()) + ")";
        underNameField.setText(info);
        // The initial is the uppercased first character of the full name, or empty when the name
        // is null or empty.
        firstLetterFieldClient.setText((client.getFullName() != null && !client.getFullName().isEmpty()) ? client.getFullName().substring(0, 1).toUpperCase() : "");
        if (client.isFlagged() && AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {
            PhotoManager photoManager = PhotoManager.getInstance();
            String clientImagePath = photoManager.getImagePath("clients", client.getId());
            // A photo already on disk is loaded from cache with sample factor 2. Without it, a
            // download is tried only when the network is available, so a flagged client with no
            // file and no network keeps the default image.
            if (new File(clientImagePath).exists()) {
                Bitmap b = photoManager.loadCachedSampled("clients", client.getId(), 2);
                if (b != null) {
                    avatarImageViewClient.setImageBitmap(b);
                }
            } else if (AppUtils.isNetworkAvailable()) {
                photoManager.loadIntoWithFallback("clients", client.getId(), 2, progressBarClient, new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap b) {
                        if (b != null) {
                            avatarImageViewClient.setImageBitmap(b);
                        }
                    }
                }, new VoidCallback() {
                    @Override
                    public void call() {
                        // When the download fails, the client's flag is cleared, its revision is
                        // bumped and it is stored again. Since the branch requires isFlagged,
                        // later opens skip the download.
                        client.clearFlag();
                        client.incrementRevision();
                        SessionManager.getInstance().getAccountRepository().insert(client);
                    }
                });
            }
        } else {
            // Clients that are not flagged, or that fail the storage checks, get no avatar bitmap.
            avatarImageViewClient.setImageBitmap(null);
        }
    }

    @OnClick
    void callClientLayoutClick(View view) {
        ContactIntents.dialNumber(activity, client.getPhone());
    }

    @Override
    public void showDialog() {
        // Shows the dialog through the base class's showCompact instead of its default display.
        super.showCompact();
    }

    @Override
    public void onItemAction(int position, int actionType) {
        // The position indexes the entry's pending id list, and each action works on that id.
        // Action types other than 1 to 5 do nothing.
        Long schedId = data.getPendingIds().get(position);
        switch (actionType) {
            case 1:
                timeSelectedCallback.onResult(schedId);
                break;
            case 2:
                // Actions 2, 3 and 5 open SendMessageDialog with modes -2, 3 and 4, and action 4
                // opens ShareDialog. All of them get the same visit summary built from the entry,
                // the id, the client and the Order.
                new SendMessageDialog(activity, -2, ReminderFormatter.buildVisitSummary(data, schedId, client, clientSettings), client).showDialog();
                break;
            case 3:
                new SendMessageDialog(activity, 3, ReminderFormatter.buildVisitSummary(data, schedId, client, clientSettings), client).showDialog();
                break;
            case 4:
                new ShareDialog(activity, null, ReminderFormatter.buildVisitSummary(data, schedId, client, clientSettings)).showDialog();
                break;
            case 5:
                new SendMessageDialog(activity, 4, ReminderFormatter.buildVisitSummary(data, schedId, client, clientSettings), client).showDialog();
                break;
        }
    }
}
