package meldenex;

import hirondelle.date4j.DateTime;

/**
 * Events for MeldenexView.
 */
public abstract class MeldenexListener {
    /**
     * Called when a day on the meldenex is clicked.
     *
     * @param day the day clicked
     */
    public abstract void onDayClicked(DateTime day);

    /**
     * Called when the month is changed on the meldenex.
     *
     * @param calMonth   the date of the month that the user sees
     * @param monthTitle title of the month, the month name followed by the year
     */
    public abstract void onMonthChanged(DateTime calMonth, String monthTitle);
}
