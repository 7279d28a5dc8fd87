/*
 * Keeps a growing list of rows and fills it one page at a time from an RxJava Single. requestLoad
 * sets the loading flag and posts fetchPage to the RecyclerView. fetchPage appends a null
 * placeholder, which getItemViewType reports as the loader row, and onPageLoaded swaps that
 * placeholder for the page on the main thread. Subclasses read the loading and hasMore flags to
 * decide when to ask refreshListener for the next page. A reset requested during a load waits
 * until the page arrives.
 */
package adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Single;
import listeners.LoadMoreListener;

/**
 * Абстрактный класс адаптера с пагинацией
 *
 */
abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Rows in display order; a null entry is the loading placeholder, so the list may hold nulls.
     */
    protected List<T> items;
    protected int pageSize;
    protected boolean loading;
    /**
     * Set when reset is called during a load; onPageLoaded then runs that reset once the page has
     * been handled.
     */
    protected boolean pendingRefresh = false;
    protected LoadMoreListener refreshListener;
    /**
     * Cleared when a page comes back null, empty or shorter than pageSize; fetchPage sets it
     * again.
     */
    protected boolean hasMore = true;

    public BaseRecyclerAdapter() {
        this.loading = false;
        this.items = new ArrayList<T>();
    }

    public int getPageSize() {
        return pageSize;
    }

    public LoadMoreListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(LoadMoreListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void requestLoad(final RecyclerView rv, final Single<List<T>> observable) {
        if (!loading) {
            loading = true;
            // Posting defers the fetch, and its notifyItemInserted, to a later turn of the main
            // thread's queue instead of running it inside the caller's current call.
            rv.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            fetchPage(observable);
                        }
                    });
        }
    }

    /**
     * Clearing during a load would drop the placeholder that onPageLoaded expects at the end, so
     * in that case the reset is only recorded in pendingRefresh.
     */
    public void reset() {
        if (!loading) {
            items.clear();
            notifyDataSetChanged();
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        } else {
            pendingRefresh = true;
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void onPageLoaded(List<T> page) {
        // Expects the null placeholder that fetchPage appended to be the last row, and removes it
        // before adding the page.
        items.remove(items.size() - 1);

        if (page == null || page.size() == 0) {
            hasMore = false;
        } else {
            items.addAll(page);
            // For example, with pageSize 20 a page of 20 keeps hasMore true, while a page of 7
            // marks the end of the data.
            if (page.size() < pageSize) {
                hasMore = false;
            }
        }

        notifyDataSetChanged();
        loading = false;
        // loading is cleared first so that the deferred reset takes its immediate branch instead
        // of setting pendingRefresh again.
        if (pendingRefresh) {
            pendingRefresh = false;
            reset();
        }
    }

    static final int VIEW_TYPE_LIST_ITEM = 1;
    static final int VIEW_TYPE_LOADER = 2;

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        if (item == null) {
            return VIEW_TYPE_LOADER;
        } else {
            return VIEW_TYPE_LIST_ITEM;
        }
    }

    /**
     * Этот метод вызывается адаптером при желании получить новую порцию данных
     */
    public void fetchPage(Single<List<T>> observable) {
        hasMore = true;
        items.add(null);
        notifyItemInserted(getItemCount() - 1);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<List<T>>() {
                            @Override
                            public void call(List<T> list) {
                                onPageLoaded(list);
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed fetch is handled like an empty page: the placeholder is
                                // removed and hasMore becomes false.
                                onPageLoaded(null);
                            }
                        });
    }
}
