/*
 * Lists MenuEntry titles and reports the position of a tapped row, an index into units, to the
 * listener.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.garvotro.R;
import net.garvotro.units.MenuEntry;
import listeners.ItemClickListener;

public class SelectMenuAdapter extends RecyclerView.Adapter<SelectMenuAdapter.MenuViewHolder> {
    private List<MenuEntry> units;
    private ItemClickListener listener;

    public SelectMenuAdapter(List<MenuEntry> units, ItemClickListener listener) {
        this.units = units;
        this.listener = listener;
    }

    public static class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public MenuViewHolder(View root) {
            super(root);
            nameView = (TextView) root.findViewById(R.id.nameField);
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recycler_select_menu, parent, false);
        MenuViewHolder viewHolder = new MenuViewHolder(root);
        root.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = viewHolder.getAdapterPosition();
                        // Taps made while the position is -1, during a pending update or after
                        // unbinding, are ignored.
                        if (position >= 0 && position < getItemCount()) {
                            listener.onItemClick(position);
                        }
                    }
                });

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuEntry entry = units.get(position);
        holder.nameView.setText(entry.getTitle());
    }
}
