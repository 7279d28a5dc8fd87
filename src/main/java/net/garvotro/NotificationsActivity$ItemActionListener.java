/*
 * Carries out the action picked in the long-press menu that onItemLongClick builds for one note,
 * using ids 3 delete, 4 mark read and 5 mark unread. Delete only opens a yes/no dialog, and
 * DeleteConfirmListener does the work if the user agrees. The two mark actions flip the note's
 * stale flag and move one unit between the read (2) and unread (3) counts. They remove the note
 * from the list when the current filter no longer shows it, then call onNotificationChanged to
 * persist and refresh.
 */
package net.garvotro;

import java.util.List;
import java.util.Map;

import listeners.ResultCallback;
import app.model.Note;
import app.util.Dialogs;
import net.garvotro.units.MenuEntry;

class NotificationsActivity$ItemActionListener implements ResultCallback<MenuEntry> {
    final NotificationsActivity activity;
    final Note note;

    NotificationsActivity$ItemActionListener(NotificationsActivity notificationsActivity, Note note) {
        this.activity = notificationsActivity;
        this.note = note;
    }

    @Override
    public void onResult(MenuEntry menuEntry) {
        int actionId = menuEntry.getId();
        if (actionId == 3) {
            // Nothing changes here; counts and list are only touched in DeleteConfirmListener once
            // the user says yes.
            Dialogs.showYesNo(this.activity.activity, R.string.notifications_warn_delete, new NotificationsActivity$ItemActionListener$DeleteConfirmListener(this));
        } else if (actionId == 5) {
            this.note.setStale(false);
            // Filter 2 lists only read notes, so a note just marked unread has to leave the
            // visible list.
            if (this.activity.filterType == 2) {
                List items = this.activity.adapter.getItems();
                items.remove(this.note);
            }
            Map counts = this.activity.counts;
            Integer num = Integer.valueOf(2);
            // Marking unread moves one from read to unread, for example read 4, unread 1 becomes
            // read 3, unread 2.
            counts.put(num, Integer.valueOf(this.activity.getCount(num).intValue() - 1));
            counts = this.activity.counts;
            num = Integer.valueOf(3);
            counts.put(num, Integer.valueOf(this.activity.getCount(num).intValue() + 1));
            this.activity.onNotificationChanged(this.note);
        } else if (actionId == 4) {
            this.note.setStale(true);
            // Filter 3 lists only unread notes, so a note just marked read has to leave the
            // visible list.
            if (this.activity.filterType == 3) {
                List items = this.activity.adapter.getItems();
                items.remove(this.note);
            }
            Map counts = this.activity.counts;
            Integer num = Integer.valueOf(2);
            counts.put(num, Integer.valueOf(this.activity.getCount(num).intValue() + 1));
            counts = this.activity.counts;
            num = Integer.valueOf(3);
            counts.put(num, Integer.valueOf(this.activity.getCount(num).intValue() - 1));
            this.activity.onNotificationChanged(this.note);
        }
    }
}
