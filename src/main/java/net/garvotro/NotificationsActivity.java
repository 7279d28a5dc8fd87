/*
 * Shows the user's notifications in a paged list under three tabs: all, unread and read. Counts
 * are read from the repository once in onCreate and are then adjusted in memory by every action,
 * without querying again. The actions are item click, the long-press menu through
 * ItemActionListener, read-all, delete-all and the local update broadcast. Each of these paths
 * ends in updateTitleAndTabs and updateMenuState. The selected tab sets filterType, which the
 * load-more listener passes to the repository query. The unread count is copied into
 * AppPreferences and broadcast so that another screen's navigation warning can follow it.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adapter.NotificationsAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import listeners.ItemClickListener;
import listener.ItemLongClickListener;
import listeners.LoadMoreListener;
import app.data.NotificationDao;
import app.model.Note;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.FeatureGates;
import app.util.SessionManager;

import net.garvotro.app.App;
import net.garvotro.dialogs.HelpDialog;
import net.garvotro.dialogs.SelectMenuDialog;
import net.garvotro.units.MenuEntry;

public class NotificationsActivity extends BaseActivity implements ItemClickListener, ItemLongClickListener {
    // Notification counts keyed by filter: 1 all, 2 read, 3 unread
    Map<Integer, Integer> counts;
    /**
     * Obtained in the constructor from the SessionManager singleton, so it exists before onCreate
     * reads counts from it.
     */
    private NotificationDao repository;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    NotificationsAdapter adapter;
    @BindView(R.id.titleToolBar)
    TextView titleToolBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Set to this in onCreate; used as the context for dialogs and intents here and by
     * ItemActionListener.
     */
    BaseActivity activity;
    /**
     * Uses the same keys as counts: 1 all, 3 unread, 2 read. The default 1 matches tab 0, which
     * onCreate adds already selected.
     */
    int filterType = 1;
    /**
     * Last tab position accepted while no page was loading; a tab change made during loading is
     * reverted to this position.
     */
    private int selectedTab = 0;
    /**
     * This and readAllItem stay null until onCreateOptionsMenu runs, which is why both menu
     * methods check for null first.
     */
    private MenuItem deleteItem;
    private MenuItem readAllItem;

    public NotificationsActivity() {
        repository = SessionManager.getInstance().getCalendarRepository();
    }

    /**
     * If counts is still null or the lookup throws, the error is logged and 0 is returned. A key
     * missing from a loaded map comes back as null, not 0.
     */
    final Integer getCount(Integer n) {
        try {
            return counts.get(n);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return 0;
    }

    /**
     * Invalidates the options menu only when an item's visibility disagrees with the counts, so
     * that onPrepareOptionsMenu runs again. For example, the delete item visible while the all
     * count is 0 triggers it. If unread has reached 0 but the stored unread value is not 0, the
     * stored value is synced and broadcast.
     */
    private void updateMenuState() {
        if (deleteItem != null && readAllItem != null) {
            if ((deleteItem.isVisible() && getCount(1) == 0)
                    || (!deleteItem.isVisible() && getCount(1) > 0)
                    || (readAllItem.isVisible() && getCount(3) == 0)
                    || (!readAllItem.isVisible() && getCount(3) > 0)) {
                invalidateOptionsMenu();
            }
        }
        if (getCount(3) == 0 && AppPreferences.getNotificationsUnread() != 0) {
            broadcastNavigationWarn();
        }
    }

    /**
     * Writes and broadcasts only when the stored unread value differs from the current count, so
     * repeated calls with nothing changed send no broadcast.
     */
    private void broadcastNavigationWarn() {
        if (getCount(3).intValue() != AppPreferences.getNotificationsUnread()) {
            AppPreferences.setNotificationsUnread(getCount(3));
            Intent intent = new Intent("net.garvotro.updateUi");
            intent.putExtra("up_ui_navigation_warn", true);
            LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
        }
    }

    /**
     * Callers adjust counts and the list before calling. This persists the note with insert,
     * redraws the list, then the labels, then the menu state.
     */
    final void onNotificationChanged(Note note) {
        repository.insert(note);
        adapter.refresh();
        updateTitleAndTabs();
        updateMenuState();
    }

    public void updateTitleAndTabs() {
        titleToolBar.setText(getResources().getString(R.string.notifications_title) + " (" + getCount(1) + ")");
        // Tab positions are fixed by onCreate: 1 is unread (key 3) and 2 is read (key 2).
        tabLayout.getTabAt(1).setText(getResources().getString(R.string.tab_notifications_unread) + " (" + counts.get(3) + ")");
        tabLayout.getTabAt(2).setText(getResources().getString(R.string.tab_notifications_read) + " (" + counts.get(2) + ")");
    }

    @Override
    public void onItemLongClick(int pos) {
        // Ignored while a page is loading, so pos indexes a stable list. The menu offers one
        // toggle (mark read for a fresh note, mark unread otherwise) plus delete.
        if (!adapter.isLoading()) {
            Note note = (Note) adapter.getItems().get(pos);
            List<MenuEntry> entries = new ArrayList<>();
            // Menu actions: 3 delete, 4 mark read, 5 mark unread
            if (note.isFresh()) {
                entries.add(new MenuEntry(4, R.string.notifications_read));
            } else {
                entries.add(new MenuEntry(5, R.string.notifications_unread));
            }
            entries.add(new MenuEntry(3, R.string.string_delete));
            new SelectMenuDialog(activity, entries, new NotificationsActivity$ItemActionListener(this, note)).showDialog();
        }
    }

    @Override
    public void onItemClick(int pos) {
        // Ignored while a page is loading. Opening a fresh note first marks it read and moves one
        // count from unread to read, for example unread 2, read 4 becomes unread 1, read 5. The
        // change is persisted, and the note leaves the list if the unread tab is showing.
        if (!adapter.isLoading()) {
            Intent intent = null;
            Note note = (Note) adapter.getItems().get(pos);
            if (note.isFresh()) {
                counts.put(2, getCount(2) + 1);
                counts.put(3, getCount(3) - 1);
                note.setStale(true);
                repository.insert(note);
                if (filterType == 3) {
                    List list = adapter.getItems();
                    list.remove(note);
                }
                adapter.refresh();
                updateTitleAndTabs();
                updateMenuState();
            }
            // Notification types: 1 event, 2 SMS module, 4 client, 5 master, 7 reminders
            switch (note.getWeight()) {
                // getFirst supplies the id of the entity to open, passed under the extra key each
                // target screen reads.
                case 5:
                    intent = new Intent(App.getAppContext(), MasterProfileActivity.class);
                    intent.putExtra("masterEntityId", note.getFirst());
                    break;
                case 1:
                    intent = new Intent(activity, EventProfileActivity.class);
                    intent.putExtra("eventsEntityId", note.getFirst());
                    break;
                // The SMS type opens the master profile on its SMS module only when
                // FeatureGates.canSeeClientContacts allows it; otherwise intent stays null.
                case 2:
                    if (FeatureGates.canSeeClientContacts()) {
                        intent = new Intent(App.getAppContext(), MasterProfileActivity.class);
                        intent.putExtra("openOnSmsModule", true);
                        intent.putExtra("masterEntityId", note.getFirst());
                        break;
                    }
                    break;
                case 4:
                    intent = new Intent(App.getAppContext(), ClientProfileActivity.class);
                    intent.putExtra("clientsEntityId", note.getFirst());
                    break;
                // Weight 7 has no case of its own and is handled here behind the same gate; any
                // other weight leaves intent null.
                default:
                    if (note.getWeight() == 7) {
                        if (FeatureGates.canSeeClientContacts()) {
                            intent = new Intent(App.getAppContext(), RemindersCenterActivity.class);
                        }
                    }
                    break;
            }
            // With no target, the click only has the mark-read effect above.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Views must be bound before setupToolbar and the label code use them. Counts must be
        // loaded before the title and tab texts are built.
        super.onCreate(bundle);
        setContentView(R.layout.activity_notifications);
        ButterKnife.bind(this);
        setupToolbar(toolbar, R.string.notifications_title);
        activity = this;
        // The only repository read of counts; from here on they change only by in-memory
        // arithmetic.
        counts = repository.getNotificationCounts();
        titleToolBar.setText(getResources().getString(R.string.notifications_title) + " (" + getCount(1) + ")");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotificationsAdapter(100, this, this);
        // Each load asks the repository for the next page under the current filterType, starting
        // at the adapter's offset and using its page size.
        adapter.setRefreshListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.requestLoad(recyclerView, repository.observeNotifications(filterType, adapter.getOffset(), adapter.getPageSize()));
            }
        });
        recyclerView.setAdapter(adapter);
        TabLayout tabLayout = this.tabLayout;
        // Tab 0 is added already selected before the listener is attached, so no selection event
        // fires for it; the first load is started by hand further down.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_all)), true);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_notifications_unread) + " (" + String.valueOf(counts.get(3)) + ")"));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.tab_notifications_read) + " (" + String.valueOf(counts.get(2)) + ")"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab gVar) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab gVar) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab gVar) {
                // Tab positions map to filters: 0 to 1 (all), 1 to 3 (unread), 2 to 2 (read). The
                // adapter is reset for the new filter. While loading, the old tab is reselected;
                // that call comes back here with selectedTab equal to the position, so it does
                // nothing.
                if (!adapter.isLoading()) {
                    selectedTab = gVar.getPosition();
                    int g = gVar.getPosition();
                    if (g == 0) {
                        filterType = 1;
                    } else if (g == 1) {
                        filterType = 3;
                    } else if (g == 2) {
                        filterType = 2;
                    }
                    adapter.reset();
                } else if (selectedTab != gVar.getPosition()) {
                    // Keep the previous tab selected while a page is loading
                    tabLayout.getTabAt(selectedTab).select();
                }
            }
        });
        // Starts the first page load for the default filter.
        adapter.getRefreshListener().onLoadMore();
        // Lets other components refresh this screen; the receiver is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("net.garvotro.updateUi.Notifications"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps references to the delete and read-all items so updateMenuState and
        // onPrepareOptionsMenu can toggle them later.
        getMenuInflater().inflate(R.menu.notifications_menu, menu);
        deleteItem = menu.findItem(R.id.top_menu_delete);
        readAllItem = menu.findItem(R.id.top_menu_read_all);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pushes the final unread count to AppPreferences and the navigation broadcast as the
        // screen closes.
        broadcastNavigationWarn();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Delete-all and read-all each open a confirmation dialog and only when no page is
        // loading; info opens a help dialog. Every id returns true.
        int id = menuItem.getItemId();
        if (id != R.id.top_menu_delete) {
            if (id != R.id.top_menu_info) {
                if (id == R.id.top_menu_read_all && !adapter.isLoading()) {
                    Dialogs.showYesNoTitled(this, R.string.notifications_read_all, R.string.notifications_warn_read_all, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Once all are read, unread becomes 0 and read equals all, for example
                            // all 7 gives read 7, unread 0.
                            repository.markAllRead();
                            adapter.reset();
                            counts.put(3, 0);
                            counts.put(2, getCount(1));
                            updateTitleAndTabs();
                            updateMenuState();
                        }
                    });
                }
            } else {
                new HelpDialog(this, R.string.notifications_title, R.string.info_notifications).showDialog();
            }
        } else if (!adapter.isLoading()) {
            Dialogs.showYesNoTitled(this, R.string.string_delete_all, R.string.notifications_warn_clear, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Deleting everything zeroes all three counters, which hides both menu items
                    // on the next prepare.
                    repository.deleteAllNotifications();
                    adapter.reset();
                    counts.put(1, 0);
                    counts.put(3, 0);
                    counts.put(2, 0);
                    updateTitleAndTabs();
                    updateMenuState();
                }
            });
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete is shown only while any notification exists, read-all only while any is unread.
        if (deleteItem != null && readAllItem != null) {
            if (getCount(1) == 0) {
                deleteItem.setVisible(false);
            } else {
                deleteItem.setVisible(true);
            }
            if (getCount(3) == 0) {
                readAllItem.setVisible(false);
            } else {
                readAllItem.setVisible(true);
            }
        }
        return true;
    }

    /**
     * Reloads the list, then adjusts counts by the broadcast type. Type 3 adds one to all and
     * unread; type 2 moves one from unread to read. A missing extra gives -1 and only the reload
     * and the label refresh.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.reset();
            // 3: a new notification arrived, 2: a notification was marked read
            int type = intent.getIntExtra("up_ui_notifications_type", -1);
            if (type == 3) {
                counts.put(1, getCount(1) + 1);
                counts.put(3, getCount(3) + 1);
            } else if (type == 2) {
                counts.put(2, getCount(2) + 1);
                counts.put(3, getCount(3) - 1);
            }
            updateTitleAndTabs();
            updateMenuState();
        }
    };
}
