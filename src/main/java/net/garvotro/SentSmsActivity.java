/*
 * Lists sent SMS records page by page and lets the user delete one record or all of them. onCreate
 * shows the stored count in the toolbar title, wires a load-more listener that fetches the next
 * page from the session store, and calls that listener once itself. smsCount drives both the title
 * and whether onPrepareOptionsMenu hides the delete-all item, so each delete path updates it and
 * rebuilds the menu once it reaches zero. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, updates the sent and delivered status of rows already loaded.
 */
package net.garvotro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import adapter.SmsAdapter;
import app.data.SentSmsDao;
import app.model.MediaLink;
import app.ui.BaseActivity;
import app.util.Dialogs;
import app.util.SessionManager;
import listeners.ItemClickListener;
import listeners.LoadMoreListener;
import listeners.ResultCallback;
import net.garvotro.dialogs.SelectMenuDialog;
import net.garvotro.units.MenuEntry;

public class SentSmsActivity extends BaseActivity implements ItemClickListener {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.titleToolBar) TextView titleToolBar;
    private SmsAdapter adapter;
    /**
     * Taken from SessionManager when the activity object is constructed; the load-more listener
     * instead asks SessionManager for the store again on each call.
     */
    private SentSmsDao repository = SessionManager.getInstance().getSessionStore();
    private MenuItem deleteMenuItem;
    /**
     * Holds this activity for the dialogs built inside anonymous listeners.
     */
    private BaseActivity activity;
    /**
     * Mirrors the number of records in the store; set in onCreate and after each delete, and read
     * by onPrepareOptionsMenu.
     */
    private int smsCount = 0;

    @Override
    public void onItemClick(int position) {
        // The MediaLink is captured here, so the later confirmation acts on this object even if
        // list positions shift while the dialogs are open.
        final MediaLink link = adapter.getItems().get(position);
        List<MenuEntry> menuEntries = new ArrayList<>();
        // 2 is the only entry id offered, and onResult acts only on that id.
        menuEntries.add(new MenuEntry(2,R.string.string_delete));

        new SelectMenuDialog(activity, menuEntries, new ResultCallback<MenuEntry>(){
            @Override
            public void onResult(MenuEntry choice) {
                if(choice.getId()==2) {
                    Dialogs.showYesNo(activity, R.string.sent_sms_warn_delete,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row leaves the adapter list first, then the link is
                                    // reset and written back through repository.insert, and the
                                    // count is reread from the store rather than taken from the
                                    // list.
                                    adapter.getItems().remove(link);
                                    link.resetState();
                                    repository.insert(link);
                                    adapter.refreshItems();
                                    smsCount = repository.count();
                                    titleToolBar.setText(getResources().getString(R.string.string_sent_sms) + " (" + smsCount + ")");
                                    // At zero the menu is rebuilt, so onPrepareOptionsMenu hides
                                    // the delete-all item.
                                    if(smsCount==0){
                                        invalidateOptionsMenu();
                                    }
                                }
                            });
                }
            }
        }).showDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_sms);

        ButterKnife.bind(this);
        setupToolbar(toolbar, R.string.string_sent_sms);
        activity = this;

        smsCount = repository.count();
        titleToolBar.setText(getResources().getString(R.string.string_sent_sms) + " (" + smsCount + ")");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SmsAdapter(100, this);
        adapter.setRefreshListener(new LoadMoreListener(){
            @Override
            public void onLoadMore() {
                // The offset is the number of rows already shown, so each call asks for the page
                // right after them; with 100 rows loaded it asks for getPageSize() rows starting
                // at offset 100.
                adapter.requestLoad(recyclerView, SessionManager.getInstance().getSessionStore()
                        .getPage(adapter.getItemCount(), adapter.getPageSize()));
            }
        });
        recyclerView.setAdapter(adapter);
        // Called once by hand to load the first page.
        adapter.getRefreshListener().onLoadMore();

        // Only broadcasts with this action reach updateReceiver; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("net.garvotro.updateUi.SentSms"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.only_delete_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.top_menu_delete) {
            Dialogs.showYesNoTitled(this, R.string.string_delete, R.string.sent_sms_warn_delete_all,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The store and the list are both emptied, and the count is set to 0
                            // directly without asking the store.
                            repository.clearAll();
                            adapter.getItems().clear();
                            adapter.refreshItems();
                            smsCount = 0;
                            titleToolBar.setText(getResources().getString(R.string.string_sent_sms) + " (" + smsCount + ")");
                            invalidateOptionsMenu();
                        }
                    });
        }

        // Returns true for every item, without passing any of them to the superclass.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        deleteMenuItem = menu.findItem(R.id.top_menu_delete);
        // Only hides the item; nothing here sets it visible.
        if(smsCount==0) {
            deleteMenuItem.setVisible(false);
        }
        return true;
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            try {
                String sentSmsId = intent.getStringExtra("sentSmsId");
                // -999 marks an absent extra, so either status can arrive alone; an intent
                // carrying only smsStatusDelivered leaves the sent status untouched.
                Integer sentStatus = intent.getIntExtra("smsStatusSent", -999);
                Integer deliveredStatus = intent.getIntExtra("smsStatusDelivered", -999);

                if (sentSmsId != null) {
                    MediaLink existLink = null;
                    // Only rows already loaded into the adapter are searched; a status for a
                    // record not yet paged in changes nothing here.
                    for(MediaLink link: adapter.getItems()){
                        if(link.getId().equals(sentSmsId)){
                            existLink = link;
                            break;
                        }
                    }
                    if(existLink != null){
                        // The sent status is kept in the link's height and the delivered status in
                        // its depth.
                        if(sentStatus != -999) {
                            existLink.setHeight(sentStatus);
                        }
                        if(deliveredStatus != -999) {
                            existLink.setDepth(deliveredStatus);
                        }
                        adapter.refreshItems();
                    }
                }
            } catch (Exception e) {
                // malformed status updates are ignored
            }
        }
    };
}
