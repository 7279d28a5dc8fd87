/*
 * Pages through MediaLink records, shown as sent-message rows with a colored status, on top of
 * BaseRecyclerAdapter. onBindViewHolder fills each row from its record, picks the status text and
 * colors from getDepth and getHeight, and asks refreshListener for the next page once the last row
 * is bound. The null placeholder row gets the progress layout and no handlers. A long press on a
 * row or on its message text passes the row's position to the listener.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.TimeZone;

import androidx.core.content.ContextCompat;
import app.model.MediaLink;
import app.util.AppUtils;
import app.util.NotificationHelper;
import app.util.TimeFormatter;
import net.garvotro.R;
import net.garvotro.app.App;
import listeners.ItemClickListener;
import hirondelle.date4j.DateTime;

public class SmsAdapter extends BaseRecyclerAdapter<MediaLink, SmsAdapter.SmsViewHolder> {
    private ItemClickListener listener;
    /**
     * Loaded once per adapter from the nameOfWeekDay array, with each name capitalized, and
     * indexed by the date4j week day of each message.
     */
    private String[] weekDayNames =
            AppUtils.capitalizeAll(App.getAppContext().getResources().getStringArray(R.array.nameOfWeekDay));

    public SmsAdapter(int pageSize, ItemClickListener listener) {
        this.pageSize = pageSize;
        this.listener = listener;
    }

    public static class SmsViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView recipientView;
        public TextView messageView;
        public TextView statusView;
        public LinearLayout rootLayout;

        public SmsViewHolder(View root, int viewType) {
            super(root);
            if (viewType != VIEW_TYPE_LOADER) {
                this.dateView = (TextView) root.findViewById(R.id.dateTimeField);
                this.statusView = (TextView) root.findViewById(R.id.statusField);
                this.recipientView = (TextView) root.findViewById(R.id.recipientField);
                this.messageView = (TextView) root.findViewById(R.id.messageField);
                this.rootLayout = (LinearLayout) root.findViewById(R.id.rootLayout);
            }
        }
    }

    @Override
    public void onBindViewHolder(SmsViewHolder holder, int position) {
        if (getItemViewType(position) != VIEW_TYPE_LOADER) {
            MediaLink object = getItems().get(position);
            // The week day is computed in UTC, whatever the device time zone is.
            DateTime date = DateTime.forInstant(object.getCreatedAt(), TimeZone.getTimeZone("UTC"));
            // An empty getLinkUrl is replaced by the no-phone text; the recipient line then reads
            // getIconUrl followed by this value in parentheses.
            String recipient = object.getLinkUrl().isEmpty() ?
                    App.getAppContext().getResources().getString(R.string.client_profile_no_phone) :
                    object.getLinkUrl();
            holder.dateView.setText(TimeFormatter.formatDateTime(object.getCreatedAt()) + ", "
                    + weekDayNames[date.getWeekDay()]);
            holder.recipientView.setText(object.getIconUrl() + " (" + recipient + ")");
            holder.messageView.setText(object.getImageUrl());
            // The checks run in order, so a getDepth of -1 wins over any height: depth -1 with
            // height 5 still shows as delivered.
            if (object.getDepth() == -1) {
                holder.statusView.setTextColor(ContextCompat.getColor(App.getAppContext(),
                        R.color.smsDeliveredColor));
                holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.smsDeliveredBgColor));
                holder.statusView.setText(App.getAppContext().getResources().getString(R.string.sms_delivered));
            } else if (object.getHeight() == -1) {
                holder.statusView.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.smsSentColor));
                holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.smsSentBgColor));
                holder.statusView.setText(App.getAppContext().getResources().getString(R.string.string_sent));
            } else if (object.getHeight() == 0) {
                holder.statusView.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.defaultTextColorGreyHarder));
                holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorWhite));
                holder.statusView.setText(App.getAppContext().getResources().getString(R.string.sms_new));
            } else {
                holder.statusView.setTextColor(ContextCompat.getColor(App.getAppContext(), R.color.smsNotSentColor));
                holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.smsNotSentBgColor));
                // Example: height 3 shows the not-sent text followed by describeSmsError(3) in
                // parentheses, or only the not-sent text when that call returns an empty string.
                String errorText = NotificationHelper.describeSmsError(object.getHeight());
                if (!errorText.isEmpty()) {
                    errorText = " (" + errorText + ")";
                }
                holder.statusView.setText(App.getAppContext().getResources().getString(R.string.sms_not_sent) + errorText);
            }
        }
        // Asks for the next page when the last row, which may be the placeholder, is bound while
        // hasMore is set and no load is running. Any exception, including one from a null
        // refreshListener, clears hasMore and stops further requests.
        if (position >= getItems().size() - 1 && hasMore && !loading) {
            try {
                refreshListener.onLoadMore();
            } catch (Exception e) {
                hasMore = false;
            }
        }
    }

    @Override
    public SmsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final SmsViewHolder viewHolder;
        View root = null;
        if (viewType != VIEW_TYPE_LOADER) {
            root =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_recycler_sent_sms, parent, false);
        } else {
            root =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_progress_recycler, parent, false);
        }
        viewHolder = new SmsViewHolder(root, viewType);
        // Placeholder holders have null view fields, so handlers are attached only to real rows.
        if (viewType != VIEW_TYPE_LOADER) {
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = viewHolder.getAdapterPosition();
                    if (position >= 0 && position < getItemCount()) {
                        listener.onItemClick(position);
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            };
            viewHolder.rootLayout.setOnLongClickListener(longClickListener);
            viewHolder.messageView.setOnLongClickListener(longClickListener);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * Redraws every row after the caller changed the list or a message's status.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }
}
