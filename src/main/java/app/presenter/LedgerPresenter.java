/*
 * Builds and edits a money ledger for one category type over a date range, and feeds the list,
 * totals and pie chart that MoneyActivity shows. loadData clears the shared lists and issues one
 * request. It merges stored payments with payments derived from finished events when
 * showIncomeFromServices is on, or uses stored payments alone when it is off. While merging it
 * fills per-category tallies that rebuildChart turns into a sorted list and chart slices. Later
 * edits go through savePayment, removePayment and the add/subtract amount methods, which change
 * the same lists, tallies and totals in place without a reload. Category order and colour choice
 * work on openSlots, and saveChanges writes back only the positions that moved.
 */
package app.presenter;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import api.RequestExecutor;
import hirondelle.date4j.DateTime;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

import app.data.EventDao;
import app.data.MoneyCategoryDao;
import app.data.MoneyDao;
import app.db.provider.ItemCache;
import app.db.provider.MasterRepository;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.model.Order;
import app.model.Payment;
import app.model.Slot;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TimeFormatter;
import net.garvotro.MoneyActivity;
import net.garvotro.app.App;
import net.garvotro.units.NameValue;
import net.garvotro.units.NamedValue;
import net.garvotro.units.Tally;

public class LedgerPresenter {

    /**
     * These injected fields are filled by App.getComponent().inject(this) in the constructors and
     * are null before that call.
     */
    @Inject
    MasterRepository masterRepository;

    @Inject
    EventDao eventDao;

    @Inject
    MoneyDao repository;

    @Inject
    ItemCache itemCache;

    @Inject
    MoneyCategoryDao unitStore;

    @Inject
    RequestExecutor requestExecutor;


    /**
     * Only the two-argument constructor sets this, and loadData, setDateRange and the date setters
     * call into it.
     */
    private MoneyActivity activity;
    /**
     * getPayments returns this same list, so the UI sees the clears, additions and sorts made here
     * without a copy.
     */
    private List<Payment> payments = new ArrayList<>();
    private List<Slot> openSlots = new ArrayList<>();
    /**
     * Holds every category of the type, open or not, keyed by id, so addTally can still label
     * amounts booked to closed categories.
     */
    private Map<String, Slot> slotsById = new ConcurrentHashMap<>();
    /**
     * Set by markChanged and addCategory and never cleared here; saveChanges does nothing while it
     * is false.
     */
    private boolean reorderNeeded = false;
    /**
     * Set by savePayment and removePayment, never reset in this class, and reported through
     * hasUnsynced.
     */
    private boolean paymentsDirty = false;

    private Observable<List<Payment>> loadSubscription = null;

    /**
     * Default range is today: the start and end of the day in the default zone, with their
     * wall-clock fields converted as UTC, as setPeriod also does.
     */
    private long dateFrom = DateTime.now(TimeZone.getDefault()).getStartOfDay().getMilliseconds( TimeZone.getTimeZone("UTC"));
    private long dateTo = DateTime.now(TimeZone.getDefault()).getEndOfDay().getMilliseconds( TimeZone.getTimeZone("UTC"));
    /**
     * Kept unrounded; the getters round only when reading, so repeated adjustments do not pile up
     * rounding error.
     */
    private Double totalIncome = 0.0;
    private Double totalOutlay = 0.0;

    private Order currentMaster;

    /**
     * In the totals adjustments type 1 is booked as income and type 2 as outlay; other values
     * change only the tallies.
     */
    private int type;
    private boolean showIncomeFromServices = true;

    /**
     * Set when a load starts and cleared when the load succeeds or fails. While it is true, loadData
     * and setDateRange do nothing.
     */
    private boolean loading = false;

    /**
     * tallyMap is keyed by payment ref; tallies is a sorted snapshot of its values that
     * rebuildChart rebuilds in full.
     */
    private Map<String, Tally> tallyMap = new ConcurrentHashMap<>();
    private List<Tally> tallies = new ArrayList<>();
    private PieChartData chart = new PieChartData();
    
    /**
     * Leaves activity and currentMaster unset and does not read the saved services preference, so
     * showIncomeFromServices stays true.
     */
    public LedgerPresenter(int type) {
        App.getComponent().inject(this);
        this.type = type;
        loadCategories();
    }


    public long getDateFrom() {
        return dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public int getType() {
        return type;
    }

    public boolean isDirty() {
        return reorderNeeded;
    }

    public boolean hasUnsynced() {
        return paymentsDirty;
    }

    public boolean isBusy() {
        return loading;
    }

    public boolean isFromServices() {
        return showIncomeFromServices;
    }

    public boolean isTabsDisabled() {
        return masterRepository.isSingleMaster();
    }


    /**
     * A zero amount is ignored. An existing tally accumulates amount and count and is dropped once
     * its amount is exactly 0.0, so adding 10.0 and then -10.0 removes it.
     */
    public void addTally(String ref, Double amount, int nozzle) {
        if (amount != 0.0)
            if (tallyMap.containsKey(ref)) {
                tallyMap.get(ref).addAmount(amount);
                tallyMap.get(ref).addCount(nozzle);
                if (tallyMap.get(ref).getAmount() == 0.0)
                    tallyMap.remove(ref);
            } else {
                int limit;
                String label;
                // The ref must be non-empty. A leading '#' marks an item key, so "#A12" is looked
                // up as item "A12"; any other ref is a category id in slotsById.
                if (ref.charAt(0) == '#') {
                    limit = getItemsById().get(ref.substring(1)).getQuantity();
                    label = getItemsById().get(ref.substring(1)).getCode();
                } else {
                    limit = getSlots().get(ref).getSlotDate();
                    label = getSlots().get(ref).getSlotName();
                }
                tallyMap.put(ref, new Tally(ref, amount, nozzle, limit, label));
            }
    }

    /**
     * Both collections are cleared first so a repeated call does not duplicate entries.
     */
    public void loadCategories() {
        openSlots.clear();
        slotsById.clear();
        // slotsById receives every category of this type; openSlots receives only the open ones.
        for (Slot u : unitStore.getCategoriesByType(type)) {
            slotsById.put(u.getId(), u);
            if (u.isOpen()) openSlots.add(u);
        }
    }

    /**
     * Only adds or replaces map entries; it neither clears the map nor touches openSlots, so the
     * visible category list stays as it was.
     */
    public void refreshCategories() {
        for (Slot u : unitStore.getCategoriesByType(type)) {
            slotsById.put(u.getId(), u);
        }
    }

    public Map<String, MeasureItem> getItemsById() {
        return itemCache.getItemsById();
    }

    /**
     * The loading flag drops overlapping calls. Lists and tallies are cleared and the views
     * refreshed before the request, so the screen shows an empty ledger until the result arrives.
     */
    public void loadData() {
        if (!loading) {
            loading = true;
            chart.setValues(new ArrayList<>());
            payments.clear();
            tallyMap.clear();
            tallies.clear();
            activity.refreshViews();

            // Chooses the source: stored payments merged with event-derived ones, or stored
            // payments alone.
            if (showIncomeFromServices) {

                // Zip waits for both queries, which are filtered by the same range and master, and
                // then merges them in one callback.
                loadSubscription = Single.zip(
                        eventDao.observeEventsEndedBetween(dateFrom, dateTo, currentMaster.getId()),
                        repository.observeMoneyByType(type, dateFrom, dateTo, currentMaster.getId()),
                        new Func2<List<ItemRecord>, List<Payment>, List<Payment>>() {
                            @Override
                            public List<Payment> call(List<ItemRecord> itemRecords, List<Payment> payments) {

                                // Stored payments get a tally count of one each.
                                for (Payment p : payments) {
                                    LedgerPresenter.this.payments.add(p);
                                    addTally(p.getRef(), p.getAmount(), 1);
                                }
                                for (ItemRecord item : itemRecords) {
                                    // For type 1 each parsed unit of a finished event becomes a
                                    // payment tallied under "#" plus the unit name, with the
                                    // unit's index as the count.
                                    if (type == 1) {
                                        item.parseUnits();
                                        for (NamedValue v : item.getUnits()) {
                                            Double amount = item.computePrice(v);
                                            // The stamp is the event timestamp plus its end in
                                            // minutes, so an end of 90 adds 5,400,000 ms.
                                            LedgerPresenter.this.payments.add(new Payment(type, currentMaster.getId(), item.getTimestamp() + item.getEnd() * 60 * 1000, v.getName(), amount, item));
                                            addTally("#" + v.getName(), amount, v.getIndex());
                                        }
                                    } else if (type == 2 && !item.getNote().isEmpty()) {
                                        List<NameValue> units = AppUtils.parseUnits(item.getNote());
                                        for (NameValue unit : units) {
                                            LedgerPresenter.this.payments.add(new Payment(type, currentMaster.getId(), item.getTimestamp() + item.getEnd() * 60 * 1000, unit.getName(), unit.getValue(), item));
                                            addTally(unit.getName(), unit.getValue(), 1);
                                        }
                                    }
                                }

                                // The chart is rebuilt from the finished tallies and the list
                                // sorted newest first before it is returned.
                                rebuildChart();
                                sortPayments(1);

                                // Totals come from the repository's own queries over the range,
                                // not from summing the merged list.
                                totalIncome = repository.getTotalIncome(dateFrom, dateTo, currentMaster.getId());
                                totalOutlay = repository.getTotalOutlay(dateFrom, dateTo, currentMaster.getId());

                                return LedgerPresenter.this.payments;
                            }
                        }).toObservable();
            } else {

                // The stored-only path uses the custom income and outlay totals instead.
                loadSubscription = repository.observeMoneyByType(type, dateFrom, dateTo, currentMaster.getId()).flatMap(new Func1<List<Payment>, Single<List<Payment>>>() {
                    @Override
                    public Single<List<Payment>> call(List<Payment> p) {

                        for (Payment payment : p) {
                            LedgerPresenter.this.payments.add(payment);
                            addTally(payment.getRef(), payment.getAmount(), 1);
                        }
                        rebuildChart();
                        sortPayments(1);
                        totalIncome = repository.getCustomIncome(dateFrom, dateTo, currentMaster.getId());
                        totalOutlay = repository.getCustomOutlay(dateFrom, dateTo, currentMaster.getId());
                        return Single.just(LedgerPresenter.this.payments);
                    }
                }).toObservable();

            }
            // On error the flag is cleared but the views are not refreshed, so the cleared lists
            // stay on screen; on success the views are refreshed and then the flag is cleared.
            requestExecutor.execute(activity, loadSubscription.doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loading = false;
                }
            }), new Action1<List<Payment>>() {
                @Override
                public void call(List<Payment> payments) {
                    activity.refreshViews();
                    loading = false;
                }
            });
        }
    }

    /**
     * Needs currentMaster set. It adds one tab per master labelled with its customer id and
     * selects the one whose id matches the current master.
     */
    public void setupTabs(TabLayout tabLayout) {
        tabLayout.removeAllTabs();
        for (Order master : masterRepository.getMasters()) {
            boolean isChecked = currentMaster.getId().equals(master.getId());
            tabLayout.addTab(tabLayout.newTab().setText(master.getCustomerId()), isChecked);
        }
    }

    /**
     * Mirrors addCategoryAmount with the amount negated, so a matching add and subtract leave
     * totals, tally and chart as they were.
     */
    public void subtractCategoryAmount(String ref, Double amount, int nozzle) {
        if (type == 1) this.totalIncome -= amount;
        if (type == 2) this.totalOutlay -= amount;
        addTally(ref, amount * -1, nozzle);
        rebuildChart();
    }

    /**
     * Stores each open category's list position in its slot width and persists only those whose
     * stored position differs. For example, after addCategory puts a new entry at 0, every older
     * entry shifts by one and is written again.
     */
    public void saveChanges() {
        if (reorderNeeded) {
            for (int i = 0; i < openSlots.size(); i++) {
                Slot unit = openSlots.get(i);
                if (unit.getSlotWidth() != i) {  //getting old o_index
                    unit.setSlotWidth(i);
                    unit.tick();
                    unitStore.insert(unit);
                }
            }
        }
    }

    /**
     * A payment with a null id is new and goes to the top of the list; an existing one is already
     * in the list and is only persisted.
     */
    public void savePayment(Payment payment) {
        paymentsDirty = true;
        payment.tick();
        if (payment.getId() == null) {  //new entry
            payments.add(0, payment);
        }
        repository.insert(payment);
    }

    public void setCurrentMaster(Order currentMaster) {
        this.currentMaster = currentMaster;
    }

    public void markChanged() {
        reorderNeeded = true;
    }

    /**
     * Ignored while a load runs; otherwise updates both labels and reloads.
     */
    public void setDateRange(long from, long to) {
        if (!isBusy()) {
            dateFrom = from;
            dateTo = to;
            activity.setTimeFromText(TimeFormatter.formatCustomDate(dateFrom));
            activity.setTimeToText(TimeFormatter.formatCustomDate(dateTo));
            loadData();
        }
    }

    /**
     * Unlike setDateRange, this and setDateTo only update one bound and its label and do not
     * reload.
     */
    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
        activity.setTimeFromText(TimeFormatter.formatCustomDate(dateFrom));
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
        activity.setTimeToText(TimeFormatter.formatCustomDate(dateTo));
    }


    /**
     * Also stores the choice in preferences for later presenters; the data is not reloaded here.
     */
    public void setFromServices(boolean showIncomeFromServices) {
        this.showIncomeFromServices = showIncomeFromServices;
        AppPreferences.setShowIncomeFromServices(showIncomeFromServices);
    }

    /**
     * Categories are not reloaded, so openSlots and slotsById still hold the previous type until
     * loadCategories runs.
     */
    public void setMoneyType(int type) {
        this.type = type;
    }

    /**
     * A direction of 1 puts larger stamps first, so stamps 100 and 200 sort as 200, 100; -1 gives
     * ascending order.
     */
    public void sortPayments(final int direction) {

        Collections.sort(payments, new Comparator<Payment>() {
            @Override
            public int compare(final Payment drawRect1, final Payment drawRect2) {

                return drawRect1.getStamp().equals(drawRect2.getStamp()) ? 0 :
                        drawRect1.getStamp() > drawRect2.getStamp() ? direction * -1 : direction * 1;
            }
        });

    }

    /**
     * Periods 0 to 7 are today, yesterday, the last 7 and last 30 days including today, this
     * month, last month, this year and last year; any other value does nothing.
     */
    public void setPeriod(int period) {
        switch (period) {
            case 0:
                setDateRange(DateTime.now(TimeZone.getDefault()).getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).getEndOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
                break;
            case 1:
                setDateRange(DateTime.now(TimeZone.getDefault()).minusDays(1).getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).minusDays(1).getEndOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
                break;
            case 2:
                setDateRange(DateTime.now(TimeZone.getDefault()).minusDays(6).getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).getEndOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
                break;
            case 3:
                setDateRange(DateTime.now(TimeZone.getDefault()).minusDays(29).getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).getEndOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
                break;
            case 4:
                setDateRange(
                        DateTime.now(TimeZone.getDefault()).getStartOfMonth().getMilliseconds(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).getEndOfMonth().getMilliseconds(TimeZone.getTimeZone("UTC")));
                break;
            case 5:
                // Stepping back one day from the first of this month lands in the previous month,
                // whose start and end bound the range.
                setDateRange(
                        DateTime.now(TimeZone.getDefault()).getStartOfMonth().minusDays(1).getStartOfMonth().getMilliseconds(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).getStartOfMonth().minusDays(1).getEndOfMonth().getMilliseconds(TimeZone.getTimeZone("UTC")));
                break;
            case 6:
                // A whole calendar year, from 1 January to the end of 31 December.
                Integer currentYear = DateTime.now(TimeZone.getDefault()).getYear();
                setDateRange(
                        DateTime.forDateOnly(currentYear, 1, 1).getMilliseconds(TimeZone.getTimeZone("UTC")),
                        DateTime.forDateOnly(currentYear, 12, 31).getEndOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
                break;
            case 7:
                Integer previousYear = DateTime.now(TimeZone.getDefault()).getYear() - 1;
                setDateRange(
                        DateTime.forDateOnly(previousYear, 1, 1).getMilliseconds(TimeZone.getTimeZone("UTC")),
                        DateTime.forDateOnly(previousYear, 12, 31).getEndOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
                break;
        }
    }

    /**
     * New categories go to the top of the open list and mark the order as changed, so saveChanges
     * renumbers the rest.
     */
    public void addCategory(Slot unit) {
        unitStore.insert(unit);
        openSlots.add(0, unit);
        slotsById.put(unit.getId(), unit);
        markChanged();
    }

    /**
     * Adjusts the live totals, tally and chart in place, with no reload.
     */
    public void addCategoryAmount(String ref, Double amount, int nozzle) {
        if (type == 1) this.totalIncome += amount;
        if (type == 2) this.totalOutlay += amount;
        addTally(ref, amount, nozzle);
        rebuildChart();
    }

    /**
     * Tallies are sorted by amount, largest first, so the chart slices and the list follow the
     * same order.
     */
    public void rebuildChart() {
        tallies.clear();
        tallies = new ArrayList(tallyMap.values());
        Collections.sort(tallies, new Comparator<Tally>() {
            @Override
            public int compare(Tally o1, Tally o2) {
                return o2.getAmount().compareTo(o1.getAmount());
            }
        });

        List<SliceValue> entries = new ArrayList<>();

        for (Tally tal : tallies) {
            // Slice values are truncated to int, so 0.75 becomes 0 and is skipped while 12.9 gives
            // 12; negative amounts are skipped too. The second SliceValue argument is the slice
            // colour, taken from the tally's limit.
            if (tal.getAmount().intValue() > 0)
                entries.add(new SliceValue(tal.getAmount().intValue(), tal.getLimit()));
        }

        chart.setValues(entries);
    }

    /**
     * The payment is marked pending and saved through insert rather than deleted, and it leaves
     * the in-memory list only after that.
     */
    public void removePayment(Payment payment) {
        paymentsDirty = true;
        payment.tick();
        payment.markPending();
        repository.insert(payment);
        payments.remove(payment);
    }

    /**
     * Works on a copy so AppUtils.colorPalette itself is left intact. It picks at random among
     * palette entries the open categories leave, or from the whole palette when none are left.
     */
    public Integer getNextCategoryIndex() {
        Random random = new Random();
        Integer result;
        List<Integer> palette = new ArrayList<>(AppUtils.colorPalette);
        for (Slot works : openSlots)
            palette.remove(works.getSlotDate());

        if (palette.size() > 0)
            result = palette.get(random.nextInt(palette.size()));
        else
            result = AppUtils.colorPalette.get(random.nextInt(AppUtils.colorPalette.size()));

        return result;
    }


    public Order getUser() {
        return currentMaster;
    }

    public String getDateRangeText() {
        return TimeFormatter.formatCustomDate(dateFrom) + " - " + TimeFormatter.formatCustomDate(dateTo);
    }

    public Order getMasterAt(int position) {
        return masterRepository.getMasters().get(position);
    }

    public List<Slot> getCategories() {
        return openSlots;
    }

    public Map<String, Slot> getSlots() {
        return slotsById;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public PieChartData getPieChartData() {
        return chart;
    }

    public List<Tally> getTallies() {
        return tallies;
    }

    /**
     * All three sums are rounded to two decimals only when read.
     */
    public Double getIncomeSum() {
        return AppUtils.roundTo2Decimals(totalIncome);
    }

    public Double getOutlaySum() {
        return AppUtils.roundTo2Decimals(totalOutlay);
    }

    /**
     * Profit is taken from the unrounded totals and rounded once at the end.
     */
    public Double getProfitSum() {
        return AppUtils.roundTo2Decimals(totalIncome - totalOutlay);
    }

    public LedgerPresenter(int type, MoneyActivity activity) {
        // Injection must precede loadCategories and the masterRepository read. Labels show the
        // default today range until a period is chosen.
        App.getComponent().inject(this);
        this.type = type;
        this.activity = activity;
        showIncomeFromServices = AppPreferences.getShowIncomeFromServices();
        loadCategories();
        currentMaster = masterRepository.getCurrentMaster();
        activity.setTimeFromText(TimeFormatter.formatCustomDate(dateFrom));
        activity.setTimeToText(TimeFormatter.formatCustomDate(dateTo));
    }
}
