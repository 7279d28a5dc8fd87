package app.listener;

import app.model.ItemRecord;
import app.ui.BaseActivity;

import hirondelle.date4j.DateTime;

/**
 * Callbacks from the day/week calendar view to the screen that hosts it.
 */
public interface CaleventListener {
    /**
     * The hosting activity, used by the view to open dialogs and show messages.
     */
    BaseActivity getActivityContext();

    /**
     * A tap or long press on a free part of the grid, at the day and time under the finger.
     */
    void onTimeSlotClick(DateTime dateTime);

    /**
     * The first fully visible day changed after scrolling.
     */
    void onChosenDayChanged(DateTime day);

    /**
     * The date changed while the calendar was shown (past midnight).
     */
    void onTodayChanged(DateTime today);

    /**
     * A day header was tapped in a multi-day view, which switches the view to that single day.
     */
    void onDayModeSelected();

    /**
     * The close button of the new/copy/transfer popup was tapped.
     */
    void onPopupClose();

    void onEventClick(ItemRecord event);
}
