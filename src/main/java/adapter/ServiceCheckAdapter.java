/*
 * Shows a reorderable checklist of CheckableCounted items. A tap on the row or on its checkbox
 * toggles the item, and a drag handle starts reordering. A toggle updates the model item, the
 * checkbox and the background together, without notifying the adapter, so the list returned by
 * getItems always holds the current checks and order. Items with count 1 or 2 are fixed: their
 * checkbox is disabled and both click handlers ignore them. The ItemTouchAdapter and
 * ItemTouchViewHolder callbacks move items in the list and style a row while it is dragged.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import androidx.core.content.ContextCompat;
import listener.DragStartListener;
import listener.ItemTouchAdapter;
import listener.ItemTouchViewHolder;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.units.CheckableCounted;

public class ServiceCheckAdapter
        extends RecyclerView.Adapter<ServiceCheckAdapter.ServiceViewHolder>
        implements ItemTouchAdapter {

    private List<CheckableCounted> items;
    private DragStartListener dragStartListener;

    public ServiceCheckAdapter(List<CheckableCounted> items, DragStartListener dragListener) {
        this.items = items;
        this.dragStartListener = dragListener;
    }

    /**
     * Returns the live list, not a copy, so callers read the user's order and checks directly.
     */
    public List<CheckableCounted> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, int position) {
        CheckableCounted entry = this.items.get(position);
        holder.nameText.setText(entry.getName());

        // Both the checkbox and the background are set in each branch, so a recycled row never
        // keeps another item's state.
        if (entry.isChecked()) {
            holder.checkBox.setChecked(true);
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
        } else {
            holder.checkBox.setChecked(false);
            holder.rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
        }

        // The enabled state is also reset on every bind, so a recycled row from a fixed item does
        // not stay disabled.
        if (entry.getCount() == 1 || entry.getCount() == 2) {
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setEnabled(true);
        }
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_text_checkbox_drag, parent, false);

        final ServiceViewHolder holder = new ServiceViewHolder(view);

        // Pressing the handle starts the drag at once, without waiting for a long press. Returning
        // false lets the touch continue to other handlers.
        holder.handleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    CheckableCounted entry = items.get(position);
                    // Fixed items return before any change, so tapping them leaves both the model
                    // and the view as they were.
                    if (entry.getCount() == 1 || entry.getCount() == 2) return;

                    if (! entry.isChecked()) {
                        holder.checkBox.setChecked(true);
                        holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
                        entry.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
                        entry.setChecked(false);
                    }
                }
            }
        });

        // A CheckBox flips itself on click before this handler runs. Setting it again from the
        // item's previous state keeps the view and the item in step.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    CheckableCounted entry = items.get(position);
                    if (entry.getCount() == 1 || entry.getCount() == 2) return;

                    if (! entry.isChecked()) {
                        holder.checkBox.setChecked(true);
                        holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
                        entry.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
                        entry.setChecked(false);
                    }
                }
            }
        });

        return holder;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The item is removed and reinserted so the rows between shift as the reported move does.
        this.items.add(toPosition, this.items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public static class ServiceViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public TextView nameText;
        public LinearLayout handleLayout;
        public LinearLayout rootLayout;
        public View topLine;
        public CheckBox checkBox;

        public ServiceViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.nameField);
            handleLayout = (LinearLayout) itemView.findViewById(R.id.handleLayout);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.rootLayout);
            topLine = (View) itemView.findViewById(R.id.topLine);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }

        @Override
        public void onItemClear() {
            // When the drag ends, the background is restored from the checkbox, which matches the
            // item because bind and toggle always set them together.
            if (! checkBox.isChecked()) {
                rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
            } else {
                rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
            }
            topLine.setVisibility(View.GONE);
        }

        /**
         * The highlight and the top line mark the row being dragged until onItemClear runs.
         */
        @Override
        public void onItemSelected() {
            rootLayout.setBackgroundColor(Color.rgb(251, 243, 255));
            topLine.setVisibility(View.VISIBLE);
        }
    }
}
