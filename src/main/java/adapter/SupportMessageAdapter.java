/*
 * Shows support-chat messages from a SupportTicketManager as chat bubbles. Messages flagged by
 * isInteger are right-aligned client bubbles and the rest are left-aligned support bubbles, each
 * with a time of day, an optional date header and an optional sender line. Picture messages hide
 * their text and load the image in the background through ImageLoadTask, which uses the
 * package-level messages and mainHandler fields. The holder's messageId lets late results for a
 * recycled row be discarded. Long presses and image taps are passed by adapter position to the two
 * listeners.
 */
package adapter;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.TimeZone;

import app.model.UnitSetting;
import app.presenter.SupportTicketManager;
import app.util.AppUtils;
import app.util.TimeFormatter;
import hirondelle.date4j.DateTime;
import listeners.ItemClickListener;
import listener.ItemLongClickListener;
import net.garvotro.R;

public class SupportMessageAdapter extends RecyclerView.Adapter<SupportMessageAdapter.SupportMessageViewHolder> {

    /**
     * Package-private so ImageFailureCallback can reach the ticket store through the adapter.
     */
    SupportTicketManager messages;
    private ItemLongClickListener longPressListener;
    private ItemClickListener clientListener;

    /**
     * Bound to the main looper so background image work can post view updates to the main thread,
     * where Android requires them.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class SupportMessageViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout dateLayout;
        public TextView dateText;
        public LinearLayout messageRoot;
        public TextView clientTimeText;
        public TextView supportTimeText;
        public TextView whoTitleText;
        public TextView messageText;
        public ProgressBar progressBar;
        public ImageView imageView;
        public FrameLayout imageArea;
        public ImageView roundCornerImage;
        /**
         * Records which message the holder shows. Image callbacks compare against it because the
         * holder may be rebound before a load finishes.
         */
        public String messageId;

        public SupportMessageViewHolder(View itemView) {
            super(itemView);

            dateLayout = (RelativeLayout) itemView.findViewById(R.id.dateLayout);
            dateText = (TextView) itemView.findViewById(R.id.dateField);
            messageRoot = (LinearLayout) itemView.findViewById(R.id.messageRootLayout);
            clientTimeText = (TextView) itemView.findViewById(R.id.clientTimeField);
            supportTimeText = (TextView) itemView.findViewById(R.id.supportTimeField);
            whoTitleText = (TextView) itemView.findViewById(R.id.whoTitleField);
            messageText = (TextView) itemView.findViewById(R.id.messageField);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            imageArea = (FrameLayout) itemView.findViewById(R.id.imageArea);
            roundCornerImage = (ImageView) itemView.findViewById(R.id.imageRoundCorners);
        }
    }

    public SupportMessageAdapter(SupportTicketManager messages, ItemLongClickListener longPressListener, ItemClickListener clientListener) {
        this.messages = messages;
        this.clientListener = clientListener;
        this.longPressListener = longPressListener;
    }

    @Override
    public void onBindViewHolder(final SupportMessageViewHolder holder, int position) {
        UnitSetting entry = (UnitSetting) messages.getTickets().get(position);
        // Set before anything else, so a load started by an earlier bind of this holder sees the
        // new id and drops its result.
        holder.messageId = entry.getId();

        DateTime updatedAt = DateTime.forInstant(entry.getUpdatedAt(), TimeZone.getTimeZone("UTC"));

        // isVisible controls the date header, which is shown only on messages flagged for it.
        if (entry.isVisible()) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.dateText.setText(TimeFormatter.formatDate(entry.getUpdatedAt()));
        } else {
            holder.dateLayout.setVisibility(View.GONE);
        }

        if (entry.isInteger()) {
            holder.messageRoot.setGravity(Gravity.END);
            if (entry.isEnabled()) {
                holder.whoTitleText.setText(R.string.support_user_inline);
                holder.whoTitleText.setGravity(Gravity.END);
                holder.whoTitleText.setVisibility(View.VISIBLE);
            } else {
                holder.whoTitleText.setVisibility(View.GONE);
            }
            holder.messageText.setText(entry.getSymbol());
            holder.messageText.setBackgroundResource(R.drawable.bg_rounded_corners_support_client);
            holder.supportTimeText.setVisibility(View.GONE);
            holder.clientTimeText.setVisibility(View.VISIBLE);
            // The time of day in minutes is hour*60 + minute from the UTC fields, so 14:05 passes
            // 845 to formatTime.
            holder.clientTimeText.setText(TimeFormatter.formatTime(updatedAt.getHour()*60 + updatedAt.getMinute()));

        } else {
            holder.messageRoot.setGravity(Gravity.START);
            if (entry.isEnabled()) {
                holder.whoTitleText.setText(R.string.support_support_inline);
                holder.whoTitleText.setGravity(Gravity.START);
                holder.whoTitleText.setVisibility(View.VISIBLE);
            } else {
                holder.whoTitleText.setVisibility(View.GONE);
            }
            holder.messageText.setText(entry.getSymbol());
            holder.messageText.setBackgroundResource(R.drawable.bg_rounded_corners_support_support);
            holder.clientTimeText.setVisibility(View.GONE);
            holder.supportTimeText.setVisibility(View.VISIBLE);
            holder.supportTimeText.setText(TimeFormatter.formatTime(updatedAt.getHour()*60 + updatedAt.getMinute()));
        }

        // Clearing the bitmap and hiding the progress bar first keeps a recycled holder from
        // showing the previous message's picture.
        if (entry.isImage()) {
            holder.messageText.setVisibility(View.GONE);
            holder.imageView.setImageBitmap(null);
            holder.progressBar.setVisibility(View.GONE);
            holder.imageArea.setVisibility(View.VISIBLE);

            if (entry.isInteger()) {
                holder.roundCornerImage.setBackgroundResource(R.drawable.rounded_corner_image_support_client);
            } else {
                holder.roundCornerImage.setBackgroundResource(R.drawable.rounded_corner_image_support_support);
            }

            // Messages marked default are skipped. ImageFailureCallback sets that mark after a
            // failed download, so a failure is not retried on each bind.
            if (! entry.isDefault()
                && AppUtils.isExternalStorageMounted()
                && AppUtils.alwaysTrue()) {
                String messageId = entry.getId();

                holder.progressBar.setVisibility(View.VISIBLE);
                // The task runs on a background thread from AsyncTask. Results come back through
                // mainHandler or PhotoManager's callbacks.
                AsyncTask.execute(new ImageLoadTask(SupportMessageAdapter.this, entry, messageId, holder));
            }
        } else {
            holder.messageText.setVisibility(View.VISIBLE);
            holder.imageArea.setVisibility(View.GONE);
        }
    }

    @Override
    public SupportMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_support, parent, false);
        final SupportMessageViewHolder holder = new SupportMessageViewHolder(view);

        View.OnLongClickListener longPressListenerWrap = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    longPressListener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        };

        // One long-press handler serves both the text and the image, so both report the row's
        // position the same way.
        holder.messageText.setOnLongClickListener(longPressListenerWrap);
        holder.imageView.setOnLongClickListener(longPressListenerWrap);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    clientListener.onItemClick(position);
                }
            }
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        return this.messages.getTickets().size();
    }

    /**
     * Redraws every row after the caller changed the data.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
