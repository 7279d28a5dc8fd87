/*
 * Shows a paged list of events split into five tabs, loading either a client search (listType 1)
 * or a master's list (listType 2). Tab position p selects eventType p + 1, and every page query
 * passes eventType, the adapter's current item count as offset and its page size. Counts from
 * getEventCounts label tabs 1 to 4 using keys 2 to 5; they are read at construction and again on
 * refresh. While the adapter is loading, tab changes are undone, resets are skipped and item
 * clicks are ignored.
 */
package net.garvotro.modules;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import adapter.EventListAdapter;
import app.data.EventDao;
import app.model.ItemRecord;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.SessionManager;

import com.google.android.material.tabs.TabLayout;

import java.util.Map;

import listeners.ItemClickListener;
import listeners.LoadMoreListener;

import net.garvotro.EventProfileActivity;
import net.garvotro.R;

public class EventsListModule implements ItemClickListener{

    private BaseActivity activity;
    private LinearLayout rootView;
    private EventListAdapter adapter;

    /**
     * Service to provide actual data
     */
    private EventDao service = SessionManager.getInstance().getContactRepository();
    private String query;
    private Map<Integer, Integer> counts;
    /**
     * Starts at 0 with eventType 1 to match the all tab, which is added already selected.
     */
    private int selectedTabPosition = 0;
    private int eventType = 1;
    /**
     * 1 loads client search results and 2 the master's list; any other value loads nothing and
     * leaves adapter unset.
     */
    private int listType;
    /**
     * Read once at construction: the cached master's id when sync is enabled, else null. It
     * reaches the counts and the client search query but not the master list query.
     */
    private String currentUserId = AppUtils.isSyncEnabled() ? SessionManager.getInstance().getUserCache().getCurrentMaster().getId() : null;

    /*
        UI components
     */
    @BindView(R.id.event_list)
    RecyclerView recyclerView;

    @BindView(R.id.event_list_tab_layout)
    TabLayout tabLayout;

    public EventsListModule(BaseActivity activity, int listType, String query) {
        this.activity = activity;
        this.listType = listType;
        this.query = query;

        // Get view and bind
        rootView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_module_events_list, null);
        ButterKnife.bind(this, rootView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));

        // Find counts
        counts = service.getEventCounts(this.listType, this.query, currentUserId);

        // Added selected before the listener is registered, so no selection callback fires for it;
        // loadInitial below does the first load instead.
        tabLayout.addTab(tabLayout.newTab().setText(this.activity.getResources().getString(R.string.tab_all)), true);
        // Count keys are tab position plus one. If a key is missing, String.valueOf receives null
        // and the title shows the text null.
        tabLayout.addTab(tabLayout.newTab().setText(this.activity.getResources().getString(R.string.string_new_multiple) + " (" + String.valueOf(counts.get(2)) + ")"));
        tabLayout.addTab(tabLayout.newTab().setText(this.activity.getResources().getString(R.string.tab_events_completed) + " (" + String.valueOf(counts.get(3)) + ")"));
        tabLayout.addTab(tabLayout.newTab().setText(this.activity.getResources().getString(R.string.tab_events_canceled) + " (" + String.valueOf(counts.get(4)) + ")"));
        tabLayout.addTab(tabLayout.newTab().setText(this.activity.getResources().getString(R.string.tab_events_online) + " (" + String.valueOf(counts.get(5)) + ")"));

        loadInitial();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting the previous tab re-enters this method while still loading, but its
                // position equals selectedTabPosition, so no further select happens and the bounce
                // stops there.
                if(!adapter.isLoading()){
                    selectedTabPosition = tab.getPosition();

                    // For example the completed tab at position 2 sets eventType 3, the same key
                    // its count uses.
                    switch (tab.getPosition()) {
                        case 0:
                            eventType = 1;
                            break;
                        case 1:
                            eventType = 2;
                            break;
                        case 2:
                            eventType = 3;
                            break;
                        case 3:
                            eventType = 4;
                            break;
                        case 4:
                            eventType = 5;
                            break;
                    }
                    resetList();
                }else{
                    // While loading, switch back to the previously selected tab
                    if(selectedTabPosition != tab.getPosition()){
                        tabLayout.getTabAt(selectedTabPosition).select();
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Page size 100; each onLoadMore asks for the rows after those already loaded, so once one
     * full page is shown the next query uses offset 100 and limit 100.
     */
    private void loadSearchEvents(final String query) {
        adapter = new EventListAdapter(100, this, 2);
        adapter.setRefreshListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.requestLoad(recyclerView, service.observeEventsByClient(query, eventType, adapter.getItemCount(), adapter.getPageSize(), currentUserId));
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.getRefreshListener().onLoadMore();
    }

    /**
     * Same paging as the search list, but it queries by master and passes no user id.
     */
    private void loadListEvents(final String query) {
        adapter = new EventListAdapter(100, this, 1);
        adapter.setRefreshListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.requestLoad(recyclerView, service.observeEventsByMaster(query, eventType, adapter.getItemCount(), adapter.getPageSize()));
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.getRefreshListener().onLoadMore();
    }

    private void loadInitial() {
        if(listType == 1){
            loadSearchEvents(query);
        }else if(listType == 2){
            loadListEvents(query);
        }
    }

    /**
     * Clearing the items drops getItemCount to zero, so the reload starts again from the first
     * page of the current eventType.
     */
    private void resetList() {
        if(!adapter.isLoading()){
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
            adapter.getRefreshListener().onLoadMore();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Clicks during a load are dropped.
        if(adapter.isLoading())
            return;

        ItemRecord model = (ItemRecord) adapter.getItems().get(position);

        if (model != null) {
            // The profile screen gets the event's timestamp and id as extras and is started for a
            // result with request code 102.
            Intent intent = new Intent(activity, EventProfileActivity.class);
            intent.putExtra("eventsEntityDate", model.getTimestamp());
            intent.putExtra("eventsEntityId", model.getId());
            activity.startActivityForResult(intent, 102);
        }
    }

    public View getRootView(){
        return rootView;
    }

    public void refresh() {
        // Counts are reread before the titles are set; the titles update even while a load is
        // running, though resetList then skips the reload.
        counts = service.getEventCounts(listType, query, currentUserId);
        updateTabTitles();
        resetList();
    }

    /**
     * Tab 0 has no count, so only tabs 1 to 4 are retitled, each with the count under key position
     * plus one.
     */
    public void updateTabTitles(){
        tabLayout.getTabAt(1).setText(activity.getResources().getString(R.string.string_new_multiple) + " (" + String.valueOf(counts.get(2)) + ")");
        tabLayout.getTabAt(2).setText(activity.getResources().getString(R.string.tab_events_completed) + " (" + String.valueOf(counts.get(3)) + ")");
        tabLayout.getTabAt(3).setText(activity.getResources().getString(R.string.tab_events_canceled) + " (" + String.valueOf(counts.get(4)) + ")");
        tabLayout.getTabAt(4).setText(activity.getResources().getString(R.string.tab_events_online) + " (" + String.valueOf(counts.get(5)) + ")");
    }
}
