/*
 * Offers four ways to create an item for a chosen day on the events screen: an event, an event at
 * a time, a note and a note at a time. The day is fixed at construction as a UTC midnight in
 * startMillis. The time can be moved with a time picker or with plus and minus buttons by
 * stepMinutes, all routed through setTime. Each choice closes the dialog and calls
 * openNewItemForType on the events activity with its own type code, the current dateTime and the
 * title. An info button opens a menu of two help dialogs.
 */
package net.garvotro.dialogs;

import android.app.TimePickerDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.TimeZone;

import net.garvotro.EventsActivity;
import net.garvotro.R;
import hirondelle.date4j.DateTime;
import app.util.Dialogs;
import app.util.TimeFormatter;

public class NewEventOrNoteDialog extends BaseDialog {

    @BindView(R.id.newEvent) LinearLayout newEvent;
    @BindView(R.id.newNote) LinearLayout newNote;
    @BindView(R.id.infoButton) LinearLayout infoButton;
    @BindView(R.id.newEventForTime) LinearLayout newEventForTime;
    @BindView(R.id.newEventForTimeTxtField) TextView newEventForTimeTxtField;
    @BindView(R.id.newEventForTimeField) TextView newEventForTimeField;
    @BindView(R.id.timeButton) LinearLayout timeButton;
    @BindView(R.id.newNoteForTime) LinearLayout newNoteForTime;
    @BindView(R.id.newNoteForTimeTxtField) TextView newNoteForTimeTxtField;
    @BindView(R.id.newNoteForTimeField) TextView newNoteForTimeField;
    @BindView(R.id.timeButtonAdd) LinearLayout timeButtonAdd;
    @BindView(R.id.timeButtonSubtract) LinearLayout timeButtonSubtract;

    /**
     * Kept as well as activity because openNewItemForType is called on this EventsActivity type.
     */
    private EventsActivity eventsActivity;
    private DateTime dateTime;
    private String title;
    /**
     * Midnight of the day in UTC. setTime adds minutes to it, so the day never changes while the
     * dialog is open.
     */
    private Long startMillis;
    private int minutesOfDay;
    /**
     * Minutes added or removed by the plus and minus buttons.
     */
    private int stepMinutes;

    public NewEventOrNoteDialog(EventsActivity eventsActivity, DateTime dateTime, String title, int stepMinutes) {
        super(eventsActivity);

        this.eventsActivity = eventsActivity;
        this.dateTime = dateTime;
        this.title = title;
        this.startMillis = dateTime.getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
        // For example, 09:15 gives 9 * 60 + 15 = 555.
        this.minutesOfDay = dateTime.getHour() * 60 + dateTime.getMinute();
        this.stepMinutes = stepMinutes;

        initViews();

        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setNegativeButton(R.string.string_cancel, null)
                .create();
    }

    private void initViews() {

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_new_event_or_note, null);
        contentView = view;

        ButterKnife.bind(this, view);

        // The date text is set once, since setTime changes only the time labels.
        String dateStr = TimeFormatter.formatDate(dateTime.getMilliseconds(TimeZone.getTimeZone("UTC")));
        newEventForTimeTxtField.setText(dateStr);
        newNoteForTimeTxtField.setText(dateStr);

        updateLabels();
    }

    private void setTime(int timeInMinutes) {
        // Only times within the same day (0..1439 minutes) are accepted
        if (timeInMinutes >= 0 && timeInMinutes < 1440) {
            minutesOfDay = timeInMinutes;
            // Rebuilds dateTime from the fixed midnight. For example, 555 minutes gives
            // startMillis + 33,300,000 ms, which is 09:15 UTC.
            dateTime = DateTime.forInstant(startMillis + minutesOfDay * 60 * 1000, TimeZone.getTimeZone("UTC"));
            updateLabels();
        }
    }

    private void updateLabels() {
        // Reads the time back from dateTime, which setTime keeps in step with minutesOfDay.
        String timeStr = TimeFormatter.formatTime(dateTime.getHour() * 60 + dateTime.getMinute());
        newEventForTimeField.setText(activity.getResources().getString(R.string.dialog_event_or_note_event_for_time) + " " + timeStr);
        newNoteForTimeField.setText(activity.getResources().getString(R.string.dialog_event_or_note_note_for_time) + " " + timeStr);
    }

    @OnClick
    void infoButtonClick(View view) {
        // The menu is anchored to the info button.
        PopupMenu p = new PopupMenu(activity, infoButton, 0, R.attr.actionOverflowMenuStyle, 0);
        p.inflate(R.menu.dialog_event_or_note_menu);
        p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.howCreateEvent:
                        new HelpDialog(activity, R.string.dialog_event_or_note_event_help, R.string.info_new_event_text).showDialog();
                        break;
                    case R.id.howCreateNote:
                        new HelpDialog(activity, R.string.dialog_event_or_note_note_help, R.string.info_new_note_text).showDialog();
                        break;
                }
                // Returns true for any item, marking the click handled.
                return true;
            }
        });
        p.show();
    }

    @OnClick
    void newEventClick(View view) {
        // Each create handler closes this dialog first, then opens the editor with its own type
        // code and the current dateTime, so a time changed here is carried over.
        close();
        eventsActivity.openNewItemForType(0, dateTime, title);
    }

    @OnClick
    void newEventForTimeClick(View view) {
        close();
        eventsActivity.openNewItemForType(1, dateTime, title);
    }

    @OnClick
    void newNoteClick(View view) {
        close();
        eventsActivity.openNewItemForType(2, dateTime, title);
    }

    @OnClick
    void newNoteForTimeClick(View view) {
        close();
        eventsActivity.openNewItemForType(3, dateTime, title);
    }

    @OnClick
    void timeButtonClick(View view) {
        Dialogs.showTimePickerAuto(activity, dateTime.getHour(), dateTime.getMinute(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Goes through setTime so the range check and label update apply just as for the
                // step buttons.
                setTime(hourOfDay * 60 + minute);
            }
        });
    }

    @OnClick
    void timeButtonAddClick(View view) {
        // For example, at 1420 with a step of 30 the result 1450 is out of range and the time
        // stays at 1420. Subtracting below 0 is refused the same way.
        setTime(minutesOfDay + stepMinutes);
    }

    @OnClick
    void timeButtonSubtractClick(View view) {
        setTime(minutesOfDay - stepMinutes);
    }
}
