package net.garvotro.units;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.TimeZone;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.Order;

import app.util.ReminderFormatter;
import app.util.TimeFormatter;

import net.garvotro.R;
import net.garvotro.app.App;

import hirondelle.date4j.DateTime;

/**
 * UI unit that shows a {@link ReminderSetting}: its header, message body, time and a delete button.
 */
public class ViewReminderUnit {

    @BindView(R.id.reminderHeader)
    TextView reminderHeader;
    @BindView(R.id.reminderBody)
    TextView reminderBody;
    @BindView(R.id.reminderTimeLayout)
    LinearLayout reminderTimeLayout;
    @BindView(R.id.reminderDelete)
    LinearLayout reminderDelete;
    @BindView(R.id.reminderTime)
    TextView reminderTime;

    ReminderSetting reminder;
    View rootView;

    /**
     * Inflates the view hierarchy and binds all ButterKnife-injected views.
     * @param reminder    the reminder to display
     */
    public ViewReminderUnit(ReminderSetting reminder) {
        this.reminder = reminder;

        // Inflated without a parent, so layout parameters from the root element are not kept.
        rootView = LayoutInflater.from(App.getAppContext()).inflate(R.layout.layout_block_event_reminder, null);
        // The bound fields stay null until this call, and every bind and refresh method depends on
        // them.
        ButterKnife.bind(this, rootView);
    }

    /**
     * Shows the reminder for an order; the time row is hidden.
     * @param order  the order for message template resolution
     */
    public void bindEvent(Order order) {
        // Types 0, 2, 3 and 4 show a body, and type 1 hides it. Any other type leaves the body's
        // visibility as it was.
        if (reminder.isNone() || reminder.isType2() || reminder.isType3() || reminder.isType4()) {
            reminderBody.setVisibility(View.VISIBLE);

            // 1440 is the number of minutes in a day. 0 or less picks the at-time text, 90 picks
            // the hours text, and 2880 picks the days text.
            String bodyText = reminder.getMinutes() <= 0 ? order.getLocation().getRemindTemplate() : (reminder.getMinutes() < 1440 ? order.getLocation().getAfterEventTemplate() : order.getLocation().getEventTemplate());
            reminderBody.setText(bodyText);
        } else if (reminder.getType() == 1) {
            reminderBody.setVisibility(View.GONE);
        }
        reminderHeader.setText(ReminderFormatter.describeReminder(reminder));
        // Unlike bindOccurrence, no reminder time is computed here, so the row is hidden.
        reminderTimeLayout.setVisibility(View.GONE);
    }

    public ReminderSetting getReminder() {
        return reminder;
    }

    /**
     * Returns the root view of this unit.
     * @return root view
     */
    public View getView() {
        return rootView;
    }

    /**
     * Shows the reminder for a concrete record, including the time it fires.
     * @param record the record providing time context
     * @param client the client for message template resolution
     * @param order  the order for message template resolution
     */
    public void bindOccurrence(ItemRecord record, ClientProfile client, Order order) {
        if (reminder.isNone() || reminder.isType2() || reminder.isType3() || reminder.isType4()) {
            reminderBody.setVisibility(View.VISIBLE);
            reminderBody.setText(ReminderFormatter.buildReminderMessage(reminder, record, client, order));
        } else {
            reminderBody.setVisibility(View.GONE);
        }
        reminderHeader.setText(ReminderFormatter.describeReminder(reminder));

        // The reminder instant is converted to the default zone before formatting.
        DateTime time = DateTime.forInstant(ReminderFormatter.computeReminderMillis(reminder, record), TimeZone.getDefault());
        // formatTime takes minutes since midnight, so 14:30 becomes 870. The leading space is part
        // of the shown text.
        reminderTime.setText(" " + TimeFormatter.formatCustomDate(time.getMilliseconds(TimeZone.getTimeZone("UTC"))) + " " + TimeFormatter.formatTime(time.getHour() * 60 + time.getMinute()));
    }

    /**
     * Attaches a click listener to the delete button.
     * @param listener callback invoked when the delete button is tapped
     */
    public void setDeleteListener(View.OnClickListener listener) {
        reminderDelete.setOnClickListener(listener);
    }

    /**
     * Updates the body text and the time using the provided record, client and order.
     * @param record       the record providing time context
     * @param client       the client for name substitution
     * @param order        the order for name/location substitution
     */
    public void refreshOccurrence(ItemRecord record, ClientProfile client, Order order) {
        // Only the text is updated; body visibility is left as bindOccurrence set it.
        if (reminder.isNone() || reminder.isType2() || reminder.isType3() || reminder.isType4()) {
            reminderBody.setText(ReminderFormatter.buildReminderMessage(reminder, record, client, order));
        }

        DateTime time = DateTime.forInstant(ReminderFormatter.computeReminderMillis(reminder, record), TimeZone.getDefault());
        reminderTime.setText(" " + TimeFormatter.formatCustomDate(time.getMilliseconds(TimeZone.getTimeZone("UTC"))) + " " + TimeFormatter.formatTime(time.getHour() * 60 + time.getMinute()));
    }
}
