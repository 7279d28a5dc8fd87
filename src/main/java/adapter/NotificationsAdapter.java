/*
 * Pages notifications into a list held by BaseRecyclerAdapter. Each is drawn as date, title and
 * message with unread ones highlighted, and view type 2 is a progress row. Binding a row at or
 * past the last item asks the inherited refreshListener for the next page while more remain and
 * none is loading; getOffset tells the loader how many items it already has. Row taps and long
 * presses go by position to the listeners passed in.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import listeners.ItemClickListener;
import listener.ItemLongClickListener;
import app.model.Note;
import app.util.TimeFormatter;
import net.garvotro.R;

public class NotificationsAdapter extends BaseRecyclerAdapter<Note, NotificationsAdapter.NotificationViewHolder> {

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView dateTimeText;
        public TextView titleText;
        public TextView messageText;
        public LinearLayout rootLayout;

        /**
         * For type 2 the progress layout lacks these views, so the fields stay null and only
         * content rows may use them.
         */
        public NotificationViewHolder(View itemView, int viewType) {
            super(itemView);
            // тип 2 — индикатор подгрузки
            if (viewType != 2) {
                dateTimeText = itemView.findViewById(R.id.dateTimeField);
                titleText = itemView.findViewById(R.id.titleField);
                messageText = itemView.findViewById(R.id.messageField);
                rootLayout = itemView.findViewById(R.id.rootLayout);
            }
        }
    }

    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    /**
     * pageSize is an inherited field, set here for the paging logic in the base class.
     */
    public NotificationsAdapter(int pageSize, ItemClickListener clickListener, ItemLongClickListener longClickListener) {
        this.pageSize = pageSize;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }


    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // Only content rows are filled, but the load check below runs for progress rows too.
        if (getItemViewType(position) != 2) {
            Note note = getItems().get(position);
            holder.dateTimeText.setText(TimeFormatter.formatDateTime(note.getStamp()));
            // getThird is shown as the title and getSecond as the message.
            holder.titleText.setText(note.getThird());
            holder.messageText.setText(note.getSecond());
            // Fresh notes get a tinted background and a colored date; the others get a plain
            // background and a grey date. Both branches set the colors, so recycled rows never
            // keep the wrong style.
            if (note.isFresh()) {
                holder.rootLayout.setBackgroundColor(Color.parseColor("#fdf5ff"));
                holder.dateTimeText.setTextColor(Color.parseColor("#9506c9"));
            } else {
                holder.rootLayout.setBackgroundColor(Color.parseColor("#fefefe"));
                holder.dateTimeText.setTextColor(Color.parseColor("#888888"));
            }
        }

        // определяем конец списка для подгрузки следующей порции
        if (position >= getItems().size() - 1 && hasMore && !loading) {
            try {
                refreshListener.onLoadMore();
            } catch (Exception ex) {
                hasMore = false;
            }
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType != 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_notifications, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progress_recycler, parent, false);
        }

        final NotificationViewHolder holder = new NotificationViewHolder(view, viewType);


        // Progress rows get no click handling because their holder has no rootLayout.
        if (viewType != 2) {
            // настройка нажатий на элементы списка
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i = holder.getAdapterPosition();
                    // Stale or negative positions are dropped before the listener is called.
                    if (i >= 0 && i < getItemCount()) {
                        clickListener.onItemClick(i);
                    }
                }
            });
            holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int i = holder.getAdapterPosition();
                    if (i >= 0 && i < getItemCount()) {
                        longClickListener.onItemLongClick(i);
                    }
                    // Returning true consumes the long press, so no click follows on release.
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * Redraws every row after the caller changed the data.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The offset of the next page: the number of notifications already loaded.
     */
    public int getOffset() {
        return getItems().size();
    }
}
