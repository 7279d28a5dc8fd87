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

import app.chart.ChartEntry;
import app.chart.ChartModel;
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
import app.net.RequestExecutor;
import app.rx.Callback;
import app.rx.Combiner;
import app.rx.Mapper;
import app.time.DateTime;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.TimeFormatter;
import net.garvotro.MoneyActivity;
import net.garvotro.app.App;
import net.garvotro.units.NameValue;
import net.garvotro.units.NamedValue;
import net.garvotro.units.Tally;

/**
 * Ledger screen state for one type (1 or 2 in the branches below): payments, per-ref tallies,
 * chart and totals for the current master and date range.
 */
public class LedgerPresenter {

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


    private MoneyActivity activity;
    private List<Payment> payments = new ArrayList<>();
    private List<Slot> openSlots = new ArrayList<>();
    private Map<String, Slot> slotsById = new ConcurrentHashMap<>();
    private boolean reorderNeeded = false;
    private boolean paymentsDirty = false;

    private rx.c_2<List<Payment>> loadSubscription = null;

    /**
     * Defaults to today in the device time zone, with the start and end of the day converted to
     * milliseconds using UTC.
     */
    private long dateFrom = DateTime.now(TimeZone.getDefault()).startOfDay().toMillis( TimeZone.getTimeZone("UTC"));
    private long dateTo = DateTime.now(TimeZone.getDefault()).endOfDay().toMillis( TimeZone.getTimeZone("UTC"));
    private Double totalIncome = 0.0;
    private Double totalOutlay = 0.0;

    private Order currentMaster;

    private int type;
    private boolean showIncomeFromServices = true;

    /**
     * Set when a load starts and cleared only in the load callback. While it is true, loadPayments
     * and setDateRange do nothing.
     */
    private boolean loading = false;

    private Map<String, Tally> tallyMap = new ConcurrentHashMap<>();
    private List<Tally> tallies = new ArrayList<>();
    private ChartModel chart = new ChartModel();
    
    public LedgerPresenter(int type) {
        App.getComponent().inject(this);
        this.type = type;
        reloadSlots();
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

    public boolean isReorderNeeded() {
        return reorderNeeded;
    }

    public boolean hasPendingPayments() {
        return paymentsDirty;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isShowIncomeFromServices() {
        return showIncomeFromServices;
    }

    public boolean hasMasters() {
        return masterRepository.isLoaded();
    }


    public void addTally(String ref, Double amount, int nozzle) {
        // Zero amounts are ignored. An existing tally is removed once its amount returns to
        // exactly 0.0. For example, adding 10.0 and then -10.0 for "#42" removes that tally.
        if (amount != 0.0)
            if (tallyMap.containsKey(ref)) {
                tallyMap.get(ref).addAmount(amount);
                tallyMap.get(ref).addCount(nozzle);
                if (tallyMap.get(ref).getAmount() == 0.0)
                    tallyMap.remove(ref);
            } else {
                int limit;
                String label;
                // A '#' prefix means the rest of ref is an item id looked up in itemCache;
                // otherwise ref is a slot id. ref must be non-empty, and its id must exist in the
                // matching map, or the lookup result is null and the call fails.
                if (ref.charAt(0) == '#') {
                    limit = getItemsById().get(ref.substring(1)).getQuantity();
                    label = getItemsById().get(ref.substring(1)).getCode();
                } else {
                    limit = getSlotsById().get(ref).getSlotDate();
                    label = getSlotsById().get(ref).getSlotName();
                }
                tallyMap.put(ref, new Tally(ref, amount, nozzle, limit, label));
            }
    }

    public void reloadSlots() {
        openSlots.clear();
        slotsById.clear();
        // slotsById receives every category of this type; openSlots receives only those whose
        // isOpen() is false.
        for (Slot u : unitStore.getCategoriesByType(type)) {
            slotsById.put(u.getId(), u);
            if (!u.isOpen()) openSlots.add(u);
        }
    }

    public void refreshSlots() {
        // Adds or replaces map entries only. openSlots is untouched, and ids no longer returned
        // stay in the map.
        for (Slot u : unitStore.getCategoriesByType(type)) {
            slotsById.put(u.getId(), u);
        }
    }

    public Map<String, MeasureItem> getItemsById() {
        return itemCache.getItemsById();
    }

    public void loadPayments() {
        // Needs activity and currentMaster to be set; the one-argument constructor sets neither.
        if (!loading) {
            loading = true;
            // The view is refreshed with emptied data before the query starts.
            chart.setEntries(new ArrayList<>());
            payments.clear();
            tallyMap.clear();
            tallies.clear();
            activity.refreshView();

            if (showIncomeFromServices) {

                loadSubscription = rx.g_2.l(
                        eventDao.observeEventsEndedBetween(dateFrom, dateTo, currentMaster.getId()),
                        repository.observeMoneyByType(type, dateFrom, dateTo, currentMaster.getId()),
                        new Combiner<List<ItemRecord>, List<Payment>, List<Payment>>() {
                            @Override
                            public List<Payment> combine(List<ItemRecord> itemRecords, List<Payment> payments) {

                                for (Payment p : payments) {
                                    LedgerPresenter.this.payments.add(p);
                                    addTally(p.getRef(), p.getAmount(), 1);
                                }
                                for (ItemRecord item : itemRecords) {
                                    if (type == 1) {
                                        item.parseUnits();
                                        for (NamedValue v : item.getUnits()) {
                                            Double amount = item.computePrice(v);
                                            // Stamp is the event start plus getEnd minutes. For
                                            // example, getEnd 90 adds 90 × 60 × 1000 = 5,400,000
                                            // ms.
                                            LedgerPresenter.this.payments.add(new Payment(type, currentMaster.getId(), item.getTimestamp() + item.getEnd() * 60 * 1000, v.getName(), amount, item));
                                            // Keyed with '#' so addTally resolves the name through
                                            // itemCache. Type 2 units below use the bare name,
                                            // which resolves as a slot id.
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

                                rebuildChart();
                                sortPayments(1);

                                // Totals come from the repository queries, not from summing the
                                // payments collected above.
                                totalIncome = repository.getTotalIncome(dateFrom, dateTo, currentMaster.getId());
                                totalOutlay = repository.getTotalOutlay(dateFrom, dateTo, currentMaster.getId());

                                return LedgerPresenter.this.payments;
                            }
                        }).k();
            } else {

                loadSubscription = repository.observeMoneyByType(type, dateFrom, dateTo, currentMaster.getId()).c(new Mapper<List<Payment>, rx.g_2<List<Payment>>>() {
                    @Override
                    public rx.g_2<List<Payment>> call(List<Payment> p) {

                        for (Payment payment : p) {
                            LedgerPresenter.this.payments.add(payment);
                            addTally(payment.getRef(), payment.getAmount(), 1);
                        }
                        rebuildChart();
                        sortPayments(1);
                        // Without service income, the totals use the custom-only queries.
                        totalIncome = repository.getCustomIncome(dateFrom, dateTo, currentMaster.getId());
                        totalOutlay = repository.getCustomOutlay(dateFrom, dateTo, currentMaster.getId());
                        return rx.g_2.d(LedgerPresenter.this.payments);
                    }
                }).k();

            }
            requestExecutor.execute(activity, loadSubscription, new Callback<List<Payment>>() {
                @Override
                public void call(List<Payment> payments) {
                    activity.refreshView();
                    loading = false;
                }
            });
        }
    }

    public void setupTabs(TabLayout tabLayout) {
        tabLayout.C();
        for (Order master : masterRepository.getMasters()) {
            // Only the current master's tab is passed as checked.
            boolean isChecked = currentMaster.getId().equals(master.getId());
            tabLayout.g(tabLayout.z().u(master.getCustomerId()), isChecked);
        }
    }

    public void subtractAmount(String ref, Double amount, int nozzle) {
        // Types other than 1 and 2 change only the tally and chart, not the totals.
        if (type == 1) this.totalIncome -= amount;
        if (type == 2) this.totalOutlay -= amount;
        addTally(ref, amount * -1, nozzle);
        rebuildChart();
    }

    public void reorderSlots() {
        if (reorderNeeded) {
            for (int i = 0; i < openSlots.size(); i++) {
                Slot unit = openSlots.get(i);
                // Same rule as the slot list manager: only slots whose stored value differs from
                // their position are rewritten.
                if (unit.getSlotWidth() != i) {  //getting old o_index
                    unit.setSlotIndex(i);
                    unit.tick();
                    unitStore.save(unit);
                }
            }
        }
    }

    public void savePayment(Payment payment) {
        paymentsDirty = true;
        payment.tick();
        // A null id marks an unsaved payment. It is prepended in memory before being saved;
        // existing payments keep their place.
        if (payment.getId() == null) {  //new entry
            payments.add(0, payment);
        }
        repository.save(payment);
    }

    public void setCurrentMaster(Order currentMaster) {
        this.currentMaster = currentMaster;
    }

    public void markChanged() {
        reorderNeeded = true;
    }

    public void setDateRange(long from, long to) {
        // Ignored while a load is running, so the range and the loaded data never disagree.
        if (!isLoading()) {
            dateFrom = from;
            dateTo = to;
            activity.setDateFromText(TimeFormatter.formatCustomDate(dateFrom));
            activity.setDateToText(TimeFormatter.formatCustomDate(dateTo));
            loadPayments();
        }
    }

    /**
     * Unlike setDateRange, this only updates the field and label; it does not reload.
     */
    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
        activity.setDateFromText(TimeFormatter.formatCustomDate(dateFrom));
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
        activity.setDateToText(TimeFormatter.formatCustomDate(dateTo));
    }


    public void setShowIncomeFromServices(boolean showIncomeFromServices) {
        this.showIncomeFromServices = showIncomeFromServices;
        AppPreferences.setShowIncomeFromServices(showIncomeFromServices);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * direction 1 puts larger stamps, meaning newer payments, first; -1 reverses the order. Equal
     * stamps compare as 0.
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

    public void setPeriod(int period) {
        // Any period outside 0 to 7 leaves the range unchanged. Cases 6 and 7 cover a whole
        // calendar year, from 1 January to the end of 31 December.
        switch (period) {
            case 0:
                setDateRange(DateTime.now(TimeZone.getDefault()).startOfDay().toMillis(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).endOfDay().toMillis(TimeZone.getTimeZone("UTC")));
                break;
            case 1:
                setDateRange(DateTime.now(TimeZone.getDefault()).withDay(1).startOfDay().toMillis(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).withDay(1).endOfDay().toMillis(TimeZone.getTimeZone("UTC")));
                break;
            case 2:
                setDateRange(DateTime.now(TimeZone.getDefault()).withDay(6).startOfDay().toMillis(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).endOfDay().toMillis(TimeZone.getTimeZone("UTC")));
                break;
            case 3:
                setDateRange(DateTime.now(TimeZone.getDefault()).withDay(29).startOfDay().toMillis(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).endOfDay().toMillis(TimeZone.getTimeZone("UTC")));
                break;
            case 4:
                setDateRange(
                        DateTime.now(TimeZone.getDefault()).startOfMonth().toMillis(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).endOfMonth().toMillis(TimeZone.getTimeZone("UTC")));
                break;
            case 5:
                setDateRange(
                        DateTime.now(TimeZone.getDefault()).startOfMonth().withDay(1).startOfMonth().toMillis(TimeZone.getTimeZone("UTC")),
                        DateTime.now(TimeZone.getDefault()).startOfMonth().withDay(1).endOfMonth().toMillis(TimeZone.getTimeZone("UTC")));
                break;
            case 6:
                Integer currentYear = DateTime.now(TimeZone.getDefault()).getYear();
                setDateRange(
                        DateTime.of(currentYear, 1, 1).toMillis(TimeZone.getTimeZone("UTC")),
                        DateTime.of(currentYear, 12, 31).endOfDay().toMillis(TimeZone.getTimeZone("UTC")));
                break;
            case 7:
                Integer previousYear = DateTime.now(TimeZone.getDefault()).getYear() - 1;
                setDateRange(
                        DateTime.of(previousYear, 1, 1).toMillis(TimeZone.getTimeZone("UTC")),
                        DateTime.of(previousYear, 12, 31).endOfDay().toMillis(TimeZone.getTimeZone("UTC")));
                break;
        }
    }

    public void addSlot(Slot unit) {
        unitStore.save(unit);
        openSlots.add(0, unit);
        slotsById.put(unit.getId(), unit);
        markChanged();
    }

    public void addAmount(String ref, Double amount, int nozzle) {
        if (type == 1) this.totalIncome += amount;
        if (type == 2) this.totalOutlay += amount;
        addTally(ref, amount, nozzle);
        rebuildChart();
    }

    public void rebuildChart() {
        // Clearing empties the list handed out earlier by getTallies before it is replaced with a
        // new one.
        tallies.clear();
        tallies = new ArrayList(tallyMap.values());
        Collections.sort(tallies, new Comparator<Tally>() {
            @Override
            public int compare(Tally o1, Tally o2) {
                return o2.getAmount().compareTo(o1.getAmount());
            }
        });

        List<ChartEntry> entries = new ArrayList<>();

        for (Tally tal : tallies) {
            // Only tallies whose integer part is positive are charted. For example, 0.75 truncates
            // to 0 and is skipped, as are negative amounts.
            if (tal.getAmount().intValue() > 0)
                entries.add(new ChartEntry(tal.getAmount().intValue(), tal.getLimit()));
        }

        chart.setEntries(entries);
    }

    public void deletePayment(Payment payment) {
        paymentsDirty = true;
        payment.tick();
        // Deletion is stored as a pending-marked save rather than a removal from storage; the
        // in-memory list drops the payment afterwards.
        payment.markPending();
        repository.save(payment);
        payments.remove(payment);
    }

    public Integer pickColor() {
        Random random = new Random();
        Integer result;
        List<Integer> palette = new ArrayList<>(AppUtils.colorPalette);
        for (Slot works : openSlots)
            palette.remove(works.getSlotDate());

        // When every palette colour is already used by a slot, the colour is drawn from the full
        // palette, so it may repeat.
        if (palette.size() > 0)
            result = palette.get(random.nextInt(palette.size()));
        else
            result = AppUtils.colorPalette.get(random.nextInt(AppUtils.colorPalette.size()));

        return result;
    }


    public Order getCurrentMaster() {
        return currentMaster;
    }

    public String getDateRangeText() {
        return TimeFormatter.formatCustomDate(dateFrom) + " - " + TimeFormatter.formatCustomDate(dateTo);
    }

    public Order getMasterAt(int position) {
        return masterRepository.getMasters().get(position);
    }

    public List<Slot> getOpenSlots() {
        return openSlots;
    }

    public Map<String, Slot> getSlotsById() {
        return slotsById;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public ChartModel getChart() {
        return chart;
    }

    public List<Tally> getTallies() {
        return tallies;
    }

    public Double getIncomeTotal() {
        return AppUtils.roundTo2Decimals(totalIncome);
    }

    public Double getOutlayTotal() {
        return AppUtils.roundTo2Decimals(totalOutlay);
    }

    /**
     * Rounds the difference, not the separately rounded totals.
     */
    public Double getBalance() {
        return AppUtils.roundTo2Decimals(totalIncome - totalOutlay);
    }

    public LedgerPresenter(int type, MoneyActivity activity) {
        // Injection must precede reloadSlots and the masterRepository read. Labels show the
        // default today range until a period is chosen.
        App.getComponent().inject(this);
        this.type = type;
        this.activity = activity;
        showIncomeFromServices = AppPreferences.getShowIncomeFromServices();
        reloadSlots();
        currentMaster = masterRepository.getCurrentMaster();
        activity.setDateFromText(TimeFormatter.formatCustomDate(dateFrom));
        activity.setDateToText(TimeFormatter.formatCustomDate(dateTo));
    }
}
