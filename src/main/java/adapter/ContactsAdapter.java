/*
 * Shows client profiles as checkable rows and lets the user toggle each profile's synced flag in
 * place. isSelected decides which profiles are locked: in mode 1 any profile with a non-null id,
 * otherwise any profile whose own selected flag is set. Locked rows are drawn checked and
 * disabled, with the exists message. Other rows follow isSynced. A click on the row or on the
 * checkbox flips that flag on the caller's ClientProfile objects and restyles the holder directly,
 * without notifying the adapter.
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
import app.model.ClientProfile;
import net.garvotro.R;
import net.garvotro.app.App;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    /**
     * Kept as passed in; clicks set the synced flags on the elements of this list.
     */
    private List<ClientProfile> contacts;
    /**
     * A value of 1 selects the id-based branch in isSelected and getExistsMessageRes; any other
     * value selects the other branch.
     */
    private int mode;

    public ContactsAdapter(List<ClientProfile> contacts, int mode) {
        this.contacts = contacts;
        this.mode = mode;
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView phoneView;
        public CheckBox checkBox;
        public LinearLayout rootLayout;

        public ContactViewHolder(View root) {
            super(root);
            this.nameView = (TextView) root.findViewById(R.id.nameField);
            this.phoneView = (TextView) root.findViewById(R.id.phoneField);
            this.checkBox = (CheckBox) root.findViewById(R.id.checkBox);
            this.rootLayout = (LinearLayout) root.findViewById(R.id.rootLayout);
        }
    }

    /**
     * Every branch sets the checked state, enabled state, text and background, because a recycled
     * holder still carries the previous row's values.
     */
    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        ClientProfile profile = contacts.get(position);
        holder.nameView.setText(profile.getFullName());
        if (isSelected(profile)) {
            holder.checkBox.setChecked(true);
            // Locked rows cannot be toggled: the checkbox and the row are disabled, and the phone
            // line is replaced by the exists message.
            holder.checkBox.setEnabled(false);
            holder.phoneView.setText(getExistsMessageRes());
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
            holder.rootLayout.setEnabled(false);
        } else if (profile.isSynced()) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(true);
            holder.phoneView.setText(profile.getContactLine());
            holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
            holder.rootLayout.setEnabled(true);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(true);
            holder.phoneView.setText(profile.getContactLine());
            holder.rootLayout.setBackgroundColor(Color.WHITE);
            holder.rootLayout.setEnabled(true);
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recycler_add_contacts, parent, false);

        ContactViewHolder viewHolder = new ContactViewHolder(root);

        viewHolder.rootLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition returns -1 while the holder is unbound or an update
                        // is pending, and the range check drops such clicks.
                        int position = viewHolder.getAdapterPosition();
                        if (position >= 0 && position < getItemCount()) {
                            ClientProfile profile = contacts.get(position);
                            // This check makes clicks do nothing on locked rows, in addition to
                            // the row being disabled in onBindViewHolder.
                            if (!isSelected(profile)) {
                                if (!profile.isSynced()) {
                                    viewHolder.checkBox.setChecked(true);
                                    viewHolder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
                                    profile.setSynced(true);
                                } else {
                                    viewHolder.checkBox.setChecked(false);
                                    viewHolder.rootLayout.setBackgroundColor(Color.WHITE);
                                    profile.setSynced(false);
                                }
                            }
                        }
                    }
                });

        // A CheckBox toggles itself before this listener runs. Setting the state explicitly from
        // the old synced flag keeps the box and the profile in agreement.
        viewHolder.checkBox.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = viewHolder.getAdapterPosition();
                        if (position >= 0 && position < getItemCount()) {
                            ClientProfile profile = contacts.get(position);
                            if (!isSelected(profile)) {
                                if (!profile.isSynced()) {
                                    viewHolder.checkBox.setChecked(true);
                                    viewHolder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
                                    profile.setSynced(true);
                                } else {
                                    viewHolder.checkBox.setChecked(false);
                                    viewHolder.rootLayout.setBackgroundColor(Color.WHITE);
                                    profile.setSynced(false);
                                }
                            }
                        }
                    }
                });

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    private boolean isSelected(ClientProfile profile) {
        // Example: in mode 1 a profile whose id is null is unlocked even if its own selected flag
        // is true.
        return mode == 1 ?
                profile.getId() != null : profile.isSelected();
    }

    private int getExistsMessageRes() {
        return mode == 1 ?
                R.string.clients_add_exists_in_clients : R.string.export_contacts_exists;
    }
}
