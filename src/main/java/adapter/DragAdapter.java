/*
 * Shows a reorderable list of Checkable names and reorders the caller's list in place as rows are
 * dragged. A touch on a row's handle passes that holder to dragStartCallback. onItemMove rotates
 * the backing list and reports the move. The holder's onItemSelected and onItemClear switch the
 * row highlight on and off, and taps on a row are passed to the listener by position.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.model.Checkable;
import net.garvotro.R;
import listener.DragStartListener;
import listeners.ItemClickListener;
import listener.ItemTouchAdapter;
import listener.ItemTouchViewHolder;

public class DragAdapter extends RecyclerView.Adapter<DragAdapter.DragViewHolder>
        implements ItemTouchAdapter {
    /**
     * Kept by reference; onItemMove reorders this same list.
     */
    private List<? extends Checkable> items;
    private ItemClickListener listener;
    private DragStartListener dragStartCallback;

    public DragAdapter(List<? extends Checkable> items, ItemClickListener listener,
                       DragStartListener callback) {
        this.items = items;
        this.listener = listener;
        this.dragStartCallback = callback;
    }

    public static class DragViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder {
        public TextView nameView;
        public LinearLayout handleLayout;
        public LinearLayout rootLayout;
        public View topLine;

        public DragViewHolder(View root) {
            super(root);
            this.nameView = (TextView) root.findViewById(R.id.nameField);
            this.handleLayout = (LinearLayout) root.findViewById(R.id.handleLayout);
            this.rootLayout = (LinearLayout) root.findViewById(R.id.rootLayout);
            this.topLine = root.findViewById(R.id.topLine);
        }

        @Override
        public void onItemSelected() {
            // Highlights the active row and shows its top line; onItemClear restores the white
            // background and hides the line.
            rootLayout.setBackgroundColor(Color.rgb(251, 243, 255));
            topLine.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClear() {
            rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
            topLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(DragViewHolder holder, int position) {
        Checkable item = items.get(position);
        holder.nameView.setText(item.getName());
    }

    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recycler_text_drag, parent, false);
        final DragViewHolder viewHolder = new DragViewHolder(root);
        viewHolder.handleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Start dragging as soon as the handle is pressed
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragStartCallback.onStartDrag(viewHolder);
                }
                // Returning false leaves the touch unconsumed, so other handlers still receive the
                // gesture.
                return false;
            }
        });
        root.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = viewHolder.getAdapterPosition();
                        // Skips clicks while the holder has no adapter position, which is reported
                        // as -1.
                        if (position >= 0 && position < getItemCount()) {
                            listener.onItemClick(position);
                        }
                    }
                });
        return viewHolder;
    }

    /**
     * Redraws every row after the caller changed the list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A swap equals a move only for adjacent positions, so the range between the two positions
        // is rotated to shift the rows in between by one, as the reported move does.
        if (fromPosition < toPosition) {
            // Example: with [A, B, C, D], moving 1 to 3 rotates [B, C, D] left and gives [A, C, D,
            // B]; the subList writes through to items.
            Collections.rotate(items.subList(fromPosition, toPosition + 1), -1);
        } else {
            // Example: moving 3 to 1 rotates [B, C, D] right and gives [A, D, B, C].
            Collections.rotate(items.subList(toPosition, fromPosition + 1), 1);
        }
        notifyItemMoved(fromPosition, toPosition);
        // Every move is reported as accepted.
        return true;
    }
}
