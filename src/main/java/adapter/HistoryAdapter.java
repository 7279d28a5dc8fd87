/*
 * Rows come from the item list inherited from BaseRecyclerAdapter, and the inherited view type
 * decides per position whether a row is inflated and bound as text or left as a progress row.
 * Paging is driven by binding rather than by the caller: reaching the last item position asks
 * refreshListener for the next page while more remain and no load runs. Taps on text rows pass the
 * adapter position to the click listener.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemRecord;
import app.ui.BaseActivity;
import app.util.TimeFormatter;
import listeners.ItemClickListener;
import net.garvotro.R;

/**
 * Paged history of a client's events that carry a comment or photos: each row shows the event's
 * date and start time, and its comment (with the number of photos when it has any). View type 2
 * is the loading row.
 */
public class HistoryAdapter extends BaseRecyclerAdapter<ItemRecord, HistoryAdapter.HistoryViewHolder> {

    private BaseActivity activity;
    private ItemClickListener clickListener;

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTimeText;
        public TextView commentText;

        /**
         * For the loading row both fields stay null.
         */
        public HistoryViewHolder(View itemView, int viewType) {
            super(itemView);

            // The lookups follow the view type handed over from onCreateViewHolder, so the holder
            // must get the same type that chose the layout.
            if (viewType != VIEW_TYPE_LOADER) {
                dateTimeText = (TextView) itemView.findViewById(R.id.nameField);
                commentText = (TextView) itemView.findViewById(R.id.valueField);
            }
        }
    }

    public HistoryAdapter(BaseActivity activity, int pageSize, ItemClickListener clickListener) {
        super();
        this.activity = activity;
        this.pageSize = pageSize;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // Only non-loader rows read the item list and the text views, which stay null in a loader
        // holder.
        if (getItemViewType(position) != VIEW_TYPE_LOADER) {
            ItemRecord event = getItems().get(position);

            holder.dateTimeText.setText(TimeFormatter.formatDate(event.getTimestamp()) + " "
                    + TimeFormatter.formatTime(event.getCount()));

            // A null label becomes empty so that the concatenation below never prints "null".
            String comment = event.getLabel() == null ? "" : event.getLabel();
            // With label "Cut" and quantity 3 the text becomes "Cut", a line break, then the photo
            // label, ": 3"; with no label the photo line stands alone, without a leading break.
            if (event.getQuantity() > 0) {
                comment += (comment.isEmpty() ? "" : "\n")
                        + activity.getResources().getString(R.string.event_profile_image) + ": " + event.getQuantity();
            }
            holder.commentText.setText(comment);
        }

        // Binding the last row asks for the next page, as in the other paged lists.
        if (position >= getItems().size() - 1 && hasMore && !loading && refreshListener != null) {
            // The !loading test keeps repeated binds of the last row from asking for more while a
            // load is running.
            refreshListener.onLoadMore();
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType != VIEW_TYPE_LOADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_text_text, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress_recycler, parent, false);
        }

        final HistoryViewHolder holder = new HistoryViewHolder(view, viewType);

        // Loader rows get no click listener, so they never report a position.
        if (viewType != VIEW_TYPE_LOADER) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    // A position of -1 (row being removed or laid out) fails this check and the
                    // tap is dropped.
                    if (position >= 0 && position < getItemCount()) {
                        clickListener.onItemClick(position);
                    }
                }
            });
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }
}
