/*
 * Shows the categories held by UnitListManager as colored, named rows that can be tapped or
 * dragged into a new order. A touch on the handle starts a drag through the activity's
 * DragStartListener. The drag helper then calls onItemMove for each step, which reorders the
 * manager's own list. onItemSelected and onItemClear change the row's look while it is held. Taps
 * reach the same activity by position.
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

import listener.DragStartListener;
import listeners.ItemClickListener;
import listener.ItemTouchAdapter;
import listener.ItemTouchViewHolder;
import app.presenter.UnitListManager;
import net.garvotro.MoneyCategoriesActivity;
import net.garvotro.R;

/**
 * Реализация типизированного RecyclerView.Adapter с возможностью перемещения элементов, что требует реализации интерфейса ItemTouchAdapter
 */
public class MoneyCategoryDragAdapter extends RecyclerView.Adapter<MoneyCategoryDragAdapter.ColorViewHolder>
        implements ItemTouchAdapter {

    private UnitListManager categories;
    private DragStartListener dragListener;
    private ItemClickListener clickListener;

    /**
     * The activity is stored as both the click listener and the drag listener, so it must
     * implement both interfaces.
     */
    public MoneyCategoryDragAdapter(UnitListManager categories, MoneyCategoriesActivity activity) {
        this.categories = categories;
        clickListener = activity;
        dragListener = activity;
    }

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        holder.nameText.setText(categories.getCategories().get(position).getSlotName());
        // The slot's getSlotDate value is used as the swatch color int.
        holder.colorImage.setBackgroundColor(categories.getCategories().get(position).getSlotDate());
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_color_text_drag, parent, false);
        final ColorViewHolder holder = new ColorViewHolder(view);

        holder.handleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial touch-down starts a drag; returning false leaves the event
                // unconsumed, so the handle view still gets its normal touch handling.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row with no valid position, for example one mid-removal, does not report a
                // tap.
                int i = holder.getAdapterPosition();
                if (i >= 0 && i < getItemCount()) {
                    clickListener.onItemClick(i);
                }
            }
        });

        return holder;
    }

    /**
     * Example: moving from 1 to 3 in [A, B, C, D] removes B to give [A, C, D], then inserts it at
     * index 3 to give [A, C, D, B].
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list is changed before notifying so the moved rows rebind from the new order. The
        // item is removed and reinserted so the list shifts the same way the move does.
        categories.getCategories().add(toPosition, categories.getCategories().remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return categories.getCategories().size();
    }

    /**
     * Row holder that also reacts when the drag helper picks it up and drops it.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder {

        public TextView nameText;
        public View topLine;
        public LinearLayout handleLayout;
        public View colorImage;
        public View rootLayout;

        public ColorViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.nameField);
            handleLayout = (LinearLayout) itemView.findViewById(R.id.handleLayout);
            // rootLayout is declared as a plain View, so only View methods such as
            // setBackgroundColor are used on it.
            rootLayout = (LinearLayout) itemView.findViewById(R.id.rootLayout);
            topLine = itemView.findViewById(R.id.topLine);
            colorImage = itemView.findViewById(R.id.colorImage);
        }

        /**
         * While dragging, the row gets a white background and its separator is hidden;
         * onItemClear restores both.
         */
        @Override
        public void onItemSelected() {
            rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
            topLine.setVisibility(View.GONE);
        }

        @Override
        public void onItemClear() {
            // Restores the row's normal background and shows the separator again when the drag
            // ends.
            rootLayout.setBackgroundColor(Color.rgb(251, 243, 255));
            topLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws every row after the caller changed the data.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
