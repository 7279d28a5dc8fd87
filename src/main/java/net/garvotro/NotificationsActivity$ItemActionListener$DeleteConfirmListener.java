/*
 * Confirms deletion of one notification chosen from the long-press menu. It expires the note held
 * by the enclosing ItemActionListener, drops it from the adapter's list and lowers the cached
 * counts. It then hands the note to the activity to persist and redraw.
 */
package net.garvotro;

import android.content.DialogInterface;

import java.util.List;
import java.util.Map;

class NotificationsActivity$ItemActionListener$DeleteConfirmListener implements DialogInterface.OnClickListener {
    final NotificationsActivity$ItemActionListener listener;

    NotificationsActivity$ItemActionListener$DeleteConfirmListener(NotificationsActivity$ItemActionListener itemListener) {
        this.listener = itemListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The note is expired before onNotificationChanged writes it to the repository, so the
        // stored copy carries the expired state.
        this.listener.note.expire();
        List items = this.listener.activity.adapter.getItems();
        items.remove(this.listener.note);
        Map counts = this.listener.activity.counts;
        // Key 1 is the all-notifications count, which every deletion lowers by one.
        Integer num = 1;
        counts.put(num, Integer.valueOf(this.listener.activity.getCount(num).intValue() - 1));
        // A fresh note is counted as unread (key 3), any other as read (key 2); for example,
        // deleting a fresh note with unread 2 leaves unread 1.
        if (this.listener.note.isFresh()) {
            counts = this.listener.activity.counts;
            num = Integer.valueOf(3);
            counts.put(num, Integer.valueOf(this.listener.activity.getCount(num).intValue() - 1));
        } else {
            counts = this.listener.activity.counts;
            num = Integer.valueOf(2);
            counts.put(num, Integer.valueOf(this.listener.activity.getCount(num).intValue() - 1));
        }
        this.listener.activity.onNotificationChanged(this.listener.note);
    }
}
