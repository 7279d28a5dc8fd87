/*
 * Breaks one report span down into a row per owner with income and outlay totals, plus a trailing
 * summary row. initViews binds the layout, builds the dialog and hands the shared items list to
 * the adapter before loadMasters runs, so the adapter sees rows that are added to that list later.
 * loadMasters zips the event and money queries, sums each owner's amounts and rebuilds items; the
 * loader callback then refreshes the adapter. Tapping an income or outlay cell opens
 * ReportsServicesDialog for that row in mode 1 or 2.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import adapter.ReportAdapter;
import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func2;
import app.listener.ReportListener;
import app.model.ItemRecord;
import app.model.Order;
import app.model.Payment;
import net.garvotro.R;
import net.garvotro.units.Accumulator;
import net.garvotro.units.Span;
import app.presenter.ReportsPresenter;
import app.ui.BaseActivity;
import app.util.ReportLabels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportsMastersDialog extends BaseDialog implements ReportListener {

    @BindView(R.id.progressView)
    FrameLayout progressView;
    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private Span master;
    private ReportAdapter adapter;
    private ReportsPresenter dataProvider;
    private List<Span> items = new ArrayList<>();

    public ReportsMastersDialog(BaseActivity context, Span master, ReportsPresenter dataProvider) {
        super(context);
        this.master = master;
        this.dataProvider = dataProvider;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_reports_masters, null);
        ButterKnife.bind(this, contentView);
        positiveClickListener = v -> {
            if (progressView.getVisibility() == View.GONE)
                close();
        };
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).setView(contentView)
                .setPositiveButton(R.string.string_close, (dialog, which) -> {
                })
                .setCancelable(false)
                .create();

        titleField.setText(ReportLabels.getRowLabel(master, 2));

        adapter = new ReportAdapter(items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        loadMasters();
    }

    private void loadMasters() {
        List<String> ownerKeys;
        // An empty label means every master id is queried; otherwise only the owner named by the
        // label is queried.
        if (master.getLabel().isEmpty()) {
            ownerKeys = dataProvider.getMasterIds();
        } else {
            ownerKeys = new ArrayList<>();
            ownerKeys.add(master.getLabel());
        }

        Observable<List<Span>> data = Single.zip(dataProvider.getTransactionRepository().observeEventsForMasters(master.getStart(),
                master.getEnd(), ownerKeys, dataProvider.getFilterMode()), dataProvider.getReportRepository().observeMoneyForMasters(master.getStart(),
                master.getEnd(), ownerKeys, dataProvider.getFilterMode()), new Func2<List<ItemRecord>, List<Payment>, List<Span>>() {
            @Override
            public List<Span> call(List<ItemRecord> recordsList, List<Payment> paymentsList) {
                // Per-key totals: payments are keyed by getNoteText() and records by getOwnerId(),
                // and both kinds of key are later matched against master ids.
                HashMap<String, Accumulator> data = new HashMap<>();
                items.clear();
                for (Payment item : paymentsList) {
                    if (!data.containsKey(item.getNoteText()))
                        data.put(item.getNoteText(), new Accumulator());
                    // A getCount() of 1 counts as income; any other value counts as outlay.
                    if (item.getCount() == 1)
                        data.get(item.getNoteText()).addIncome(item.getAmount());
                    else
                        data.get(item.getNoteText()).addExpense(item.getAmount());
                }
                for (ItemRecord item : recordsList) {
                    if (!data.containsKey(item.getOwnerId()))
                        data.put(item.getOwnerId(), new Accumulator());
                    // Each record adds its price to income and its rate to outlay. For example,
                    // payments of 100 income and 30 outlay plus a record priced 50 at rate 20 give
                    // income 150 and outlay 50.
                    data.get(item.getOwnerId()).addIncome(item.getPrice());
                    data.get(item.getOwnerId()).addExpense(item.getRate());
                }
                Double totalIncome = 0d;
                Double totalOutlay = 0d;
                // Rows follow the master store's order, and only masters with collected totals get
                // a row; keys that match no master are left out of both the rows and the totals.
                for (Order record : dataProvider.getMasterStore().getMasters()) {
                    if (data.containsKey(record.getId())) {
                        Accumulator model = data.get(record.getId());
                        // The row keeps the parent span's start and end, with type 5 and the
                        // master id as its label, so a follow-up dialog queries only that owner.
                        items.add(new Span(master.getStart(), master.getEnd(), model.getIncome(), model.getExpense(), 5, record.getId()));
                        totalIncome = totalIncome + model.getIncome();
                        totalOutlay = totalOutlay + model.getExpense();
                    }
                }
                // summary row
                items.add(new Span(master.getStart(), master.getEnd(), totalIncome, totalOutlay, 4, ""));
                // Only the local totals map is cleared; items is returned intact for the adapter.
                data.clear();
                return items;
            }
        }).toObservable();

        dataProvider.getLoader().executeWithProgress(data, progressView, new Action1<List<Span>>() {
            @Override
            public void call(List<Span> result) {
                progressView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onPeriodClick(int position) {

    }

    @Override
    public void onIncomeClick(int position) {
        Span item = items.get(position);
        // Income is read back with getMin(), the same value ReportsServicesDialog shows in mode 1;
        // a row with zero income opens nothing.
        if (item.getMin() > 0d)
            new ReportsServicesDialog(activity, item, 1, dataProvider).showDialog();
    }

    @Override
    public void onOutlayClick(int position) {
        Span item = items.get(position);
        // Outlay is read back with getMax() and opens the services dialog in mode 2; a row with
        // zero outlay opens nothing.
        if (item.getMax() > 0d)
            new ReportsServicesDialog(activity, item, 2, dataProvider).showDialog();
    }
}
