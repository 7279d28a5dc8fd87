/*
 * After an image download fails, marks the message as default, bumps its revision and stores it
 * again through the adapter's ticket store.
 */
package adapter;

import listener.VoidCallback;

class ImageFailureCallback implements VoidCallback {
    final ImageLoadTask task;

    ImageFailureCallback(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void call() {
        task.message.markDefault();
        task.message.incrementRevision();
        task.adapter.messages.getTicketStore().insert(task.message);
    }
}
