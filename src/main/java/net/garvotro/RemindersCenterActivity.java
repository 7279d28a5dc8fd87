/*
 * Lists reminders page by page in a RecyclerView and keeps total and unread counters in a custom
 * action bar title. The adapter pulls pages through its LoadMoreListener, which queries
 * RemindersDao with the current client filter, the adapter's time offset and how many items the
 * adapter already holds. Tab selection and read-all clear the adapter and request the first page
 * again, while delete-all clears it without requesting one. Counters start from
 * RemindersDao.countStatuses and are then adjusted by the ReminderListener callbacks and menu
 * actions instead of being recounted.
 */
package net.garvotro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import adapter.ReminderAdapter;
import app.data.RemindersDao;
import listeners.LoadMoreListener;
import app.listener.ReminderListener;
import app.model.Order;
import app.model.Transaction;
import app.ui.BaseActivity;
import app.util.Dialogs;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import androidx.appcompat.app.ActionBar;

import net.garvotro.dialogs.HelpDialog;

public class RemindersCenterActivity extends BaseActivity implements
        ReminderListener {

    private RemindersDao remindersDao;
    private ReminderAdapter adapter;
    @BindView(R.id.toolbarTitle)
    TextView titleToolBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private Map<Integer, Integer> counts;
    private View actionBarView;
    private TextView titleView;
    private TextView subtitleView;
    @BindView(R.id.remindersTabLayout)
    TabLayout tabLayout;
    /**
     * Empty means no client filter; otherwise it holds the getId() of the order picked by tab.
     */
    private String clientFilter = "";
    private List<Order> orders;
    private BaseActivity activity;
    @BindView(R.id.remindersCenterRecyclerView)
    RecyclerView recyclerView;
    private int totalCount = 0;
    private int unreadCount = 0;
    private MenuItem deleteMenuItem, readAllMenuItem;
    /**
     * Tab position last applied; used to snap the tab bar back while a load is running.
     */
    private int selectedTab = 0;

    /**
     * Runs before onCreate, so the repository and a new ArrayList built from the master list are
     * ready when the tabs are built.
     */
    public RemindersCenterActivity() {
        remindersDao = SessionManager.getInstance().getReminderRepository();
        orders = new ArrayList<>(SessionManager.getInstance().getUserCache().getMasters());
    }

    public void updateTitle() {
        // A negative unread count yields an empty subtitle. Example: total 12 and unread 3 give a
        // title ending in "(12)" and the not-done label followed by ": 3"; unread 0 shows the
        // all-done label.
        String statusName = unreadCount == 0 ? getResources().getString(R.string.reminder_all_done) : unreadCount > 0 ? getResources().getString(R.string.reminder_not_done) + ": " + unreadCount : "";
        titleView.setText(getResources().getString(R.string.string_reminders_center) + " (" + totalCount + ")");
        subtitleView.setText(statusName);
    }

    @Override
    public void onReminderDeleted(Transaction reminder) {
        // Only reminders that are not final count as unread, so deleting a final one leaves
        // unreadCount unchanged.
        totalCount--;
        if (!reminder.isFinal()) {
            unreadCount--;
        }
        updateTitle();
    }

    @Override
    public void onReminderDoneChanged(boolean read) {
        // Marking read lowers the unread count by one and un-marking raises it by one.
        unreadCount += read ? -1 : 1;
        updateTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list when a started screen returns RESULT_OK for request code 104.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            adapter.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminders_center);
        ButterKnife.bind(this);
        setupToolbar(toolbar, true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toolbar back navigation refreshes ReminderFormatter's status before closing; the
                // system back key does not go through this listener.
                ReminderFormatter.refreshStatus();
                finish();
            }
        });
        // The inflated bar view supplies the title and subtitle views that updateTitle writes to;
        // they show placeholders until the counts at the end of onCreate arrive.
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_clients_analytics, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setCustomView(actionBarView, params);
        titleView = (TextView) actionBarView.findViewById(R.id.actionBarTitle);
        subtitleView = (TextView) actionBarView.findViewById(R.id.actionBarSubtitle);
        titleView.setText(R.string.string_reminders_center);
        subtitleView.setText(R.string.string_loading);
        activity = this;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReminderAdapter(100, this, this);
        adapter.setRefreshListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes the current item count and page size along with clientFilter and the
                // adapter's time offset, so each call depends on how many items the adapter
                // already holds.
                adapter.requestLoad(recyclerView, remindersDao.getPage(clientFilter, adapter.getTimeOffset(), adapter.getItemCount(), adapter.getPageSize()));
            }
        });
        recyclerView.setAdapter(adapter);
        // Triggers the first page load directly, without waiting for a scroll.
        adapter.getRefreshListener().onLoadMore();
        // Tabs appear only with two or more orders; tab 0 is "all" and tab i maps to orders.get(i
        // - 1).
        if (orders.size() > 1) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_all), true);
            for (Order order : orders) {
                tabLayout.addTab(tabLayout.newTab().setText(order.getCustomerId()), false);
            }
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // A tab change during a load is undone by selecting the previous tab again.
                    // That selection calls this listener once more, but its position then equals
                    // selectedTab, so no further reselect is made.
                    if (!adapter.isLoading()) {
                        selectedTab = tab.getPosition();
                        if (selectedTab == 0) {
                            clientFilter = "";
                        } else {
                            // Example: tab 2 filters by orders.get(1).getId(), while its label
                            // shows getCustomerId().
                            clientFilter = orders.get(selectedTab - 1).getId();
                        }
                        // Items are cleared and the adapter reloaded before a page is requested,
                        // so the request sees the emptied adapter under the new filter.
                        adapter.getItems().clear();
                        adapter.reload();
                        adapter.getRefreshListener().onLoadMore();
                    } else {
                        if (selectedTab != tab.getPosition()) {
                            tabLayout.getTabAt(selectedTab).select();
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Counts are read once here; later changes come only from the listener callbacks and menu
        // actions. The values under keys 1 and 3 feed totalCount and unreadCount.
        counts = remindersDao.countStatuses(adapter.getTimeOffset());
        totalCount = counts.get(1);
        unreadCount = counts.get(3);
        updateTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.reminders_center_menu, menu);
        // Kept for onPrepareOptionsMenu, which shows or hides them from the counters.
        deleteMenuItem = menu.findItem(R.id.top_menu_delete);
        readAllMenuItem = menu.findItem(R.id.top_menu_read_all);
        // Return true to display menu
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.top_menu_read_all:
                // Both bulk actions do nothing while the adapter is loading.
                if (!adapter.isLoading()) {
                    Dialogs.showYesNoTitled(this, R.string.reminder_all_done, R.string.reminder_all_done_warn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marks reminders up to the adapter's time offset as read, then
                            // rebuilds the list from the first page; unreadCount is set to zero
                            // rather than recounted.
                            remindersDao.markAllRead(adapter.getTimeOffset());
                            adapter.getItems().clear();
                            adapter.reload();
                            adapter.getRefreshListener().onLoadMore();
                            unreadCount = 0;
                            updateTitle();
                        }
                    });
                }
                return true;
            case R.id.top_menu_delete:
                if (!adapter.isLoading()) {
                    Dialogs.showYesNoTitled(this, R.string.string_delete_all, R.string.reminder_all_delete_warn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes by the adapter's time offset and empties the list; unlike
                            // read-all it requests no new page, and both counters are set to zero.
                            remindersDao.deleteBefore(adapter.getTimeOffset());
                            adapter.getItems().clear();
                            adapter.reload();
                            totalCount = 0;
                            unreadCount = 0;
                            updateTitle();
                        }
                    });
                }
                return true;
            case R.id.top_menu_info:
                new HelpDialog(this,R.string.string_reminders_center, R.string.info_reminders_center).showDialog();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete-all is offered only when totalCount is nonzero and read-all only when unreadCount
        // is nonzero.
        if (totalCount == 0) {
            deleteMenuItem.setVisible(false);
        } else {
            deleteMenuItem.setVisible(true);
        }
        if (unreadCount == 0) {
            readAllMenuItem.setVisible(false);
        } else {
            readAllMenuItem.setVisible(true);
        }
        return true;
    }
}
