package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.TimeFormatter;
import net.garvotro.R;

/**
 * Chosen times of day, in minutes from midnight, kept in ascending order without repeats. Each
 * row shows the time and a delete control that removes it from the list.
 */
public class SelectedValuesAdapter extends RecyclerView.Adapter<SelectedValuesAdapter.ValueViewHolder> {

    public static class ValueViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public View deleteButton;

        public ValueViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.nameField);
            deleteButton = itemView.findViewById(R.id.deleteField);
        }
    }

    private List<Integer> values;

    public SelectedValuesAdapter(List<Integer> values) {
        this.values = values;
    }

    /**
     * The live list, so the caller reads the current choice after edits.
     */
    public List<Integer> getValues() {
        return values;
    }

    /**
     * Inserts the value at its sorted place; a value already in the list is not added twice.
     */
    public void addValue(int value) {
        if (values.contains(value)) return;
        int index = 0;
        while (index < values.size() && values.get(index) < value) {
            index++;
        }
        values.add(index, value);
        notifyItemInserted(index);
    }

    @Override
    public ValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_block_waiting_list_date, parent, false);
        final ValueViewHolder holder = new ValueViewHolder(view);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    values.remove(position);
                    notifyItemRemoved(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ValueViewHolder holder, int position) {
        holder.nameText.setText(TimeFormatter.formatTime(values.get(position)));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }
}
