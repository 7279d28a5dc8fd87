package callback;

/**
 * Tells that the shown data changed.
 */
public interface ChangeListener {
    void onChanged();
}
