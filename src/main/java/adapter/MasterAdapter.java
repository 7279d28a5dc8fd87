/*
 * Lists orders as masters in one of two modes, chosen by whether a click listener is given. With
 * one, tapping a row reports its position. Without one, each row shows a checkbox bound to the
 * order's dirty flag; the row is tinted while checked, and a tap anywhere on the row toggles the
 * box. With a drag listener, rows can be dragged by a handle, and onItemMove reorders the shared
 * list. For done orders, binding shows a cached avatar and, when the network is available, fetches
 * the photo, then saves the order through the group repository.
 */
package adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import net.garvotro.R;
import net.garvotro.app.App;
import rx.functions.Action1;
import listener.DragStartListener;
import listeners.ItemClickListener;
import listener.ItemTouchAdapter;
import listener.ItemTouchViewHolder;
import listener.VoidCallback;
import androidx.core.content.ContextCompat;
import app.model.Order;
import app.util.AppUtils;
import app.util.PhotoManager;
import app.util.SessionManager;

public class MasterAdapter extends RecyclerView.Adapter<MasterAdapter.MasterViewHolder>
        implements ItemTouchAdapter {

    /**
     * Holds the caller's list as passed in, so moves made here change it in place.
     */
    private List<Order> masters;
    private ItemClickListener clickListener;
    private DragStartListener dragListener;

    public MasterAdapter(
            List<Order> masters, ItemClickListener clickListener, DragStartListener dragListener) {
        this.masters = masters;
        this.clickListener = clickListener;
        this.dragListener = dragListener;
    }

    @Override
    public void onBindViewHolder(MasterViewHolder holder, int position) {
        final Order master = masters.get(position);
        // Recorded so that the photo callbacks can check whether this holder still shows the same
        // master when they run.
        holder.masterId = master.getId();
        if (clickListener == null) {
            // a recycled holder still carries the listener of the item it showed before
            holder.checkBox.setOnCheckedChangeListener(null);
            // The checked state and tint follow isDirty. With the listener detached, setting the
            // box here does not write to any order.
            if (master.isDirty()) {
                holder.checkBox.setChecked(true);
                holder.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
            } else {
                holder.checkBox.setChecked(false);
                holder.rootLayout.setBackgroundColor(Color.WHITE);
            }
            final MasterViewHolder edit = holder;
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The order's flag is updated first, and the tint then follows the stored
                    // flag.
                    master.setDirty(isChecked);
                    if (master.isDirty()) {
                        edit.rootLayout.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground));
                    } else {
                        edit.rootLayout.setBackgroundColor(Color.WHITE);
                    }
                }
            });
            // Tapping the row only toggles the box, so the order update and tint go through the
            // checkbox listener above. Both listeners are replaced on each bind, so they always
            // refer to the current master.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edit.checkBox.isChecked()) {
                        edit.checkBox.setChecked(false);
                    } else {
                        edit.checkBox.setChecked(true);
                    }
                }
            });
        }
        holder.nameView.setText(master.getCustomerId());
        // The initial is the first character of the customer id in upper case. A null or empty id
        // gives an empty string.
        holder.firstLetterView.setText(master.getCustomerId() != null
                && !master.getCustomerId().isEmpty()
                ? master.getCustomerId().substring(0, 1).toUpperCase() : "");
        // The avatar and spinner are reset first, since a recycled holder may still show another
        // master's photo. They stay cleared when none of the photo branches below applies.
        holder.avatarView.setImageBitmap(null);
        holder.progressView.setVisibility(View.GONE);
        // Photos are used only for orders marked done while external storage is available.
        if (master.isDone() && AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue()) {
            PhotoManager photoManager = PhotoManager.getInstance();
            String path = photoManager.getImagePath("masters", master.getId());
            boolean exist = new File(path).exists();
            if (exist) {
                Bitmap cached = photoManager.loadCachedSampled("masters", master.getId(), 2);
                if (cached != null) {
                    holder.avatarView.setImageBitmap(cached);
                }
                // A pinned order whose file already exists also gets a fresh download, with
                // progress shown. The callback clears the pin and saves the order whatever bitmap
                // it receives and whichever master the holder shows by then.
                if (master.isPinned() && AppUtils.isNetworkAvailable()) {
                    final String masterId = master.getId();
                    photoManager.loadIntoWithProgress("masters", master.getId(), 2,
                            holder.progressView,
                            new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    // the holder may already show another master
                                    if (bitmap != null && masterId.equals(holder.masterId)) {
                                        holder.avatarView.setImageBitmap(bitmap);
                                    }
                                    master.setPinned(false);
                                    SessionManager.getInstance().getGroupRepository().insert(master);
                                }
                            });
                }
            } else if (AppUtils.isNetworkAvailable()) {
                // When no file exists yet, the photo is downloaded with a fallback. The fallback
                // callback clears the pin, increments the revision and saves the order. The image
                // callback only updates the avatar when the holder still shows this master.
                final String masterId = master.getId();
                photoManager.loadIntoWithFallback("masters", master.getId(), 2,
                        holder.progressView,
                        new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                if (bitmap != null && masterId.equals(holder.masterId)) {
                                    holder.avatarView.setImageBitmap(bitmap);
                                }
                            }
                        },
                        new VoidCallback() {
                            @Override
                            public void call() {
                                master.setPinned(false);
                                master.incrementRevision();
                                SessionManager.getInstance().getGroupRepository().insert(master);
                            }
                        });
            }
        }
    }

    @Override
    public MasterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_recycler_masters, parent, false);
        final MasterViewHolder holder = new MasterViewHolder(view);
        if (dragListener != null) {
            holder.handleView.setVisibility(View.VISIBLE);
            holder.handleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // A drag starts on touch-down on the handle. Returning false leaves the
                        // touch event unconsumed.
                        dragListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
        }
        if (clickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the holder is recycled. Values
                    // out of range are dropped.
                    int position = holder.getAdapterPosition();
                    if (position < 0 || position >= getItemCount()) {
                        return;
                    }
                    clickListener.onItemClick(position);
                }
            });
        } else {
            holder.checkBoxLayout.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    /**
     * Example: moving from 0 to 2 in [A, B, C, D] removes A, leaving [B, C, D], then inserts A at
     * index 2, giving [B, C, A, D].
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves within the list passed to the constructor, so the caller's list is reordered too.
        // The row is removed and reinserted so the rows between shift as the reported move does.
        masters.add(toPosition, masters.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return masters.size();
    }

    public static class MasterViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchViewHolder {

        /**
         * Id of the master most recently bound to this holder. The photo callbacks compare it with
         * the id they captured.
         */
        public String masterId;
        public TextView nameView;
        public LinearLayout rootLayout;
        public LinearLayout handleView;
        public LinearLayout checkBoxLayout;
        public View topLine;
        public ImageView avatarView;
        public ProgressBar progressView;
        public TextView firstLetterView;
        public CheckBox checkBox;

        public MasterViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.nameField);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.rootLayout);
            handleView = (LinearLayout) itemView.findViewById(R.id.handleLayout);
            checkBoxLayout = (LinearLayout) itemView.findViewById(R.id.checkBoxLayout);
            topLine = itemView.findViewById(R.id.topLine);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            progressView = (ProgressBar) itemView.findViewById(R.id.progressBar);
            firstLetterView = (TextView) itemView.findViewById(R.id.firstLetterField);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }

        /**
         * While dragging, the row turns white and its top line is hidden. onItemClear restores the
         * background (the tint, or in checkbox mode the colour for the box state) and the line.
         */
        @Override
        public void onItemSelected() {
            rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
            topLine.setVisibility(View.GONE);
        }

        @Override
        public void onItemClear() {
            // This holder has no reference to the adapter's listeners, so the visibility of the
            // checkbox column, set in onCreateViewHolder only when there is no click listener, is
            // how it tells which mode it is in.
            if (checkBoxLayout.getVisibility() == View.VISIBLE) {
                rootLayout.setBackgroundColor(checkBox.isChecked()
                        ? ContextCompat.getColor(App.getAppContext(), R.color.colorServiceEnabledBackground)
                        : Color.WHITE);
            } else {
                rootLayout.setBackgroundColor(Color.rgb(251, 243, 255));
            }
            topLine.setVisibility(View.VISIBLE);
        }
    }
}
