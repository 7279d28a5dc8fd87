/*
 * Loads one bitmap for an image, first from its local file path and, when that file is missing or
 * a remote refresh was asked for, through PhotoManager from the URL and size tag. load stores the
 * listener and result code, then works on a background thread via AsyncTask.execute. Each path
 * ends in notifyLoaded, which sets loaded and hands the result code back; after a download
 * request, that happens only when PhotoManager's callback runs.
 */
package net.garvotro.units;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

import app.util.AppUtils;
import app.util.PhotoManager;
import listener.ImageListener;
import rx.functions.Action1;

public class ImageLoadTask {

    private boolean fetchRemote = false;
    private String imageUrl;
    private String imageSize;
    private String path;
    private boolean selected = false;
    private boolean loaded = false;
    private ImageListener listener;
    private int resultCode = -1;
    private Bitmap bitmap;

    /**
     * This constructor leaves imageUrl and imageSize null, so downloadBitmap never fetches
     * anything for such a task.
     */
    public ImageLoadTask(String path) {
        this.path = path;
    }

    public ImageLoadTask(String imageUrl, String imageSizeTag, boolean fetchRemote) {
        this.imageUrl = imageUrl;
        this.imageSize = imageSizeTag;
        this.fetchRemote = fetchRemote;

        path = PhotoManager.getInstance().getImagePath(imageUrl, imageSizeTag);
    }

    private void downloadBitmap() {

        if (AppUtils.isNetworkAvailable() && imageUrl != null && imageSize != null) {
            PhotoManager.getInstance().loadInto(imageUrl, imageSize, 2, new Action1<Bitmap>() {
                @Override
                public void call(Bitmap bm) {
                    bitmap = bm;
                    notifyLoaded();
                }
            });
            // Cleared so that a later load of the same task, with the file present, reads the file
            // only instead of downloading again.
            fetchRemote = false;
        } else {
            // Without network or URL data, loading is reported finished with whatever bitmap is
            // already set, possibly null.
            notifyLoaded();
        }
    }

    private void notifyLoaded() {
        loaded = true;
        if (listener != null) {
            listener.onImageLoaded(resultCode);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImageSize() {
        return imageSize;
    }

    /**
     * The stored image name; null for an image picked from a file that is not stored yet.
     */
    public String getStoredName() {
        return imageUrl;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(ImageListener listener, int resultCode) {

        this.listener = listener;
        this.resultCode = resultCode;

        // Report completion at once when the storage checks fail
        if (!AppUtils.isExternalStorageMounted() || !AppUtils.alwaysTrue()) {
            notifyLoaded();
            return;
        }

        // Reset only after the storage checks pass, so isLoaded stays false until the background
        // work reports.
        loaded = false;

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if (file.exists()) {
                    bitmap = PhotoManager.getInstance().loadSampled(path, 2);
                    if (fetchRemote) {
                        downloadBitmap();
                    } else {
                        notifyLoaded();
                    }
                } else {
                    downloadBitmap();
                }
            }
        });
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
