package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listeners.ItemClickListener;
import app.model.ClientProfile;
import app.presenter.ClientListPresenter;
import net.garvotro.R;

/**
 * Client list of the client picker dialog: name and contact line of each visible client. The
 * rows are read from the presenter at every bind, because the presenter may replace its list
 * (phone contacts).
 */
public class ClientsAdapter2 extends RecyclerView.Adapter<ClientsAdapter2.ClientViewHolder> {
    private ClientListPresenter presenter;
    private ItemClickListener listener;

    public ClientsAdapter2(ClientListPresenter presenter, ItemClickListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    public static class ClientViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView phoneView;

        public ClientViewHolder(View root) {
            super(root);
            nameView = (TextView) root.findViewById(R.id.nameField);
            phoneView = (TextView) root.findViewById(R.id.phoneField);
        }
    }

    @Override
    public ClientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_select_contact, parent, false);
        final ClientViewHolder viewHolder = new ClientViewHolder(root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 while the row is being removed; such taps are dropped.
                int position = viewHolder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    listener.onItemClick(position);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ClientViewHolder holder, int position) {
        ClientProfile client = presenter.getVisibleClients().get(position);
        holder.nameView.setText(client.getFullName());
        holder.phoneView.setText(client.getContactLine());
    }

    @Override
    public int getItemCount() {
        return presenter.getVisibleClients().size();
    }
}
