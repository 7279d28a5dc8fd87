/*
 * Shows a list of named durations, each as its name beside its minutes formatted by TimeFormatter,
 * and lets a tap change that duration. onCreateViewHolder attaches a click handler that opens a
 * single-choice dialog of fixed options. The chosen option's minutes are written straight into the
 * DurationItem in the caller's list, and then the whole list is redrawn. The adapter holds the
 * caller's list itself rather than its own copy, so the caller sees every edit.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.BaseActivity;
import app.util.TimeFormatter;
import listeners.ItemClickListener;
import net.garvotro.R;
import net.garvotro.dialogs.SingleChoiceDialog;
import net.garvotro.units.CheckableCounted;
import net.garvotro.units.DurationItem;

public class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.DurationViewHolder> {

    private List<DurationItem> durations;
    private BaseActivity activity;

    public static class DurationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView valueText;

        public DurationViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.nameField);
            valueText = (TextView) itemView.findViewById(R.id.valueField);
        }
    }

    public DurationAdapter(BaseActivity activity, List<DurationItem> durations) {
        this.activity = activity;
        this.durations = durations;
    }

    @Override
    public void onBindViewHolder(final DurationViewHolder holder, int position) {
        final DurationItem entry = this.durations.get(holder.getAdapterPosition());

        holder.nameText.setText(entry.getName());
        holder.valueText.setText(TimeFormatter.formatDuration(entry.getMinutes()));
    }

    @Override
    public DurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_text_text, parent, false);
        final DurationViewHolder holder = new DurationViewHolder(view);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // getAdapterPosition returns -1 for a holder that is detached or being rebound, so
                // such clicks are dropped here.
                if (position >= 0 && position < getItemCount()) {
                    final DurationItem entry = durations.get(position);

                    // This local list shadows the durations field, so the dialog listener below
                    // indexes these options and not the adapter's rows.
                    ArrayList<CheckableCounted> durations = new ArrayList<>();
                    // Options run from 5 to 240 minutes in steps of 5, which gives 48 choices. The
                    // one equal to the item's current minutes starts checked, and a value off this
                    // grid, such as 7, leaves none checked.
                    for (int i = 5; i <= 240; i = i + 5) {
                        String name = TimeFormatter.formatDuration(i);
                        CheckableCounted duration = new CheckableCounted(name, i, entry.getMinutes() == i);
                        durations.add(duration);
                    }

                    ItemClickListener listener = new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // position is the index in the dialog's option list, so index 2 picks
                            // the 15-minute option and sets entry's minutes to 15.
                            CheckableCounted result = durations.get(position);
                            entry.setMinutes(result.getCount());
                            notifyDataSetChanged();
                        }
                    };

                    SingleChoiceDialog dialog = new SingleChoiceDialog(activity, R.string.string_time, durations, listener);
                    dialog.showDialog();
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return this.durations.size();
    }
}
