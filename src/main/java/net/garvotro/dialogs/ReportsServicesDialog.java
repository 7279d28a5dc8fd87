/*
 * Breaks one report span's income (mode 1) or outlay (mode 2) into per-service totals, shown as a
 * list sorted by amount and as a pie chart. The constructor clears the presenter's shared units
 * list, then initViews fills the header, attaches the adapter and starts loadServices. Inside the
 * zip function, loadServices rebuilds servicesByKey through addEntry and calls updatePieChart,
 * which publishes the sorted tallies back to the presenter. The loader callback then refreshes the
 * list and chart and, in mode 1, shows the event count, average check and hourly income. Tapping a
 * list row opens ReportsListDialog for that service's entries.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import adapter.PeriodStatsAdapter;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import androidx.core.content.ContextCompat;
import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func2;
import listeners.ItemClickListener;
import app.model.ItemRecord;
import app.model.Order;
import app.model.Payment;
import net.garvotro.R;
import net.garvotro.units.NameValue;
import net.garvotro.units.NamedValue;
import net.garvotro.units.Span;
import net.garvotro.units.Tally;
import app.presenter.ReportsPresenter;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.ReportLabels;
import app.util.SessionManager;
import app.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lecho.lib.hellocharts.view.PieChartView;

public class ReportsServicesDialog extends BaseDialog implements ItemClickListener {

    @BindView(R.id.progressView)
    FrameLayout progressView;
    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.moneyTypeField)
    TextView moneyTypeField;
    @BindView(R.id.moneySumField)
    TextView moneySumField;
    @BindView(R.id.masterField)
    TextView masterField;
    @BindView(R.id.chartView)
    PieChartView chartView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.incomeDetailsLayout)
    LinearLayout incomeDetailsLayout;
    @BindView(R.id.countEventsField)
    TextView countEventsField;
    @BindView(R.id.averageCheckField)
    TextView averageCheckField;

    @BindView(R.id.workTimeLayout)
    LinearLayout workTimeLayout;
    @BindView(R.id.workTimeField)
    TextView workTimeField;

    private Span item;
    private ReportsPresenter dataProvider;
    // 1 - income, 2 - outlay
    private int mode;
    private PeriodStatsAdapter adapter;
    /**
     * Tallies keyed by '#' plus the unit name for record units, or by the raw ref or note name
     * otherwise; the map is rebuilt on each load.
     */
    private Map<String, Tally> servicesByKey = new ConcurrentHashMap<>();
    private PieChartData pieData = new PieChartData();
    /**
     * Mode 1 statistics: the number of records, income summed from record units only (payments are
     * excluded), and record spans in minutes.
     */
    private int eventCount = 0;
    private double totalIncome = 0d;
    private int totalWorkMinutes = 0;

    public ReportsServicesDialog(BaseActivity context, Span item, int mode, ReportsPresenter dataProvider) {
        super(context);
        this.item = item;
        this.mode = mode;
        this.dataProvider = dataProvider;
        // The units list lives on the presenter and is read by position in onItemClick; clearing
        // it keeps entries from an earlier dialog out until updatePieChart replaces the list.
        dataProvider.getUnits().clear();
        initViews();
    }

    private void loadServices() {
        List<String> ownerKeys;
        if (item.getLabel().isEmpty())
            ownerKeys = dataProvider.getMasterIds();
        else {
            ownerKeys = new ArrayList<>();
            ownerKeys.add(item.getLabel());
        }
        // An empty label queries every master id, which is the case for the summary row passed
        // from ReportsMastersDialog.
        Observable<Integer> data = Single.zip(dataProvider.getTransactionRepository().observeEventsForMasters(item.getStart(),
                item.getEnd(), ownerKeys, dataProvider.getFilterMode()), dataProvider.getReportRepository().observeMoneyForMasters(item.getStart(),
                item.getEnd(), ownerKeys, dataProvider.getFilterMode()), new Func2<List<ItemRecord>, List<Payment>, Integer>() {
            @Override
            public Integer call(List<ItemRecord> recordsList, List<Payment> paymentsList) {
                // All totals are reset so that each run starts from zero.
                servicesByKey.clear();
                eventCount = 0;
                totalIncome = 0;
                totalWorkMinutes = 0;
                for (Payment item : paymentsList) {
                    // Each payment of the selected kind counts once, under its ref.
                    if (item.getCount() == mode)
                        addEntry(item.getRef(), item.getAmount(), 1);
                }
                Double itemPrice;
                for (ItemRecord record : recordsList) {
                    if (mode == 1) {
                        record.parseUnits();
                        for (NamedValue slot : record.getUnits()) {
                            itemPrice = record.computePrice(slot);
                            // Unit prices go under '#'-prefixed keys and add slot.getIndex() to
                            // the count, rather than 1.
                            addEntry("#" + slot.getName(), itemPrice, slot.getIndex());
                            totalIncome += itemPrice;
                        }
                        // Counted once per record, even when the record has no units.
                        eventCount++;
                        totalWorkMinutes += record.span();
                    } else if (mode == 2 && !record.getNote().isEmpty()) {
                        for (NameValue note : AppUtils.parseUnits(record.getNote())) {
                            addEntry(note.getName(), note.getValue(), 1);
                        }
                    }
                }
                // Runs before the loader callback, so pieData and the units list are ready when
                // the views refresh.
                updatePieChart();
                return 0;
            }
        }).toObservable();

        dataProvider.getLoader().executeWithProgress(data, progressView, new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                progressView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                chartView.setPieChartData(pieData);
                if (mode == 1) {
                    incomeDetailsLayout.setVisibility(View.VISIBLE);
                    countEventsField.setText(String.valueOf(eventCount));
                    // Average check is totalIncome / eventCount, rounded to 2 decimals; for
                    // example, 4500 over 3 events gives 1500, and no events gives 0.
                    averageCheckField.setText(AppUtils.formatDouble(AppUtils.roundTo2Decimals(eventCount > 0 ? totalIncome / eventCount : 0)) + " " +
                            SessionManager.getInstance().getUnitSettings().getCurrency());
                    workTimeLayout.setVisibility(View.VISIBLE);
                    // Minutes are converted to hours: 150 minutes is 2.5 h, so an income of 4500
                    // gives 1800 per hour; zero work time shows 0.
                    double workTime = totalWorkMinutes / 60d;
                    double incomePerHour = workTime > 0 ? totalIncome / workTime : 0;
                    workTimeField.setText(TimeFormatter.formatDuration(totalWorkMinutes) + " "
                            + "(" + AppUtils.formatNumber(incomePerHour) + " " + SessionManager.getInstance().getUnitSettings().getCurrency()
                            + " " + activity.getResources().getString(R.string.string_for_value) + " 1 " +
                            activity.getResources().getString(R.string.string_short_hour) + ")");
                }
            }
        });
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_reports_services, null);
        ButterKnife.bind(this, contentView);
        chartView.setChartRotationEnabled(false);
        positiveClickListener = v -> {
            if (progressView.getVisibility() == View.GONE)
                close();
        };
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).setView(contentView)
                .setPositiveButton(R.string.string_close, (dialog, which) -> {
                })
                .setCancelable(false)
                .create();

        titleField.setText(ReportLabels.getRowLabel(item, 2));
        // The master line is shown only when the span names an owner that the master store knows.
        if (!item.getLabel().isEmpty()) {
            Order model = dataProvider.getMasterStore().getMastersById().get(item.getLabel());
            if (model != null) {
                masterField.setVisibility(View.VISIBLE);
                masterField.setText(model.getCustomerId());
            }
        }
        // The header total comes from the span: getMin() for income and getMax() for outlay, each
        // shown in its own colour.
        if (mode == 1) {
            moneyTypeField.setText(activity.getResources().getString(R.string.income_title));
            moneySumField.setTextColor(ContextCompat.getColor(activity, R.color.colorIncome));
            moneySumField.setText(AppUtils.formatDouble(item.getMin()) + " " + SessionManager.getInstance().getUnitSettings().getCurrency());
        } else if (mode == 2) {
            moneyTypeField.setText(activity.getString(R.string.outlay_title));
            moneySumField.setTextColor(ContextCompat.getColor(activity, R.color.colorOutlay));
            moneySumField.setText(AppUtils.formatDouble(item.getMax()) + " " + SessionManager.getInstance().getUnitSettings().getCurrency());
        }
        adapter = new PeriodStatsAdapter(dataProvider, mode, item, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        loadServices();
    }

    public void addEntry(String key, Double sum, int count) {
        // Non-positive sums are dropped, so a zero-priced unit creates no tally.
        if (sum > 0d) {
            // A known key accumulates amount and count; a new key looks up its sort index and
            // title once, when the tally is created.
            if (servicesByKey.containsKey(key)) {
                servicesByKey.get(key).addAmount(sum);
                servicesByKey.get(key).addCount(count);
            } else {
                int index;
                String title;
                // keys starting with '#' come from the record units, the rest from the note entries
                if (key.charAt(0) == '#') {
                    // The stats map is keyed by the unit name without its leading '#'.
                    index = dataProvider.getStatsMap().get(key.substring(1)).getQuantity();
                    title = dataProvider.getStatsMap().get(key.substring(1)).getCode();
                } else {
                    index = dataProvider.getUnitsById().get(key).getSlotDate();
                    title = dataProvider.getUnitsById().get(key).getSlotName();
                }
                servicesByKey.put(key, new Tally(key, sum, count, index, title));
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the presenter's units list as sorted by updatePieChart. The tapped
        // tally's title becomes the key that ReportsListDialog matches against payment refs,
        // '#'-prefixed unit names and note names.
        new ReportsListDialog(activity, item, mode, dataProvider.getUnits().get(position).getTitle(), dataProvider).showDialog();
    }

    public void updatePieChart() {
        // A fresh list copied from the map values replaces the presenter's units, and is then
        // sorted in place with the largest amount first.
        dataProvider.setUnits(new ArrayList<>(servicesByKey.values()));
        Collections.sort(dataProvider.getUnits(), new Comparator<Tally>() {
            @Override
            public int compare(Tally p1, Tally p2) {
                return p2.getAmount().compareTo(p1.getAmount());
            }
        });
        List<SliceValue> pieValues = new ArrayList<>();
        for (Tally item : dataProvider.getUnits()) {
            // Slices use the amount truncated to an int, so amounts below 1 get no slice;
            // getLimit() is passed as the slice colour.
            if (item.getAmount().intValue() > 0)
                pieValues.add(new SliceValue(item.getAmount().intValue(), item.getLimit()));
        }
        pieData.setValues(pieValues);
    }
}
