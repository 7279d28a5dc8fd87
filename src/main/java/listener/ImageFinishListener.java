package listener;

/**
 * Every image of a grid has been loaded.
 */
public interface ImageFinishListener {
    void onAllImagesLoaded();
}
