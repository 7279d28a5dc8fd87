package listener;

/**
 * A long press on the list row at the given adapter position.
 */
public interface ItemLongClickListener {
    void onItemLongClick(int position);
}
