package listener;

/**
 * The set of selected images of a grid changed.
 */
public interface ActivityProvider {
    void onSelectionChanged();
}
