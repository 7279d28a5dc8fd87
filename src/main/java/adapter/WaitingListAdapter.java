/*
 * Shows a waiting list held in a BookingScheduler model. Each TaskSchedule row shows a client,
 * found through getCatalogItem with the schedule's getColor value. It also shows the service count
 * and total time, dates and times from the schedule's formatter, an optional comment and one
 * status line. The status is chosen in order: pending free slots, then expired, then no free time,
 * each with its own background. Taps on the row or on the free-time line go to the
 * MenuActionListener as actions 1 and 2. Dragging the handle reorders items through
 * model.swapItems.
 */
package adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import net.garvotro.R;
import net.garvotro.app.App;
import rx.functions.Action1;
import listener.DragStartListener;
import listener.ItemTouchAdapter;
import listener.ItemTouchViewHolder;
import listener.MenuActionListener;
import listener.VoidCallback;
import app.model.ClientProfile;
import app.model.TaskSchedule;
import app.presenter.BookingScheduler;
import app.util.AppUtils;
import app.util.PhotoManager;
import app.util.TimeFormatter;

public class WaitingListAdapter extends RecyclerView.Adapter<WaitingListAdapter.WaitingViewHolder>
        implements ItemTouchAdapter {

    /**
     * The adapter keeps no list of its own. Binding and getItemCount read model.getItems() each
     * time, so the model must be changed before the matching notify call.
     */
    private BookingScheduler model;
    private MenuActionListener listener;
    private DragStartListener dragListener;

    public WaitingListAdapter(
            BookingScheduler model, MenuActionListener listener, DragStartListener dragListener) {
        this.model = model;
        this.listener = listener;
        this.dragListener = dragListener;
    }

    @Override
    public void onBindViewHolder(final WaitingViewHolder holder, final int position) {
        // The recorded id lets the asynchronous photo callbacks check that this holder still shows
        // the same client.
        TaskSchedule scheduler = model.getItems().get(position);
        final ClientProfile client = model.getCatalogItem(scheduler.getColor());
        holder.itemId = client.getId();
        holder.nameView.setText(client.getNicknameOrFirstName());
        holder.nameView.setTextColor(AppUtils.getTransactionColor(client));
        // The initial is the first character of the display name in upper case. A null or empty
        // name gives an empty string.
        holder.firstLetterView.setText(client.getNicknameOrFirstName() != null
                && !client.getNicknameOrFirstName().isEmpty()
                ? client.getNicknameOrFirstName().substring(0, 1).toUpperCase() : "");
        // The avatar and spinner are cleared first, since a recycled holder may still show another
        // client's photo.
        holder.avatarView.setImageBitmap(null);
        holder.progressView.setVisibility(View.GONE);
        // Photos are used only for flagged clients while external storage is available.
        if (client.isFlagged() && AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {
            PhotoManager photoManager = PhotoManager.getInstance();
            String path = photoManager.getImagePath("clients", client.getId());
            boolean exist = new File(path).exists();
            if (exist) {
                Bitmap cached = photoManager.loadCachedSampled("clients", client.getId(), 2);
                if (cached != null) {
                    holder.avatarView.setImageBitmap(cached);
                }
                // A pinned client whose file exists also gets a fresh download. The callback
                // clears the pin and saves the client through the model's event sink whatever
                // bitmap arrives.
                if (client.isPinned() && AppUtils.isNetworkAvailable()) {
                    final String clientId = client.getId();
                    photoManager.loadIntoWithProgress("clients", client.getId(), 2,
                            holder.progressView,
                            new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    // the holder may already show another client
                                    if (bitmap != null && clientId.equals(holder.itemId)) {
                                        holder.avatarView.setImageBitmap(bitmap);
                                    }
                                    client.setPinned(false);
                                    model.getEventSink().insert(client);
                                }
                            });
                }
            } else if (AppUtils.isNetworkAvailable()) {
                final String clientId = client.getId();
                // With no file yet, the photo is downloaded with a fallback. The fallback clears
                // the client's flag, increments its revision and saves it through the event sink.
                photoManager.loadIntoWithFallback("clients", client.getId(), 2,
                        holder.progressView,
                        new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                if (bitmap != null && clientId.equals(holder.itemId)) {
                                    holder.avatarView.setImageBitmap(bitmap);
                                }
                            }
                        },
                        new VoidCallback() {
                            @Override
                            public void call() {
                                client.clearFlag();
                                client.incrementRevision();
                                model.getEventSink().insert(client);
                            }
                        });
            }
        }
        // For 3 units and 90 minutes the text is the services label, ": 3 (", then
        // formatDuration(90) and ")".
        holder.underNameView.setText(
                App.getAppContext().getResources().getString(R.string.string_services)
                        + ": " + scheduler.getUnits().size()
                        + " (" + TimeFormatter.formatDuration(scheduler.getTotalMinutes()) + ")");
        // The master line, naming the master found by the schedule's title, is shown only while
        // model.isReady() returns false.
        if (!model.isReady()) {
            holder.masterView.setText(
                    App.getAppContext().getString(R.string.string_master)
                            + ": " + model.getUnit(scheduler.getTitle()).getCustomerId());
            holder.masterView.setVisibility(View.VISIBLE);
        } else {
            holder.masterView.setVisibility(View.GONE);
        }
        holder.actualView.setText(scheduler.getFormatter().describeDates());
        holder.actualTimeView.setText(App.getAppContext().getResources().getString(R.string.string_time)
                        + ": " + scheduler.getFormatter().describeTimes());
        // getIconName supplies the comment text. An empty value hides the comment view.
        if (!scheduler.getIconName().isEmpty()) {
            holder.commentView.setText(scheduler.getIconName());
            holder.commentView.setVisibility(View.VISIBLE);
        } else {
            holder.commentView.setVisibility(View.GONE);
        }
        // All three status views are hidden first so a recycled holder keeps none from its
        // previous row. Each branch below then shows exactly one and sets the background.
        holder.selectFreeTimeView.setVisibility(View.GONE);
        holder.noFreeTimeView.setVisibility(View.GONE);
        holder.expiredView.setVisibility(View.GONE);
        // Pending ids take priority over expiry: a row with pending ids shows the free-slot count
        // with a green tint even when its formatter reports it as expired.
        if (scheduler.getPendingIds().size() > 0) {
            holder.selectFreeTimeView.setText(App.getAppContext().getString(R.string.string_free_time_for_event)
                            + " (" + scheduler.getPendingIds().size() + ")");
            holder.selectFreeTimeView.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundColor(
                    Color.rgb(248, 255, 248));
        } else if (scheduler.getFormatter().isExpired()) {
            holder.expiredView.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundColor(
                    Color.rgb(255, 248, 248));
        } else {
            holder.noFreeTimeView.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundColor(
                    Color.rgb(255, 255, 255));
        }
    }

    @Override
    public WaitingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_recycler_waiting_list, parent, false);

        final WaitingViewHolder holder = new WaitingViewHolder(view);

        // action 1: the item itself was clicked
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder is reused. Values out of
                // range are ignored.
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    listener.onItemAction(position, 1);
                }
            }
        });

        // action 2: the free time field was clicked
        holder.selectFreeTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < getItemCount()) {
                    listener.onItemAction(position, 2);
                }
            }
        });

        // Unlike the row clicks, this is wired without a null check, so the adapter needs a drag
        // listener. Returning false leaves the touch event unconsumed.
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });

        return holder;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The model is changed before notifying, so the data already matches the move RecyclerView
        // animates. Returning true accepts the move.
        // A move across several rows is applied as swaps of neighbours, so the rows between
        // shift by one as the move does.
        int step = fromPosition < toPosition ? 1 : -1;
        // Example: moving from 1 to 3 swaps (1, 2) and then (2, 3), so the item from 1 ends at 3
        // and the old items at 2 and 3 move up to 1 and 2. Moving from 3 to 1 swaps (3, 2) and
        // then (2, 1). When from equals to, the loop does nothing.
        for (int position = fromPosition; position != toPosition; position += step) {
            model.swapItems(position, position + step);
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return model.getItems().size();
    }

    public static class WaitingViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder {
        /**
         * Id of the client most recently bound to this holder, compared in the photo callbacks.
         */
        public String itemId;
        public TextView nameView;
        public TextView underNameView;
        public LinearLayout rootLayout;
        public LinearLayout rootLayoutItem;
        public TextView masterView;
        public ImageView avatarView;
        public ProgressBar progressView;
        public LinearLayout handleView;
        public TextView firstLetterView;
        public TextView actualView;
        public TextView commentView;
        public TextView selectFreeTimeView;
        public TextView noFreeTimeView;
        public TextView expiredView;
        public TextView actualTimeView;

        /**
         * Filled once per holder in the constructor with the theme's selectableItemBackground. Its
         * resourceId is applied while the row is dragged.
         */
        TypedValue outValue = new TypedValue();

        public WaitingViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nameField);
            underNameView = (TextView) itemView.findViewById(R.id.underNameField);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            progressView = (ProgressBar) itemView.findViewById(R.id.progressBar);
            firstLetterView = (TextView) itemView.findViewById(R.id.firstLetterField);
            handleView = (LinearLayout) itemView.findViewById(R.id.handleLayout);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.rootLayout);
            rootLayoutItem = (LinearLayout) itemView.findViewById(R.id.rootLayoutItem);
            masterView = (TextView) itemView.findViewById(R.id.masterField);
            actualView = (TextView) itemView.findViewById(R.id.actualField);
            commentView = (TextView) itemView.findViewById(R.id.commentField);
            selectFreeTimeView = (TextView) itemView.findViewById(R.id.selectFreeTimeField);
            noFreeTimeView = (TextView) itemView.findViewById(R.id.noFreeTimeField);
            expiredView = (TextView) itemView.findViewById(R.id.expiredField);
            actualTimeView = (TextView) itemView.findViewById(R.id.actualTimeField);
            App.getAppContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        }

        @Override
        public void onItemSelected() {
            // While dragged, the inner layout takes the themed selectable background. On release,
            // onItemClear sets a fixed light tint rather than restoring any earlier background.
            rootLayoutItem.setBackgroundResource(outValue.resourceId);
        }

        @Override
        public void onItemClear() {
            rootLayoutItem.setBackgroundColor(Color.rgb(251, 243, 255));
        }
    }

    /**
     * Redraws every row after the caller changed the data.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
