package app.listener;

/**
 * Clicks on the period, income and outlay cells of a report row.
 */
public interface ReportListener {
    void onPeriodClick(int position);

    void onIncomeClick(int position);

    void onOutlayClick(int position);
}
