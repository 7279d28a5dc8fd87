/*
 * Shows, newest first, the individual payments and record-derived entries behind one report line
 * for a given span, mode and key. The constructor stores its arguments and calls initViews, which
 * inflates and binds the layout, builds the dialog and then starts loadReports, so every field
 * must be set before that call. loadReports zips the event and money queries for the span's owners
 * and refills reportRows inside the zip function. The loader callback then hides the progress view
 * and hands that list to the adapter.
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

import adapter.MoneyListAdapter;
import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func2;
import app.model.ItemRecord;
import app.model.Payment;
import net.garvotro.R;
import net.garvotro.units.NameValue;
import net.garvotro.units.NamedValue;
import net.garvotro.units.Span;
import app.presenter.ReportsPresenter;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.ReportLabels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ReportsListDialog extends BaseDialog {

    @BindView(R.id.progressView)
    FrameLayout progressView;
    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MoneyListAdapter reportAdapter;
    private Span item;
    private ReportsPresenter dataProvider;
    private List<Payment> reportRows = new ArrayList<>();
    private int mode;
    private String key;

    public ReportsListDialog(BaseActivity context, Span item, int mode, String key, ReportsPresenter dataProvider) {
        super(context);
        this.item = item;
        this.mode = mode;
        this.dataProvider = dataProvider;
        this.key = key;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_reports_list, null);
        ButterKnife.bind(this, contentView);
        // Closing is refused while progressView is visible; the load callback sets it to GONE, so
        // this listener closes only after the list has arrived.
        positiveClickListener = v -> {
            if (progressView.getVisibility() == View.GONE)
                close();
        };
        // Not cancelable, so back press and outside taps do not dismiss it; the button's own
        // handler is empty.
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).setView(contentView)
                .setPositiveButton(R.string.string_close, (dialog, which) -> {
                })
                .setCancelable(false)
                .create();

        titleField.setText(ReportLabels.getRowLabel(item, 2));

        reportAdapter = new MoneyListAdapter(dataProvider);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(reportAdapter);
        loadReports();
    }

    private void loadReports() {
        List<String> ownerKeys;
        // An empty span label means all owners, so every id from getMasterIds() is queried;
        // otherwise only the labelled owner is queried.
        if (item.getLabel().isEmpty())
            ownerKeys = dataProvider.getMasterIds();
        else {
            ownerKeys = new ArrayList<>();
            ownerKeys.add(item.getLabel());
        }
        // Single.zip waits for both queries over the same start, end, owners and filter mode; the
        // Integer result is only a completion signal, and the real output is reportRows.
        Observable<Integer> data = Single.zip(dataProvider.getTransactionRepository().observeEventsForMasters(item.getStart(),
                item.getEnd(), ownerKeys, dataProvider.getFilterMode()), dataProvider.getReportRepository().observeMoneyForMasters(item.getStart(),
                item.getEnd(), ownerKeys, dataProvider.getFilterMode()), new Func2<List<ItemRecord>, List<Payment>, Integer>() {
            @Override
            public Integer call(List<ItemRecord> recordsList, List<Payment> paymentsList) {
                // Cleared first so the list holds only this run's rows.
                reportRows.clear();
                for (Payment model : paymentsList) {
                    // Keeps stored payments of the same kind (getCount() equal to mode) whose ref
                    // equals the key.
                    if (model.getCount() == mode && model.getRef().equals(key))
                        reportRows.add(model);
                }
                Double slotPrice;
                for (ItemRecord record : recordsList) {
                    // Mode 1 turns each record unit whose '#'-prefixed name equals the key into a
                    // row priced by computePrice; mode 2 takes note entries whose name equals the
                    // key and skips records with an empty note.
                    if (mode == 1) {
                        record.parseUnits();
                        for (NamedValue slot : record.getUnits()) {
                            if (("#" + slot.getName()).equals(key)) {
                                slotPrice = record.computePrice(slot);
                                // The stamp is the record timestamp plus getEnd() scaled by
                                // 60*1000, so a getEnd() of 90 adds 5,400,000.
                                reportRows.add(new Payment(mode, record.getOwnerId(), record.getTimestamp() + (record.getEnd() * 60 * 1000), slot.getName(), slotPrice, record));
                            }
                        }
                    } else if (mode == 2 && !record.getNote().isEmpty()) {
                        for (NameValue note : AppUtils.parseUnits(record.getNote())) {
                            if (note.getName().equals(key))
                                reportRows.add(new Payment(mode, record.getOwnerId(), record.getTimestamp() + (record.getEnd() * 60 * 1000), note.getName(), note.getValue(), record));
                        }
                    }
                }
                // newest first
                Collections.sort(reportRows, new Comparator<Payment>() {
                    @Override
                    public int compare(Payment p1, Payment p2) {
                        // Sorts descending by stamp: stamps 100 and 300 end up as 300, 100. Equal
                        // stamps compare as 0 and keep their order, because Collections.sort is
                        // stable.
                        if (!p1.getStamp().equals(p2.getStamp()))
                            return p1.getStamp() > p2.getStamp() ? -1 : 1;
                        else
                            return 0;
                    }
                });
                return 0;
            }
        }).toObservable();

        dataProvider.getLoader().executeWithProgress(data, progressView, new Action1<Integer>() {
            @Override
            public void call(Integer result) {
                progressView.setVisibility(View.GONE);
                // The adapter receives the same reportRows list that the zip function filled.
                reportAdapter.setItems(reportRows);
            }
        });

    }
}
