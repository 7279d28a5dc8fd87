package net.garvotro.modules;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import adapter.HistoryAdapter;
import app.data.EventDao;
import app.model.ItemRecord;
import app.ui.BaseActivity;
import app.util.FeatureGates;
import app.util.AppUtils;
import app.util.SessionManager;

import listeners.ItemClickListener;
import listeners.LoadMoreListener;

import net.garvotro.EventProfileActivity;
import net.garvotro.R;

/**
 * Shows one paged history list in its own inflated layout and opens an event's profile when a row
 * is tapped.
 */
public class ClientsHistoryModule implements ItemClickListener {

    private BaseActivity activity;
    private LinearLayout rootView;
    private HistoryAdapter adapter;
    private Unbinder unbinder;

    /**
     * Service to provide actual data
     */
    private EventDao service = SessionManager.getInstance().getContactRepository();
    /**
     * Read once, when the module is created. It is null when the client history right is on, and
     * otherwise the cached user's id, which is passed to every page query.
     */
    private String currentUserId = FeatureGates.canSeeClientHistory() ? null : SessionManager.getInstance().getUserCache().getCurrentMaster().getId();

    /*
        UI components
     */
    @BindView(R.id.clients_history_list)
    RecyclerView recyclerView;

    @BindView(R.id.empty_view)
    TextView emptyView;

    public ClientsHistoryModule(BaseActivity activity, int count) {
        this.activity = activity;
        rootView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_clients_history_module, null);
        unbinder = ButterKnife.bind(this, rootView);

        // The empty view is only ever shown here; nothing in this class hides it again once items
        // load.
        if(count == 0)
            emptyView.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
    }

    public void loadForClient(final String query){
        adapter = new HistoryAdapter(this.activity, 50, this);
        adapter.setRefreshListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The offset is the number of items already loaded, so each call fetches the next
                // page. With 100 items loaded, the request starts at offset 100.
                adapter.requestLoad(recyclerView, service.observeEventsWithNotes(query, adapter.getItemCount(), adapter.getPageSize(), currentUserId));
            }
        });

        recyclerView.setAdapter(adapter);
        // The adapter must already be attached, because this first call loads page one into the
        // view.
        adapter.getRefreshListener().onLoadMore();
    }

    @Override
    public void onItemClick(int position) {
        ItemRecord model = (ItemRecord) adapter.getItems().get(position);

        if (model != null) {
            // With sync on, records owned by another user are ignored when tapped.
            if(AppUtils.isSyncEnabled() && !model.getOwnerId().equals(AppUtils.getCurrentUser().getId()))
                return;

            Intent intent = new Intent(activity, EventProfileActivity.class);
            intent.putExtra("eventsEntityDate", model.getTimestamp());
            intent.putExtra("eventsEntityId", model.getId());
            activity.startActivityForResult(intent, 102);
        }
    }

    public View getRootView(){
        return rootView;
    }

    /**
     * refresh and reset work only after loadForClient, since adapter is null until then.
     */
    public void refresh() {
        adapter.reset();
    }

    public void reset(){
        adapter.getItems().clear();
        adapter.notifyDataSetChanged();
        // The list was just cleared, so this reloads from offset 0.
        adapter.getRefreshListener().onLoadMore();
    }

    /**
     * Called when the module's tab is left or the screen closes: the list stops asking for pages
     * and the bound views are let go. The module is not used afterwards.
     */
    public void release() {
        if (adapter != null) {
            adapter.setRefreshListener(null);
        }
        recyclerView.setAdapter(null);
        unbinder.unbind();
    }
}
