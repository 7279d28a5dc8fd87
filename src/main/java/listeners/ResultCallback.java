package listeners;

/**
 * Hands one result back to the caller (a chosen item, a loaded value, an entered text).
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
