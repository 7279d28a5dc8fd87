/*
 * A single click listener serves both the row and its checkbox, so every tap goes through select.
 * Select rewrites the checked flag of every item and redraws the whole list. Binding sets the
 * checkbox from the item's flag and colours checked rows with the enabled background and the
 * others white. The list is the caller's own object, so the caller reads the new checked flags
 * directly from its items.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.Checkable;
import listeners.ItemClickListener;
import net.garvotro.R;
import net.garvotro.app.App;
import net.garvotro.dialogs.BaseDialog;

/**
 * Single-choice list over the same rows as CheckableTextAdapter: a tap checks that item only,
 * clears every other one and reports the position. When a dialog is given, it is closed before
 * the position is reported; with null the dialog stays open (e.g. until its own save button).
 */
public class RadioListAdapter extends RecyclerView.Adapter<RadioListAdapter.RadioViewHolder> {

    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public CheckBox checkBox;
        public LinearLayout rootLayout;

        public RadioViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.nameField);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            rootLayout = itemView.findViewById(R.id.rootLayout);
        }
    }

    /**
     * With the wildcard type, items can be read and their flags set, but nothing can be added to
     * the list.
     */
    private List<? extends Checkable> items;
    private ItemClickListener listener;
    private BaseDialog<?> dialog;

    public RadioListAdapter(List<? extends Checkable> items, ItemClickListener listener, BaseDialog<?> dialog) {
        this.items = items;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_text_checkbox, parent, false);
        final RadioViewHolder holder = new RadioViewHolder(view);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    select(position);
                    // Closing comes first, so the listener runs with the dialog already closed.
                    if (dialog != null) {
                        dialog.close();
                    }
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        };
        view.setOnClickListener(clickListener);
        // The checkbox toggles itself when tapped; select and the rebind then reset it from the
        // flags. Tapping an already checked item unticks the box for a moment, then select sets
        // the flag true again and the row shows checked.
        holder.checkBox.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        Checkable current = items.get(position);
        holder.nameText.setText(current.getName());
        holder.checkBox.setChecked(current.isChecked());
        if (current.isChecked()) {
            // The colour is resolved from the application context, not from the row's own context.
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
        } else {
            holder.rootLayout.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Reloads every row from the items' checked flags, e.g. after the caller changed the list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    private void select(int position) {
        // For three items and position 1 the flags become false, true, false.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == position);
        }
        // A full redraw is needed because any row, not just the tapped one, may have lost its
        // check.
        notifyDataSetChanged();
    }
}
