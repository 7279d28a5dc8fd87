/*
 * Runs on the main thread and applies a cached bitmap if the holder still shows the same message.
 * It then always hides the progress bar.
 */
package adapter;

import android.graphics.Bitmap;
import android.view.View;

class ImageSetRunnable implements Runnable {
    final Bitmap bitmap;
    final ImageLoadTask task;

    ImageSetRunnable(ImageLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null && task.messageId.equals(task.holder.messageId)) {
            task.holder.imageView.setImageBitmap(bitmap);
        }
        task.holder.progressBar.setVisibility(View.GONE);
    }
}
