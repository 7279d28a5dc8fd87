/*
 * Lists client profiles by full name and phone, and reports the position of a tapped row to the
 * listener.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.ClientProfile;
import net.garvotro.R;
import listeners.ItemClickListener;

public class SelectContactAdapter extends
        RecyclerView.Adapter<SelectContactAdapter.SelectContactViewHolder> {
    /**
     * Kept as passed in; every position sent to the listener is an index into this list.
     */
    private List<ClientProfile> contacts;
    private ItemClickListener listener;

    public SelectContactAdapter(List<ClientProfile> contacts, ItemClickListener listener) {
        this.contacts = contacts;
        this.listener = listener;
    }

    public static class SelectContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView phoneView;

        public SelectContactViewHolder(View root) {
            super(root);
            nameView = (TextView) root.findViewById(R.id.nameField);
            phoneView = (TextView) root.findViewById(R.id.phoneField);
        }
    }

    @Override
    public SelectContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recycler_select_contact, parent, false);
        SelectContactViewHolder viewHolder = new SelectContactViewHolder(root);
        root.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is -1 while the holder is unbound or an update is
                        // pending; such taps are dropped and never reach the listener.
                        int position = viewHolder.getAdapterPosition();
                        if (position >= 0 && position < getItemCount()) {
                            listener.onItemClick(position);
                        }
                    }
                });

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(SelectContactViewHolder holder, int position) {
        // Each bind sets both text fields, so a recycled holder shows no values from its previous
        // row.
        ClientProfile profile = contacts.get(position);
        holder.nameView.setText(profile.getFullName());
        holder.phoneView.setText(profile.getPhone());
    }
}
