/*
 * Shows a long-press menu for one calendar item, with rows for cancel, copy, multiple copy,
 * delete, free move and transfer. Every handler except delete first checks AppUtils.checkNotPaid
 * and goes on only when it returns true. Each then works through the CaleventPresenter: it saves,
 * deletes, starts dragging, or selects the item with a mode (2 for copy, 4 for multiple copy, 3
 * for transfer). Cancel and free move first re-fetch the item from the event store and go on only
 * when it is sameAs the pressed one; otherwise they show an "edited" error. Every handler closes
 * the menu as its last step.
 */
package net.garvotro.dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.model.ItemRecord;
import app.presenter.CaleventPresenter;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.ReminderFormatter;
import app.util.SessionManager;
import net.garvotro.R;

public class EventLongPressDialog extends BaseDialog {
    @BindView(R.id.cancelEvent)
    LinearLayout cancelEvent;
    @BindView(R.id.copyField)
    TextView copyField;
    @BindView(R.id.transferField)
    TextView transferField;

    private ItemRecord event;
    private CaleventPresenter presenter;

    public EventLongPressDialog(BaseActivity activity, CaleventPresenter presenter, ItemRecord event) {
        super(activity);
        this.presenter = presenter;
        this.event = event;
        setUpViews();
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setNegativeButton(R.string.string_cancel, null)
                .create();
    }

    private void setUpViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_event_long_press, null);
        ButterKnife.bind(this, contentView);

        // Items with an empty title use the note wording and the others use the event wording.
        if (event.isTitleEmpty()) {
            copyField.setText(R.string.calevent_note_copy);
            transferField.setText(R.string.calevent_note_transfer);
        } else {
            copyField.setText(R.string.calevent_event_copy);
            transferField.setText(R.string.calevent_event_transfer);
        }
        // The cancel row is made visible only for titled items that are type one. Otherwise its
        // visibility stays as the layout sets it.
        if (!event.isTitleEmpty() && event.isTypeOne())
            cancelEvent.setVisibility(View.VISIBLE);
    }

    @OnClick
    void cancelEventClick(View view) {
        Dialogs.showYesNoTitled(activity, R.string.event_profile_cancel_title, R.string.warn_cancel_event_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The paid check runs again when the user confirms, not when the menu row is
                // tapped.
                if (!AppUtils.checkNotPaid(activity, presenter.getCalendar())) return;

                // Works on the stored item and stops if it differs from the pressed one, so an
                // item edited since the menu opened is not overwritten.
                ItemRecord eventCopy = presenter.getEventStore().find(event);
                if (eventCopy != null && eventCopy.sameAs(event)) {
                    // The conditions for showing the row are re-checked against the stored item.
                    if (eventCopy.isTitleEmpty() || !eventCopy.isTypeOne()) return;

                    if (!eventCopy.getExtras().isEmpty())
                        ReminderFormatter.scheduleReminders(eventCopy);
                    // The item is saved with flag true before its bounds are cleared, and is
                    // written to the store again only when calendar sync is on.
                    eventCopy.incrementHits();
                    eventCopy.markTypeTwo();
                    presenter.saveEvent(eventCopy, true);
                    eventCopy.setBounds(null);

                    if (presenter.getCalendar().getLocation().isCalendarSync())
                        presenter.getEventStore().save(eventCopy);
                    presenter.getCalendarView().invalidate();

                    // The notification is sent for the originally pressed item, not for the stored
                    // one.
                    SessionManager.getInstance().sendReminder(2, event, activity, null);
                } else {
                    Dialogs.showMessage(activity, R.string.err_event_was_edited);
                }
            }
        });
        // Runs straight away, so the menu closes while the confirmation is still on screen.
        close();
    }

    @OnClick
    void copyEventClick(View view) {
        if (AppUtils.checkNotPaid(activity, presenter.getCalendar())) {
            // Clears id, owner, creation, quantity and mode on a clone, so the pressed item is left
            // unchanged and each placed copy is stored under a new id.
            ItemRecord event0 = event.clone();
            event0.setId(null);
            event0.setOwnerId(null);
            event0.setCreated(null);
            event0.setQuantity(0);
            event0.setMode(0);
            presenter.selectEvent(event0, 2);
        }
        close();
    }

    @OnClick
    void copyEventMultipleClick(View view) {
        if (AppUtils.checkNotPaid(activity, presenter.getCalendar())) {
            ItemRecord event0 = event.clone();
            event0.setId(null);
            event0.setOwnerId(null);
            event0.setCreated(null);
            event0.setQuantity(0);
            event0.setMode(0);
            presenter.selectEvent(event0, 4);
        }
        close();
    }

    @OnClick
    void deleteEventClick(View view) {
        // Delete has no paid check. The dialog wording depends on whether the title is empty.
        int titleId;
        int messageId;
        if (event.isTitleEmpty()) {
            titleId = R.string.event_profile_message_delete_note_title;
            messageId = R.string.event_profile_message_delete_note_message;
        } else {
            titleId = R.string.event_profile_message_delete_event_title;
            messageId = R.string.event_profile_message_delete_event_message;
        }

        Dialogs.showYesNoTitled(activity, titleId, messageId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Acts on the pressed item directly, without re-fetching it from the store.
                if (!event.getExtras().isEmpty())
                    ReminderFormatter.scheduleReminders(event);
                presenter.deleteEvent(event);
                presenter.getCalendarView().invalidate();
            }
        });
        close();
    }

    @OnClick
    void freeMoveClick(View view) {
        // Dragging starts with the stored item, and only when it still matches the pressed one.
        if (AppUtils.checkNotPaid(activity, presenter.getCalendar())) {
            ItemRecord eventCopy = presenter.getEventStore().find(event);
            if (eventCopy != null && eventCopy.sameAs(event)) {
                if (!eventCopy.getExtras().isEmpty())
                    ReminderFormatter.scheduleReminders(eventCopy);
                presenter.startDragging(eventCopy);
            } else {
                Dialogs.showMessage(activity, R.string.err_event_was_edited);
            }
        }
        close();
    }

    /**
     * The caller card's "move event" button: the same as this menu's transfer row.
     */
    public void transfer() {
        // Passing null is fine here, because transferEventClick never reads its view.
        transferEventClick(null);
    }

    @OnClick
    void transferEventClick(View view) {
        if (AppUtils.checkNotPaid(activity, presenter.getCalendar())) {
            if (!event.getExtras().isEmpty())
                ReminderFormatter.scheduleReminders(event);
            event.markTypeZero();
            presenter.saveEvent(event, false);
            presenter.removeCachedEvent(event);
            presenter.selectEvent(event, 3);
        }
        close();
    }
}
