package listener;

/**
 * A call without arguments, e.g. the fallback run when an image download fails.
 */
public interface VoidCallback {
    void call();
}
