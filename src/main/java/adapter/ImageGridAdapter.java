/*
 * Shows a grid of images backed by a list of ImageLoadTask and loads their thumbnails one at a
 * time. Binding an unloaded row calls loadNextThumbnail, which starts the highest-index unloaded
 * task, passes the adapter as its ImageListener and sets busy. onImageLoaded clears busy and
 * starts the next task. When no unloaded task remains, the finish listener is told and every row
 * is redrawn on the main thread. Checking a box stores the choice on the task and notifies the
 * selection listener. Tapping a loaded image opens it in ShowImageActivity.
 */
package adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import net.garvotro.R;
import net.garvotro.ShowImageActivity;
import net.garvotro.units.ImageLoadTask;
import listener.ActivityProvider;
import listener.ImageFinishListener;
import listener.ImageListener;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> implements ImageListener {

    private List<ImageLoadTask> items;
    /**
     * True while one task's load is running, which keeps loadNextThumbnail from starting a second.
     * It is read and written only while holding the adapter's monitor.
     */
    private boolean busy = false;
    private BaseActivity activity;
    private boolean autoScroll;
    private ActivityProvider selectionListener;
    private ImageFinishListener finishListener;
    /**
     * Bound to the main looper, so redraws requested from the load callbacks run on the UI thread
     * whichever thread calls them.
     */
    private Handler handler;

    public ImageGridAdapter(
            BaseActivity activity, List<ImageLoadTask> items, boolean autoScroll,
            ActivityProvider selectionListener, ImageFinishListener finishListener) {
        this.activity = activity;
        this.items = items;
        this.autoScroll = autoScroll;
        this.selectionListener = selectionListener;
        this.finishListener = finishListener;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Opens the viewer only if storage is mounted and the file at the task's path exists, passing
     * that path as the "img" extra. Otherwise a warning dialog is shown.
     */
    private void openImage(ImageLoadTask image) {
        if (AppUtils.isExternalStorageMounted() && AppUtils.alwaysTrue() &&
                new File(image.getPath()).exists()) {
            Intent intent = new Intent(activity, ShowImageActivity.class);
            intent.putExtra("img", image.getPath());
            activity.startActivity(intent);
        } else {
            Dialogs.showMessage(activity,
                    R.string.event_image_entity_warn_cannot_open_image);
        }
    }

    /**
     * Synchronized on the adapter, like the block in onImageLoaded, so the busy check and set
     * happen together. A call made while busy returns at once, because the running load's callback
     * starts the next task.
     */
    public synchronized void loadNextThumbnail() {
        if (busy) {
            return;
        }
        // thumbnails are loaded one at a time, starting from the end of the list
        for (int i = items.size() - 1; i >= 0; i--) {
            ImageLoadTask image = items.get(i);
            if (!image.isLoaded()) {
                busy = true;
                image.load(this, i);
                break;
            }
        }
        // If busy is still false, the scan found nothing to load, as with an empty list or all
        // tasks loaded. Each such call notifies the listener again and redraws all rows. Those
        // rebinds find every row loaded, so they do not call back into this method.
        if (!busy) {
            if (finishListener != null) {
                finishListener.onAllImagesLoaded();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ImageLoadTask image = items.get(position);
        if (!image.isLoaded()) {
            holder.imageView.setImageResource(R.drawable.ic_photo_camera_grey_400_48dp);
            holder.progressBar.setVisibility(View.VISIBLE);
            loadNextThumbnail();
        } else {
            holder.progressBar.setVisibility(View.GONE);
            if (image.getBitmap() != null) {
                holder.imageView.setImageBitmap(image.getBitmap());
            } else {
                holder.imageView.setImageResource(R.drawable.ic_photo_camera_grey_400_48dp);
            }
        }
        // The selection listener is fixed for the adapter's life, so a box hidden here never has
        // to be shown again on a recycled holder.
        if (selectionListener == null) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setChecked(image.isSelected());
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_block_image_event, parent, false);
        final ImageViewHolder holder = new ImageViewHolder(view);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The position is read at event time because the holder is reused for other rows.
                // A position of -1 or one beyond the current list is ignored.
                int position = holder.getAdapterPosition();
                if (position < 0 || position >= getItemCount()) {
                    return;
                }
                ImageLoadTask image = items.get(position);
                image.setSelected(b);
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged();
                }
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position < 0 || position >= getItemCount()) {
                    return;
                }
                ImageLoadTask image = items.get(position);
                if (image.isLoaded()) {
                    openImage(image);
                }
            }
        });
        return holder;
    }

    @Override
    public void onImageLoaded(final int position) {
        if (autoScroll) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (position >= 0 && position < getItemCount()) {
                        notifyItemChanged(position);
                    }
                }
            });
        }
        synchronized (this) {
            busy = false;
            loadNextThumbnail();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CheckBox checkBox;
        public ProgressBar progressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }
}
