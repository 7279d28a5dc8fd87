/*
 * Masters (Order objects) are read from masterStore into one shared list that MasterAdapter
 * renders, and they can be reordered by drag through an ItemTouchHelper. A drag sets needsReorder,
 * and saveMasterOrder then persists the new positions as ranks through masterUpdater before a
 * profile opens, before the add button acts, and in onDestroy when something changed.
 * MasterProfileActivity is always started with request code 103; on return the list is reloaded
 * and the default-master row is refreshed. If a default choice, profile edit or drag happened,
 * onDestroy broadcasts "net.garvotro.updateUi" with up_ui_tab_masters so other screens can react.
 */
package net.garvotro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MasterAdapter;
import adapter.SwipeDragCallback;

import app.ui.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.data.MasterDao;

import java.util.ArrayList;
import java.util.List;

import listener.DragStartListener;
import listeners.ItemClickListener;
import listeners.ResultCallback;

import app.model.Order;

import net.garvotro.dialogs.ChooseMasterDialog;
import net.garvotro.dialogs.HelpDialog;

import app.db.provider.MasterRepository;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.SessionManager;
import app.util.WidgetUpdater;

public class MastersActivity extends BaseActivity implements ItemClickListener, DragStartListener {

    private Context context;

    @BindView(R.id.defaultMasterLayout)
    LinearLayout defaultMasterLayout;

    @BindView(R.id.defaultMasterNameField)
    TextView defaultMasterNameField;

    @BindView(R.id.recyclerView)
    androidx.recyclerview.widget.RecyclerView recyclerViewMain;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Both are taken from the SessionManager singleton when the activity is constructed:
     * masterStore is read from and refreshed, and masterUpdater receives rewritten masters.
     */
    private MasterRepository masterStore = SessionManager.getInstance().getUserCache();
    private MasterDao masterUpdater = SessionManager.getInstance().getGroupRepository();
    private MasterAdapter adapter;
    /**
     * Set by choosing a default, by an OK profile result and by starting a drag; onDestroy then
     * saves the order and sends the update broadcast.
     */
    private boolean defaultMasterChanged = false;

    private ItemTouchHelper itemTouchHelper;
    /**
     * Set when a drag starts and cleared after saveMasterOrder runs in a click handler.
     */
    private boolean needsReorder = false;

    /**
     * This exact instance is given to the adapter, so reloadMasters clears and refills it instead
     * of assigning a new list.
     */
    private List<Order> masters = new ArrayList<>();

    private void saveMasterOrder() {
        // Only masters whose rank differs from their list index are rewritten, with a new rank and
        // a revision bump; for example, [A rank 1, B rank 0] gives A rank 0 and B rank 1, and both
        // are inserted.
        boolean needUpdate = false;
        for (int i = 0; i < masters.size(); i++) {
            Order master = masters.get(i);
            if (master.getRank() != i) {
                master.setRank(i);
                master.incrementRevision();
                masterUpdater.insert(master);
                needUpdate = true;
            }
        }

        // Refreshed even when no rank changed.
        masterStore.refresh();

        // Sync is requested only when at least one master was rewritten.
        if (needUpdate)
            AppPreferences.setNeedSyncData(true);

    }


    private void reloadMasters() {
        masters.clear();
        masters.addAll(masterStore.getAll());
    }

    @Override
    public void onItemClick(int position) {
        // Pending drag order is saved before leaving, so the profile screen and the later reload
        // see the new ranks.
        if (needsReorder) {
            saveMasterOrder();
            needsReorder = false;
        }

        Intent intent = new Intent(context, MasterProfileActivity.class);
        // The profile screen receives the master id under "masterEntityId"; fabClick omits this
        // extra.
        intent.putExtra("masterEntityId", masters.get(position).getId());
        startActivityForResult(intent, 103);
    }

    @OnClick(R.id.infoDefaultMasterLayout)
    public void defaultMasterInfoLayoutClick(View view) {
        HelpDialog dialog = new HelpDialog(this, R.string.masters_default_master_title, R.string.info_default_master);
        dialog.showDialog();
    }

    @OnClick(R.id.defaultMasterLayout)
    public void defaultMasterLayoutClick(View view) {
        ChooseMasterDialog dialog = new ChooseMasterDialog(this, masterStore.getAll(), new ResultCallback<Order>() {
            @Override
            public void onResult(Order value) {
                AppPreferences.setDefaultMaster(value.getId());

                // The name is read back from the store after the new id is saved, rather than
                // taken from the chosen value.
                defaultMasterNameField.setText(masterStore.getDefaultMaster().getCustomerId());

                WidgetUpdater.markWidgetsDirty();
                WidgetUpdater.sendWidgetUpdates();

                defaultMasterChanged = true;
            }
        });
        dialog.showDialog();
    }

    @OnClick(R.id.fab)
    public void fabClick(View view) {
        if (needsReorder) {
            saveMasterOrder();
            needsReorder = false;
        }

        // When sync is enabled, adding is blocked with a message; otherwise the profile screen
        // opens with no id extra.
        if (AppUtils.isSyncEnabled())
            Dialogs.showMessage(this, R.string.dialog_child_account_permissions);
        else {
            Intent launchActivity = new Intent(context, MasterProfileActivity.class);
            startActivityForResult(launchActivity, 103);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for 103 updates the default row, but the reload and notify below run for
        // every result.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 103) {
                    if (masterStore.isDefaultMasterEmpty()) {
                        defaultMasterLayout.setVisibility(View.GONE);
                    } else {
                        defaultMasterLayout.setVisibility(View.VISIBLE);
                        defaultMasterNameField.setText(masterStore.getDefaultMaster().getCustomerId());
                    }
                    defaultMasterChanged = true;
                }
        }

        reloadMasters();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_masters);
        ButterKnife.bind(this);

        setupToolbar(toolbar, R.string.string_all_masters);

        // The default row is made visible only when the store has a default master.
        if (!masterStore.isDefaultMasterEmpty()) {
            defaultMasterLayout.setVisibility(View.VISIBLE);
            defaultMasterNameField.setText(masterStore.getDefaultMaster().getCustomerId());
        }

        context = this;

        // use a linear layout manager
        recyclerViewMain.setLayoutManager(new LinearLayoutManager(this));

        reloadMasters();

        // specify an adapter
        adapter = new MasterAdapter(masters, this, this);
        recyclerViewMain.setAdapter(adapter);

        // The callback wraps the adapter; the adapter was given this activity as its
        // DragStartListener, which ends in onStartDrag.
        SwipeDragCallback callback = new SwipeDragCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);

        itemTouchHelper.attachToRecyclerView(recyclerViewMain);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Saving here also covers a drag that was never followed by a click, since needsReorder
        // alone does not trigger a save on exit.
        if (defaultMasterChanged) {
            saveMasterOrder();

            Intent broadcast = new Intent("net.garvotro.updateUi");
            broadcast.putExtra("up_ui_tab_masters", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Both flags are set as soon as a drag starts, even if the item ends where it began;
        // saveMasterOrder still writes only masters whose ranks differ.
        itemTouchHelper.startDrag(viewHolder);
        needsReorder = true;
        defaultMasterChanged = true;
    }


}
