package listener;

/**
 * An adapter whose rows can be reordered by dragging.
 */
public interface ItemTouchAdapter {
    /**
     * Moves the row at fromPosition to toPosition; true when it was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
