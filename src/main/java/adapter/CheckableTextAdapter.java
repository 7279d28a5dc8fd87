/*
 * Lists Checkable items with a name and a check box, and lets the user toggle each one. A tap on
 * the row or on the box flips the item's own checked flag and repaints the box and background in
 * place. Binding reads the flag back, so a recycled row shows the model's state. The list is held
 * by reference, so the caller edits it and then calls refreshItems.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import androidx.core.content.ContextCompat;
import app.model.Checkable;
import net.garvotro.R;
import net.garvotro.app.App;

public class CheckableTextAdapter extends RecyclerView.Adapter<CheckableTextAdapter.CheckableViewHolder> {

    public static class CheckableViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public CheckBox checkBox;
        public LinearLayout rootLayout;

        public CheckableViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.nameField);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            rootLayout = itemView.findViewById(R.id.rootLayout);
        }
    }

    /**
     * Shared with the caller; the adapter writes checked flags into these items, so the caller can
     * read the selection back from them.
     */
    private List<? extends Checkable> items;

    public CheckableTextAdapter(List<? extends Checkable> items) {
        this.items = items;
    }

    @Override
    public CheckableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_text_checkbox, parent, false);

        final CheckableViewHolder holder = new CheckableViewHolder(view);

        // настройка нажатий на элементы списка
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is negative while the row has no position, so the bounds
                // check ignores taps on rows that are being removed or rebound.
                int i = holder.getAdapterPosition();
                if (i >= 0 && i < getItemCount()) {
                    Checkable item = items.get(i);
                    // View and model are changed together without notifying the adapter, so the
                    // row updates at once with no rebind. A checked item gets the enabled
                    // background and an unchecked one gets white.
                    if (!item.isChecked()) {
                        holder.checkBox.setChecked(true);
                        holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
                        item.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.rootLayout.setBackgroundColor(Color.WHITE);
                        item.setChecked(false);
                    }
                }
            }
        });

        // настройка нажатий на чекбоксы
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this runs the box has already toggled itself, so setting it explicitly from
                // the model's flag keeps the box and the item in step.
                int i = holder.getAdapterPosition();
                if (i >= 0 && i < getItemCount()) {
                    Checkable item = items.get(i);
                    if (!item.isChecked()) {
                        holder.checkBox.setChecked(true);
                        holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
                        item.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.rootLayout.setBackgroundColor(Color.WHITE);
                        item.setChecked(false);
                    }
                }
            }
        });

        return holder;
    }

    /**
     * Redraws every row after the caller changed the list.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CheckableViewHolder holder, int position) {
        // Position indexes the shared list directly, so its size must match getItemCount until the
        // next refresh.
        Checkable current = items.get(position);
        holder.nameText.setText(current.getName());
        // Both branches set the box and the background, because a recycled holder keeps whatever
        // the previous item left there.
        if (current.isChecked()) {
            holder.checkBox.setChecked(true);
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
        } else {
            holder.checkBox.setChecked(false);
            holder.rootLayout.setBackgroundColor(Color.WHITE);
        }
    }
}
