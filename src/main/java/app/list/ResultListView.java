/*
 * Builds a vertical RecyclerView from a layout and fills it with pages of items fetched for a
 * search query. The constructor inflates and binds the view. loadList installs a fresh adapter
 * whose load-more callback pulls the next page from the session's store, then fires that callback
 * once for the first page. getView hands the list to the caller for placement.
 */
package app.list;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import app.util.SessionManager;

import adapter.ReviewAdapter;

import net.garvotro.R;

import app.data.ReviewsDao;

import listeners.LoadMoreListener;

import app.ui.BaseActivity;

public class ResultListView {

    private BaseActivity context;
    private RecyclerView recyclerView;
    /**
     * Taken from the session singleton once, when this object is constructed.
     */
    private ReviewsDao repository = SessionManager.getInstance().getMessageStore();
    private ReviewAdapter adapter;


    public ResultListView(BaseActivity context) {
        this.context = context;

        // Inflated with a null parent, so the layout's root must itself be a RecyclerView for this
        // cast.
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_recyclerview_fab, null);
        ButterKnife.bind(this, recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    public void loadList(String query) {
        // Each call replaces the previous query's adapter and the items it held.
        adapter = new ReviewAdapter(2,context);
        // each load request fetches the next page, starting after the items already loaded
        adapter.setRefreshListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.requestLoad(recyclerView,repository.getPage(query,adapter.getItemCount(),
                        adapter.getPageSize()));
            }
        });
        recyclerView.setAdapter(adapter);
        // Invokes the callback directly so the first page is requested right away.
        adapter.getRefreshListener().onLoadMore();
    }

    public View getView (){
        return recyclerView;
    }

}
