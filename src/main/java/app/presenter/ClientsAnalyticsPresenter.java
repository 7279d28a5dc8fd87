/*
 * Builds per-client statistics for an analytics screen. reload takes the current time, wraps each
 * client from settings in a ClientAnalytics, and adds positive balances to credit and negated
 * negative balances to debt. It then runs the booked-events stream through logger. Each emission
 * tallies its records into the matching units, recounts the status buckets and triggers
 * view.refresh. The filter methods then select units by activity window, visit count range or
 * status code.
 */
package app.presenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import api.RequestExecutor;
import app.data.EventDao;
import app.db.provider.ClientRepository;
import rx.functions.Action1;
import rx.functions.Func1;
import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.MeasureItem;
import app.util.SessionManager;
import net.garvotro.ClientsAnalyticsActivity;
import net.garvotro.app.App;
import net.garvotro.units.ClientAnalytics;
import net.garvotro.units.NamedValue;
import hirondelle.date4j.DateTime;
import rx.Observable;
import rx.Single;

public class ClientsAnalyticsPresenter {

    EventDao storage;
    ClientRepository settings;
    RequestExecutor logger;

    /**
     * The moment of the last reload; records ending after it count as other instead of completed,
     * and computeStats receives it.
     */
    private DateTime dateRange;
    private List<ClientAnalytics> units;
    private Map<String, ClientAnalytics> unitsById;
    /**
     * One slot per status code from 0 to bucketCount - 1; every code a unit reports must be below
     * bucketCount, or counts.set throws.
     */
    private List<Integer> counts;
    private Observable<List<ClientAnalytics>> subscription;

    private int bucketCount;
    private Double debt, credit;

    private ClientsAnalyticsActivity view;

    public ClientsAnalyticsPresenter(ClientsAnalyticsActivity clientsAnalyticsActivity) {
        units = new ArrayList<>();
        unitsById = new HashMap<>();
        counts = new ArrayList<>();
        bucketCount = 15;
        debt = 0.0;
        credit = 0.0;
        App.getComponent().inject(this);
        view = clientsAnalyticsActivity;
    }

    /**
     * Rebuilds the counts from zero. A unit reporting several codes counts once in each: codes [3,
     * 5] add 1 to slot 3 and 1 to slot 5.
     */
    public void recountBuckets() {
        counts.clear();
        for (int i = 0; i < bucketCount; i++) {
            counts.add(0);
        }

        for (ClientAnalytics u : units) {
            u.computeStats(dateRange);
            for (Integer code : u.getStatusCodes()) {
                counts.set(code, counts.get(code) + 1);
            }
        }
    }

    public List<Integer> getBuckets() {
        return counts;
    }

    /**
     * A unit is active when any of its event times falls in the inclusive window; the flag picks
     * the active or the inactive ones. For example, times {100, 500} with window 200..400 make the
     * unit inactive. A start after the end gives an empty list for either flag.
     */
    public List<ClientAnalytics> filterByActivity(boolean active, long tResetStart, long tResetEnd) {
        List<ClientAnalytics> filtered = new ArrayList<>();

        if (tResetStart <= tResetEnd) {
            for (ClientAnalytics u : units) {
                boolean activeUnit = false;
                for (Long ts : u.getEventTimes()) {
                    if (ts >= tResetStart && ts <= tResetEnd) {
                        activeUnit = true;
                        break;
                    }
                }
                if (activeUnit && active || !activeUnit && !active) {
                    filtered.add(u);
                }
            }
        }
        return filtered;
    }

    /**
     * Keeps units whose total event count lies in the inclusive range; a minimum above the maximum
     * gives an empty list.
     */
    public List<ClientAnalytics> filterByDiscount(int minVisits, int maxVisits) {
        List<ClientAnalytics> filtered = new ArrayList<>();
        if (minVisits <= maxVisits) {
            for (ClientAnalytics u : units) {
                if (u.getTotalEvents() >= minVisits && u.getTotalEvents() <= maxVisits) {
                    filtered.add(u);
                }
            }
        }
        return filtered;
    }

    public List<ClientAnalytics> filterByGroup(Integer groupId) {
        List<ClientAnalytics> filtered = new ArrayList<>();

        // Code 1 returns every unit, code 0 returns none, and any other code returns the units
        // that report it.
        if (groupId == 1) {
            filtered.addAll(units);
        } else if (groupId == 0) {
            return filtered;
        } else {
            for (ClientAnalytics u : units) {
                if (u.getStatusCodes().contains(groupId)) {
                    filtered.add(u);
                }
            }
        }
        return filtered;
    }

    public DateTime getDate() {
        return dateRange;
    }

    public int getBucketCount() {
        return bucketCount;
    }

    public Double getDebt() {
        return debt;
    }

    public Double getCredit() {
        return credit;
    }

    /**
     * Clears all units and totals first, so a reload starts from the current client list.
     */
    public void reload() {
        dateRange = DateTime.now(TimeZone.getDefault());
        units.clear();
        unitsById.clear();
        debt = credit = 0.0;
        for (int i = 0; i < settings.getClients().size(); i++) {
            ClientProfile c = settings.getClients().get(i);
            ClientAnalytics u = new ClientAnalytics(c);
            units.add(u);
            unitsById.put(c.getId(), u);
            // Balances of 50, -20 and 0 give credit 50 and debt 20; debt is kept positive.
            if (c.getBalance() > 0) {
                credit += c.getBalance();
            } else if (c.getBalance() < 0) {
                debt -= c.getBalance();
            }
        }
        // tally every booked record into its client's stats, then recount the buckets
        subscription = storage.observeBookedEvents()
                .flatMap(new Func1<List<ItemRecord>, Single<List<ClientAnalytics>>>() {
                    @Override
                    public Single<List<ClientAnalytics>> call(List<ItemRecord> records) {
                        for (ItemRecord r : records) {
                            // Records are matched to clients by title; records for clients not in
                            // the list are ignored.
                            if (unitsById.containsKey(r.getTitle())) {
                                ClientAnalytics u = unitsById.get(r.getTitle());
                                u.incrementTotal();
                                // Mode 1 counts as online on top of the total.
                                if (r.getMode() == 1) {
                                    u.incrementOnline();
                                }
                                // These records count as canceled and add no event time, amount or
                                // services.
                                if (r.isTypeTwo()) {
                                    u.incrementCanceled();
                                } else {
                                    // The event time is the start plus getCount minutes; a start T
                                    // with count 30 gives T + 1,800,000 ms.
                                    u.addEventTime(r.getTimestamp() + r.getCount() * 60 * 1000);
                                    // The end is the start plus getEnd minutes; a record ending
                                    // after the reload moment counts as other, and a record ending
                                    // before it is completed and adds its price.
                                    DateTime recordDate = DateTime.forInstant(r.getTimestamp() + r.getEnd() * 60 * 1000, TimeZone.getTimeZone("UTC"));
                                    if (recordDate.gt(dateRange)) {
                                        u.incrementOther();
                                    } else {
                                        u.incrementCompleted();
                                        u.addAmount(r.getPrice());
                                        // Services count with their quantities (catalog items
                                        // without a duration count as products); the discount is
                                        // what each service lost to the record's discount.
                                        r.parseUnits();
                                        Map<String, MeasureItem> catalog = SessionManager.getInstance().getTimeFormatter().getItemsById();
                                        for (NamedValue service : r.getUnits()) {
                                            MeasureItem item = catalog.get(service.getName());
                                            if (item != null && item.getLimit() == 0) {
                                                u.addProducts(service.getIndex());
                                            } else {
                                                u.addServices(service.getIndex());
                                            }
                                            u.addDiscount(service.getValue() - r.computePrice(service));
                                        }
                                    }
                                }
                            }
                        }
                        // Buckets are recounted once per emission, after all of its records are
                        // tallied; the same units list is then emitted.
                        recountBuckets();
                        return Single.just(units);
                    }
                }).toObservable();
        // The callback ignores its argument and only calls view.refresh, which reads the
        // presenter's state.
        logger.execute(view, subscription,
                new Action1<List<ClientAnalytics>>() {
                    @Override
                    public void call(List<ClientAnalytics> data) {
                        view.refresh();
                    }
                });
    }
}
