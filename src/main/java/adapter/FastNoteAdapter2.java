/*
 * Shows each ItemRecord as its label followed by its span, formatted by TimeFormatter, in
 * parentheses, and gives each row a delete button. Row taps and delete taps both report only the
 * adapter position, to two separate ItemClickListener instances, and the caller looks the record
 * up in its own list.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import listeners.ItemClickListener;
import app.model.ItemRecord;
import app.util.TimeFormatter;
import net.garvotro.R;

/**
 * Класс FastNoteAdapter2 является адаптером для RecyclerView, отображающим список быстрых заметок
 */
public class FastNoteAdapter2 extends RecyclerView.Adapter<FastNoteAdapter2.FastNoteViewHolder> {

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
     * Receives taps on the row body.
     */
    private ItemClickListener itemClickListener;
    /**
     * Receives taps on the delete button; it is set from the constructor's third argument, not the
     * first.
     */
    private ItemClickListener deleteClickListener;
    /**
     * Held by reference and only read here, so the caller must notify the adapter after changing
     * it.
     */
    private List<ItemRecord> notes;

    public FastNoteAdapter2(ItemClickListener itemListener, List<ItemRecord> notes, ItemClickListener svcListener) {
        this.itemClickListener = itemListener;
        this.deleteClickListener = svcListener;
        this.notes = notes;
    }

    @Override
    public void onBindViewHolder(final FastNoteAdapter2.FastNoteViewHolder holder, int position) {
        final ItemRecord r = notes.get(position);
        holder.nameText.setText(r.getLabel() + " (" + TimeFormatter.formatDuration(r.span()) + ")");
    }

    @Override
    public FastNoteAdapter2.FastNoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_fast_note, parent, false);

        final FastNoteAdapter2.FastNoteViewHolder holder = new FastNoteAdapter2.FastNoteViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A negative or stale position is dropped, so a tap during removal never reaches
                // the listener with an index outside the list.
                int i = holder.getAdapterPosition();
                if (i >= 0 && i < getItemCount()) {
                    itemClickListener.onItemClick(i);
                }
            }
        });
        // The delete button is a clickable child of the row, so its tap goes to this listener and
        // not to the row listener.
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
        return notes.size();
    }

}
