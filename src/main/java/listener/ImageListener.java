package listener;

/**
 * One image of a grid finished loading; the value is the one passed to ImageLoadTask.load.
 */
public interface ImageListener {
    void onImageLoaded(int position);
}
