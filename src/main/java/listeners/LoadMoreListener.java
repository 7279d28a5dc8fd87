package listeners;

/**
 * Asks for the next page of a paged list.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
