/*
 * Applies a downloaded bitmap only if it is not null and the holder still shows the message that
 * asked for it.
 */
package adapter;

import android.graphics.Bitmap;

import rx.functions.Action1;

class ImageLoadCallback implements Action1<Bitmap> {
    final ImageLoadTask task;

    ImageLoadCallback(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void call(Bitmap bitmap) {
        if (bitmap != null && task.messageId.equals(task.holder.messageId)) {
            task.holder.imageView.setImageBitmap(bitmap);
        }
    }
}
