/*
 * Builds income and expense report rows for a chosen date range and master, and drives the report
 * screen's range fields and master tabs. The period, master and filter setters each change state
 * and then call reload, which runs the event and money queries together through Single.zip. The
 * results are summed per UTC day and then grouped into day, month or year rows, followed by one
 * totals row. Those rows go into the shared reportRows list, which the view reads after
 * reloadReports. The DAO fields are filled by the component injector in the constructor, so
 * indexUnits and every query depend on that call having run first.
 */
package app.presenter;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import hirondelle.date4j.DateTime;
import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func2;
import api.RequestExecutor;
import net.garvotro.R;
import net.garvotro.ReportsActivity;
import net.garvotro.app.App;
import net.garvotro.units.Accumulator;
import net.garvotro.units.Span;
import net.garvotro.units.Tally;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.model.Payment;
import app.model.Slot;
import app.data.EventDao;
import app.data.MoneyCategoryDao;
import app.data.MoneyDao;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.util.TimeFormatter;

public class ReportsPresenter {
    /**
     * ReportsPresenterBinder assigns these six collaborators directly, which is why they are
     * package-private rather than private.
     */
    MasterRepository masterStore;
    EventDao transactionRepository;
    MoneyCategoryDao unitStore;
    MoneyDao reportRepository;
    ItemCache statsSource;
    RequestExecutor loader;

    private ReportsActivity view;
    /**
     * startTime and endTime are the same instants as startDate and endDate, read as UTC
     * milliseconds. setDateRange keeps the pairs in step, and both queries and the totals row use
     * the millisecond form.
     */
    private DateTime startDate;
    private DateTime endDate;
    private long startTime;
    private long endTime;
    /**
     * Holds the most recent observable built by reload. Each reload replaces it before passing it
     * to the loader.
     */
    private Observable<List<Span>> reportSubscription = null;
    /**
     * Categories keyed by id, filled by indexUnits from the constructor. A later indexUnits call
     * adds or overwrites entries but never removes any.
     */
    private Map<String, Slot> unitsById = new ConcurrentHashMap<>();
    /**
     * This is the same list that the zip function returns and getReportRows hands out. It is
     * cleared and refilled in place on each reload, so any held reference sees the change.
     */
    private List<Span> reportRows = new ArrayList<>();
    /**
     * Starts at 0, and setPeriod sets it to 1 (one row per day), 2 (one row per month) or 3 (one
     * row per year). With 0, setDateRange changes no fields and the zip function emits only the
     * totals row.
     */
    private int periodType = 0;
    private List<Tally> units = new ArrayList<>();
    /**
     * An empty string means all masters, and reload then queries every master id.
     */
    private String selectedMasterId = "";
    /**
     * Passed unchanged to both DAO queries in reload. setFilterMode reloads only when the value
     * actually changes.
     */
    private int filterMode = 0;
    /**
     * shortMonthNames is indexed directly by getMonth() of the start and end dates, so the array
     * must cover every value getMonth() returns.
     */
    private String[] shortMonthNames = App.getAppContext().getResources().getStringArray(R.array.nameOfMonth1_12_Short);
    /**
     * Full month names, handed out through getMonthNames. Both arrays are read from resources
     * once, when the presenter is created.
     */
    private String[] monthNames = App.getAppContext().getResources().getStringArray(R.array.nameOfMonth1_12);
    /**
     * This is set by reload and cleared when the load finishes or fails. Until then every reload call
     * does nothing, so a master, period or filter change made meanwhile is not loaded.
     */
    private boolean loading = false;

    /**
     * The inject call must come before indexUnits, because indexUnits reads unitStore, which the
     * injection sets.
     */
    public ReportsPresenter(ReportsActivity view) {
        App.getComponent().inject(this);
        this.view = view;
        indexUnits();
    }

    /**
     * Position 0 is the "all masters" tab that setupTabs adds first, so position n maps to
     * getMasters() index n - 1. For example, position 2 selects the second master. The reload is
     * skipped if a load is already running.
     */
    public void selectMaster(int position){
        if (position == 0) {
            selectedMasterId = "";
        } else {
            selectedMasterId = masterStore.getMasters().get(position - 1).getId();
        }
        reload();

    }

    /**
     * Returns without effect when type equals the current period, so choosing the same period
     * again neither resets the range nor reloads. A type outside 1 to 3 still updates periodType,
     * but it sets no range and triggers no reload.
     */
    public void setPeriod(int type) {
        if (periodType != type) {
            DateTime today = DateTime.now(TimeZone.getDefault());
            periodType = type;
            switch (type) {
                case 1:
                    setDateRange(today.getStartOfMonth(), today.getEndOfMonth());
                    break;
                case 2:
                    // Covers the whole current calendar year, from the start of 1 January to the
                    // end of 31 December.
                    setDateRange(DateTime.forDateOnly(today.getYear(), 1, 1), DateTime.forDateOnly(today.getYear(), 12, 31).getEndOfDay());
                    break;
                case 3:
                    // The range runs from getYear() minus 2 to getYear() plus 2, five values in total.
                    setDateRange(DateTime.forDateOnly(today.getYear() - 2, 1, 1), DateTime.forDateOnly(today.getYear() + 2, 12, 31).getEndOfDay());
                    break;
            }
        }
    }

    /**
     * Stores the range, converts both ends to milliseconds, switches the view's from/to fields to
     * match periodType, and always reloads. Period 1 shows formatted day dates, period 2 shows
     * short month names with years, and period 3 shows only years. Any other periodType changes no
     * fields.
     */
    public void setDateRange(DateTime start, DateTime end) {
        startDate = start;
        endDate = end;
        // Both ends are read in UTC, the same zone the zip function uses for its day keys, so the
        // range and the buckets line up.
        startTime = start.getMilliseconds(TimeZone.getTimeZone("UTC"));
        endTime = endDate.getMilliseconds(TimeZone.getTimeZone("UTC"));
        switch (periodType) {
            case 1:
                view.getDayOrMonthFromField().setVisibility(View.VISIBLE);
                view.getDayOrMonthToField().setVisibility(View.VISIBLE);
                view.getYearFromField().setVisibility(View.GONE);
                view.getYearToField().setVisibility(View.GONE);
                view.getDayOrMonthFromField().setText(TimeFormatter.formatCustomDate(startTime));
                view.getDayOrMonthToField().setText(TimeFormatter.formatCustomDate(endTime));
                view.getUnitTypeField().setText(R.string.reports_unit_day);
                break;
            case 2:
                view.getDayOrMonthFromField().setVisibility(View.VISIBLE);
                view.getDayOrMonthToField().setVisibility(View.VISIBLE);
                view.getYearFromField().setVisibility(View.VISIBLE);
                view.getYearToField().setVisibility(View.VISIBLE);
                view.getDayOrMonthFromField().setText(shortMonthNames[startDate.getMonth()]);
                view.getDayOrMonthToField().setText(shortMonthNames[endDate.getMonth()]);
                view.getYearFromField().setText(String.valueOf(startDate.getYear()));
                view.getYearToField().setText(String.valueOf(endDate.getYear()));
                view.getUnitTypeField().setText(R.string.reports_unit_month);
                break;
            case 3:
                view.getDayOrMonthFromField().setVisibility(View.GONE);
                view.getDayOrMonthToField().setVisibility(View.GONE);
                view.getYearFromField().setVisibility(View.VISIBLE);
                view.getYearToField().setVisibility(View.VISIBLE);
                view.getYearFromField().setText(String.valueOf(startDate.getYear()));
                view.getYearToField().setText(String.valueOf(endDate.getYear()));
                view.getUnitTypeField().setText(R.string.reports_unit_year);
                break;
        }
        reload();
    }

    /**
     * Only stores the list reference; nothing here reads it or reloads.
     */
    public void setUnits(List<Tally> units) {
        this.units = units;
    }

    public void setFilterMode(int filterMode) {
        if (this.filterMode != filterMode) {
            this.filterMode = filterMode;
            reload();
        }
    }

    public String[] getMonthNames() {
        return monthNames;
    }

    public String getSelectedMasterId() {
        return selectedMasterId;
    }

    public int getPeriodType() {
        return periodType;
    }

    public MasterRepository getMasterStore() {
        return masterStore;
    }

    public EventDao getTransactionRepository() {
        return transactionRepository;
    }

    public Map<String, Slot> getUnitsById() {
        return unitsById;
    }

    public MoneyDao getReportRepository() {
        return reportRepository;
    }

    public RequestExecutor getLoader() {
        return loader;
    }

    public List<Tally> getUnits() {
        return units;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public List<Span> getReportRows() {
        return reportRows;
    }

    public Map<String, MeasureItem> getStatsMap() {
        return statsSource.getItemsById();
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    /**
     * Builds a new id list in getMasters() order. reload uses it when no single master is
     * selected.
     */
    public List<String> getMasterIds() {
        List<String> masterIds = new ArrayList<>();
        for (Order master : masterStore.getMasters()) {
            masterIds.add(master.getId());
        }
        return masterIds;
    }

    public boolean hasMasters() {
        return masterStore.isSingleMaster();
    }

    /**
     * Puts every category from unitStore into unitsById by id. If two categories share an id, the
     * one returned later wins.
     */
    public void indexUnits() {
        for (Slot u : unitStore.getAllCategories()) {
            unitsById.put(u.getId(), u);
        }
    }


    /**
     * Runs only when no load is in progress. It clears reportRows and refreshes the view at once,
     * so the old rows vanish while loading. It then zips the two queries for the chosen masters
     * and current range, and hands the observable to loader.execute. The success callback
     * refreshes the view again and resets loading; doOnError resets loading on failure.
     */
    public void reload() {
        if (!loading) {
            loading = true;
            reportRows.clear();
            view.reloadReports();
            // With no master selected every id from masterStore is queried; otherwise only the
            // selected id is.
            List<String> masterIds = new ArrayList<>();
            if (selectedMasterId.isEmpty()) {
                masterIds = getMasterIds();
            } else {
                masterIds.add(selectedMasterId);
            }
            // Single.zip waits for both queries to emit and passes their two lists together to the
            // function below. If either query fails, the function is not called.
            reportSubscription = Single.zip(
                    transactionRepository.observeEventsForMasters(startTime, endTime, masterIds, filterMode),
                    reportRepository.observeMoneyForMasters(startTime, endTime, masterIds, filterMode),
                    new Func2<List<ItemRecord>, List<Payment>, List<Span>>() {
                        @Override
                        public List<Span> call(List<ItemRecord> works, List<Payment> spendings) {
                            // income and expense hold the running sums of the month or year group
                            // being built. totalIncome and totalExpense add up every day for the
                            // final row.
                            int lastMonth = -1;
                            Double income = 0d;
                            Double expense = 0d;
                            Double totalIncome = 0d;
                            Double totalExpense = 0d;
                            DateTime lastDate = null;
                            int lastYear = -1;
                            // Sums per day, keyed by the start of the day in UTC
                            TreeMap<Long, Accumulator> sums = new TreeMap<>();
                            for (Payment spending : spendings) {
                                Long monthKey = DateTime.forInstant(spending.getStamp(), TimeZone.getTimeZone("UTC")).getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
                                if (!sums.containsKey(monthKey)) {
                                    sums.put(monthKey, new Accumulator());
                                }
                                // A count of exactly 1 books the amount as income; any other
                                // count, including 0, books it as expense.
                                if (spending.getCount() == 1) {
                                    sums.get(monthKey).addIncome(spending.getAmount());
                                } else {
                                    sums.get(monthKey).addExpense(spending.getAmount());
                                }
                            }
                            for (ItemRecord work : works) {
                                // A work record is dated by its timestamp plus getEnd() minutes
                                // converted to milliseconds. For example, timestamp 0 with end 90
                                // gives 0 + 90 * 60 * 1000 = 5,400,000 ms, which is 01:30 on 1
                                // January 1970 UTC, so its key is 0. Its price counts as income
                                // and its rate as expense for that same day.
                                Long monthKey = DateTime.forInstant(work.getTimestamp() + (work.getEnd() * 60 * 1000), TimeZone.getTimeZone("UTC")).getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));

                                if (!sums.containsKey(monthKey)) {
                                    sums.put(monthKey, new Accumulator());
                                }
                                sums.get(monthKey).addIncome(work.getPrice());
                                sums.get(monthKey).addExpense(work.getRate());
                            }
                            // TreeMap iterates keys in ascending order. The month and year
                            // grouping below closes a group only when getMonth() or getYear() differs from the
                            // previous entry, so it depends on that order.
                            for (Map.Entry<Long, Accumulator> entry : sums.entrySet()) {
                                Long monthKey = entry.getKey();
                                // monthDate is the end of the keyed day. Its month and year decide
                                // the group, and in the day view its milliseconds end the row.
                                DateTime monthDate = DateTime.forInstant(monthKey, TimeZone.getTimeZone("UTC")).getEndOfDay();
                                Accumulator sum = entry.getValue();
                                // periodType and selectedMasterId are read when the zip function
                                // runs, not when reload started.
                                if (periodType == 1) {
                                    // Day view: one row per day that has any record, spanning that
                                    // UTC day. Days without records get no row.
                                    reportRows.add(
                                        new Span(
                                                monthKey,
                                            monthDate.getMilliseconds(TimeZone.getTimeZone("UTC")),
                                            sum.getIncome(),
                                            sum.getExpense(),
                                                periodType,
                                            selectedMasterId
                                        )
                                    );
                                } else if (periodType == 2) {
                                    // Month view: the first entry opens a group. When the month
                                    // changes, the finished group is emitted as a span over the
                                    // whole month of lastDate, the previous entry's date, and the
                                    // sums restart with the current day. For example, entries on
                                    // 30 Jan and 2 Feb emit January with the 30 Jan sums, then
                                    // start February.
                                    if (lastMonth == -1){
                                        lastMonth = monthDate.getMonth();
                                        income += sum.getIncome();
                                        expense += sum.getExpense();
                                    } else if (lastMonth != monthDate.getMonth()){
                                            reportRows.add(
                                                    new Span(
                                                            lastDate.getStartOfMonth().getMilliseconds(TimeZone.getTimeZone("UTC")),
                                                            lastDate.getEndOfMonth().getMilliseconds(TimeZone.getTimeZone("UTC")),
                                                        income,
                                                            expense,
                                                        periodType,
                                                        selectedMasterId
                                                    )
                                            );
                                            income = 0d;
                                            expense = 0d;
                                            lastMonth = monthDate.getMonth();
                                            income += sum.getIncome();
                                            expense += sum.getExpense();
                                        } else {
                                            income += sum.getIncome();
                                            expense += sum.getExpense();
                                        }
                                    // Set after the comparison, so the next entry's month change
                                    // can refer back to this entry.
                                    lastDate = monthDate;
                                } else if (periodType == 3) {
                                    // The year view works the same way, but each emitted row spans
                                    // lastYear from the start of 1 January to the end of 31
                                    // December.
                                    if (lastYear == -1){
                                        lastYear = monthDate.getYear();
                                        income += sum.getIncome();
                                        expense += sum.getExpense();
                                    } else if (lastYear != monthDate.getYear()){
                                        reportRows.add(
                                                new Span(
                                                        DateTime.forDateOnly(lastYear, 1, 1).getMilliseconds(TimeZone.getTimeZone("UTC")),
                                                        DateTime.forDateOnly(lastYear, 12, 31).getEndOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")),
                                                        income,
                                                        expense,
                                                        periodType,
                                                        selectedMasterId
                                                )
                                        );
                                        income = 0d;
                                        expense = 0d;
                                        lastYear = monthDate.getYear();
                                        income += sum.getIncome();
                                        expense += sum.getExpense();
                                    } else {
                                        income += sum.getIncome();
                                        expense += sum.getExpense();
                                    }
                                    lastDate = monthDate;
                                }
                                // The totals include every day whatever periodType is.
                                totalIncome += sum.getIncome();
                                totalExpense += sum.getExpense();
                            }
                            // The loop never emits the last open month or year group, so it is
                            // added here. It is skipped when neither sum is above zero. The day
                            // view leaves nothing open.
                            if (income > 0d || expense > 0d) {
                                if (periodType == 2) {
                                    reportRows.add(
                                            new Span(
                                                    lastDate.getStartOfMonth().getMilliseconds(TimeZone.getTimeZone("UTC")),
                                                    lastDate.getEndOfMonth().getMilliseconds(TimeZone.getTimeZone("UTC")),
                                                    income,
                                                    expense,
                                                    periodType,
                                                    selectedMasterId)
                                    );
                                } else if (periodType == 3) {
                                    reportRows.add(
                                            new Span(
                                                    DateTime.forDateOnly(lastYear, 1, 1).getMilliseconds(TimeZone.getTimeZone("UTC")),
                                                    DateTime.forDateOnly(lastYear, 12, 31).getEndOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")),
                                                    income,
                                                    expense,
                                                    periodType,
                                                    selectedMasterId)
                                    );
                                }
                            }
                            // The totals row always comes last. It spans the requested range and
                            // carries type 4 instead of periodType.
                            reportRows.add(
                                    new Span(startTime,endTime,totalIncome,totalExpense,4, selectedMasterId)
                            );
                            sums.clear();
                            return reportRows;
                        }
                    }
                ).toObservable().doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Without this reset, a failed load would leave loading true and block
                        // every later reload.
                        loading = false;
                    }
                });
            // The callback only refreshes the view, because the zip function already filled
            // reportRows in place.
            loader.execute(view, reportSubscription, new Action1<List<Span>>() {
                        @Override
                        public void call(List<Span> spans) {
                            view.reloadReports();
                            loading = false;
                        }
                    }
            );
        }
    }

    /**
     * Rebuilds the tabs from scratch: a selected "all masters" tab first, then one unselected tab
     * per master labelled with its customer id, in getMasters() order. selectMaster's position - 1
     * mapping relies on this order.
     */
    public void setupTabs(TabLayout tabLayout) {
        tabLayout.removeAllTabs();
        tabLayout.addTab(
                tabLayout.newTab().setText(
                        App.getAppContext().getResources().getString(R.string.string_all_masters)
                ),
                true
        );
        for (Order master : masterStore.getMasters()) {
            tabLayout.addTab(tabLayout.newTab().setText(master.getCustomerId()), false);
        }
    }

}
