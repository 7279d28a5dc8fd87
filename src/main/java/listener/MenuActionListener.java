package listener;

/**
 * A menu action chosen for the list row at the given position.
 */
public interface MenuActionListener {
    void onItemAction(int position, int action);
}
