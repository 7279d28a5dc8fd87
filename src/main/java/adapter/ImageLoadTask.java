/*
 * Loads a support message's picture on a background thread started by SupportMessageAdapter. A
 * file already in the photo cache is decoded here and handed to ImageSetRunnable through the
 * adapter's main-thread handler. Otherwise, when a network is available, PhotoManager downloads
 * the picture and reports to ImageLoadCallback or ImageFailureCallback.
 */
package adapter;

import android.graphics.Bitmap;

import java.io.File;

import app.model.UnitSetting;
import app.util.AppUtils;
import app.util.PhotoManager;

class ImageLoadTask implements Runnable {
    final SupportMessageAdapter adapter;
    final UnitSetting message;
    /**
     * The id is captured at bind time so the callbacks can compare it with the holder's current
     * messageId.
     */
    final String messageId;
    final SupportMessageAdapter.SupportMessageViewHolder holder;

    ImageLoadTask(SupportMessageAdapter adapter, UnitSetting message, String messageId, final SupportMessageAdapter.SupportMessageViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.messageId = messageId;
        this.holder = holder;
    }

    @Override
    public void run() {
        PhotoManager pm = PhotoManager.getInstance();
        String imagePath = pm.getImagePath("support", message.getId());

        File imgFile = new File(imagePath);
        if (imgFile.exists()) {
            Bitmap bitmap = pm.loadCachedSampled("support", message.getId(), 2);
            adapter.mainHandler.post(new ImageSetRunnable(this, bitmap));
        } else {
            if (AppUtils.isNetworkAvailable()) {
                pm.loadIntoWithFallback("support", message.getId(), 2, holder.progressBar,
                    new ImageLoadCallback(this), new ImageFailureCallback(this));
            }
        }
    }
}
