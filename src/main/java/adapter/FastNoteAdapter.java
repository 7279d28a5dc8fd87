package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import listeners.ItemClickListener;
import app.util.ReminderFormatter;
import net.garvotro.R;
import net.garvotro.units.ReminderSetting;

/**
 * Adapter for the list of recently used reminders: each row shows the reminder as text and has a
 * delete button.
 */
public class FastNoteAdapter extends RecyclerView.Adapter<FastNoteAdapter.FastNoteViewHolder> {

    public static class FastNoteViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public LinearLayout deleteButton;

        public FastNoteViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.nameField);
            deleteButton = (LinearLayout) itemView.findViewById(R.id.deleteButton);
        }
    }

    /**
     * Both listeners receive only the adapter position: the first for a tap on the row, the second
     * for a tap on its delete button.
     */
    private ItemClickListener itemClickListener;
    private ItemClickListener deleteClickListener;
    /**
     * The list is held, not copied; the caller notifies after changing it.
     */
    private List<ReminderSetting> reminders;

    public FastNoteAdapter(ItemClickListener itemListener, List<ReminderSetting> reminders, ItemClickListener deleteListener) {
        this.itemClickListener = itemListener;
        this.deleteClickListener = deleteListener;
        this.reminders = reminders;
    }

    @Override
    public void onBindViewHolder(final FastNoteViewHolder holder, int position) {
        holder.nameText.setText(ReminderFormatter.describeReminder(reminders.get(position)));
    }

    @Override
    public FastNoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_fast_note, parent, false);

        final FastNoteViewHolder holder = new FastNoteViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 while the row is pending removal or layout; such taps are dropped.
                int i = holder.getAdapterPosition();
                if (i >= 0 && i < getItemCount()) {
                    itemClickListener.onItemClick(i);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = holder.getAdapterPosition();
                if (i >= 0 && i < getItemCount()) {
                    deleteClickListener.onItemClick(i);
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }
}
