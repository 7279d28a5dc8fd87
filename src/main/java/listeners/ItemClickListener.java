package listeners;

/**
 * A click on the list row at the given adapter position.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
