package listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a drag of the given row (ItemTouchHelper.startDrag).
 */
public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
