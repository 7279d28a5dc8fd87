/*
 * Shows the waiting list of TaskSchedule entries held by a BookingScheduler, with an adapter that
 * supports swipe and drag through an ItemTouchHelper. New entries are made from the floating
 * button and existing ones edited via a profile dialog; a free-time dialog turns an entry into a
 * booking and can then remove it from the list. Reloads go through reloadWaitingList, which
 * fetches the schedule only when entries exist and then updates the adapter and the count in the
 * toolbar title. onActivityResult routes picked images and new clients to the open profile dialog.
 * onPause normalizes order and requests a data sync when the list is dirty, and onDestroy
 * broadcasts a navigation warning in that case.
 */
package net.garvotro;

import app.presenter.BookingScheduler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;

import adapter.SwipeDragCallback;
import adapter.WaitingListAdapter;

import rx.functions.Action1;

import app.model.ItemRecord;
import app.model.TaskSchedule;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.PhotoManager;
import app.util.SessionManager;
import app.util.TimeFormatter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import listener.DragStartListener;
import listener.MenuActionListener;
import listeners.ResultCallback;

import net.garvotro.app.App;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.dialogs.WaitingListFreeTimeDialog;
import net.garvotro.dialogs.WaitingListProfileDialog;

public class WaitingListActivity extends BaseActivity implements MenuActionListener, DragStartListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.titleToolBar)
    TextView titleToolBar;
    @BindView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private BaseActivity activity;
    private BookingScheduler waitingList;
    private WaitingListAdapter waitingListAdapter;
    private ItemTouchHelper itemTouchHelper;
    private WaitingListProfileDialog profileDialog;
    private WaitingListFreeTimeDialog freeTimeDialog;

    /**
     * With entries, the schedule is loaded using loadingLayout and the list is refreshed in the
     * callback, whose string argument is ignored; with none, the list refreshes at once with no
     * load.
     */
    private void reloadWaitingList() {
        if (waitingList.getItems().size() > 0) {

            waitingList.loadSchedule(loadingLayout, new Action1<String>() {
                @Override
                public void call(String unused) {
                    refreshListAndTitle();
                }
            });

        } else {
            refreshListAndTitle();
        }
    }

    private void refreshListAndTitle() {
        waitingListAdapter.refresh();

        // The title is the waiting list string followed by the count, so three entries add " (3)".
        String waitingListTitle = getResources().getString(
                R.string.waiting_list_title) + " (" + waitingList.getItems().size() + ")";
        titleToolBar.setText(waitingListTitle);
    }

    @OnClick(R.id.addClientFab)
    public void fabClick(View view) {
        // The new entry only joins the list when the dialog's callback saves it; cancelling the
        // dialog leaves the list untouched.
        final TaskSchedule newItem = new TaskSchedule(waitingList.getProjectId());

        // The dialog is kept in a field so onActivityResult can pass picked images and new clients
        // to it.
        profileDialog = new WaitingListProfileDialog(activity, newItem, waitingList, new ResultCallback<TaskSchedule>() {
            @Override
            public void onResult(TaskSchedule newItem) {
                waitingList.saveItem(newItem);
                reloadWaitingList();
            }
        });
        profileDialog.showDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked image is passed on only when the selected color index is 3 and the profile
        // dialog is open; otherwise a valid pick is dropped without a message.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            String imgPath = PhotoManager.getInstance().getPathForPickedImage(data);

            if (imgPath == null || !new File(imgPath).exists()) {
                Dialogs.showMessage(this, R.string.error_upload_photo_no_uri_or_img_path);

            } else {

                // pass the picked image to the open profile dialog
                if ((AppUtils.getSelectedColorIndex() == 3) && (profileDialog != null && profileDialog.isShowing())) {
                    profileDialog.filterServices(imgPath);
                }
            }
        }

        // The three result checks are independent ifs. Here the new client id goes to the open
        // dialog, while the adapter refreshes whether or not a dialog is open.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            // a new client was added - refresh
            if (profileDialog != null && profileDialog.isShowing()) {
                profileDialog.refreshWithQuery(data.getStringExtra("newClientId"));
            }

            waitingListAdapter.refresh();
        }

        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            // ask the main screen to update the masters tab
            Intent intent = new Intent("net.garvotro.updateUi");
            intent.putExtra("up_ui_tab_masters", true);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_list);
        ButterKnife.bind(this);

        setupToolbar(toolbar, R.string.waiting_list_title);

        activity = this;

        waitingList = new BookingScheduler();

        // set up the RecyclerView for the items
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        waitingListAdapter = new WaitingListAdapter(waitingList, this, this);

        // attach the adapter to the recyclerview to populate the items
        recyclerView.setAdapter(waitingListAdapter);

        // create dragging
        SwipeDragCallback callback = new SwipeDragCallback(waitingListAdapter);

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        reloadWaitingList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.waiting_list_menu, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sent on the application context, so listeners elsewhere learn of unsynced changes once
        // this screen is gone.
        if (waitingList.isDirty()) {
            Intent intent = new Intent("net.garvotro.updateUi");
            intent.putExtra("up_ui_navigation_warn", true);
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.top_menu_info:
                new HelpDialog(this, R.string.waiting_list_title, R.string.info_waiting_list).showDialog();
                break;

            case R.id.top_menu_update:
                // Forcing a reload and refreshing the max time come before the reload, so the
                // fetch uses both.
                waitingList.setReloadNeeded(true);
                waitingList.refreshMaxTime();

                reloadWaitingList();
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Order is normalized first, then the dirty flag decides whether a data sync is requested.
        waitingList.normalizeOrder();

        if (waitingList.isDirty()) {
            AppPreferences.setNeedSyncData(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permission, paramArrayOfInt);

        if (requestCode == 1) {
            try {
                // Any result other than exactly one granted entry shows the no-permissions
                // message; exceptions are logged, not rethrown.
                if (paramArrayOfInt.length != 1 || paramArrayOfInt[0] != PackageManager.PERMISSION_GRANTED) {
                    Dialogs.showMessage(this, R.string.error_no_permissions);
                }

            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
    }

    @Override
    public void onItemAction(final int position, int action) {
        final TaskSchedule item;

        switch (action) {

            case 1:
                if (profileDialog == null || !profileDialog.isShowing()) {
                    item = waitingList.getItems().get(position);
                    profileDialog = new WaitingListProfileDialog(activity, item, waitingList, new ResultCallback<TaskSchedule>() {
                        @Override
                        public void onResult(TaskSchedule newItem) {
                            waitingList.saveItem(newItem);
                            reloadWaitingList();
                        }
                    });
                    profileDialog.setDeleteClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Dialogs.showYesNo(activity, R.string.waiting_list_delete_warn, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Deleting resets the entry's pending state and saves it
                                    // rather than removing it, then refreshes the list and count
                                    // without a schedule reload.
                                    profileDialog.close();
                                    item.resetPending();
                                    waitingList.saveItem(item);
                                    refreshListAndTitle();
                                }
                            });
                        }
                    });
                    profileDialog.showDialog();
                }
                break;

            case 2:
                if (freeTimeDialog == null || !freeTimeDialog.isShowing()) {
                    item = waitingList.getItems().get(position);
                    freeTimeDialog = new WaitingListFreeTimeDialog(activity, item, waitingList, new ResultCallback<Long>() {
                        @Override
                        public void onResult(final Long selectedFreeTime) {
                            // The booking title comes from the catalog item matched by the entry's
                            // color.
                            String eventTitle = waitingList.getCatalogItem(item.getColor()).getFullName();

                            String prompt = activity.getResources().getString(R.string.waiting_list_event_create_warn,
                                    eventTitle, TimeFormatter.formatDateTime(selectedFreeTime));

                            Dialogs.showYesNoText(activity, prompt, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // If this check returns false, the confirmation ends and the
                                    // free-time dialog stays open.
                                    if (!AppUtils.checkNotPaid(activity, waitingList.getUnit(item.getTitle()))) {
                                        return;
                                    }

                                    freeTimeDialog.close();
                                    ItemRecord createdRecord = waitingList.createBooking(item, selectedFreeTime);

                                    // Once the reminder call reports back, the user is asked
                                    // whether to take the entry off the waiting list.
                                    SessionManager.getInstance().sendReminder(1, createdRecord, activity, new ResultCallback() {
                                        @Override
                                        public void onResult(Object result) {
                                            Dialogs.showYesNo(activity, R.string.waiting_list_event_created_and_delete_waiting, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    item.resetPending();
                                                    waitingList.saveItem(item);
                                                    refreshListAndTitle();
                                                }
                                            });
                                        }
                                    });

                                    // This reload runs right after the reminder call starts,
                                    // without waiting for its callback.
                                    waitingList.setReloadNeeded(true);
                                    reloadWaitingList();
                                }
                            });
                        }
                    });
                    freeTimeDialog.showDialog();
                }
                break;
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Drags start only from this call, which the adapter makes through the DragStartListener
        // interface.
        itemTouchHelper.startDrag(viewHolder);
    }
}
