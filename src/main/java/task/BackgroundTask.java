package task;

/**
 * Work run off the main thread by AppUtils.runAsync.
 */
public interface BackgroundTask {
    void execute();
}
