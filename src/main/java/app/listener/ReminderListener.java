package app.listener;

import app.model.Transaction;

/**
 * Changes made to reminders from the reminder list.
 */
public interface ReminderListener {
    void onReminderDoneChanged(boolean done);

    void onReminderDeleted(Transaction reminder);
}
