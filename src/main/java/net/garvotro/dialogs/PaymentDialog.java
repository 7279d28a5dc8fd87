/*
 * Lets the user choose which cached orders to pay for, a payment type and a period, shows the
 * running total in euros, and sends the choice to a payment gateway page opened in the browser.
 * Selection is held in each Order's dirty flag. loadMasters sets the flag only on the order
 * matching the preselected id, and on every item click the adapter reports, updateSelection
 * rebuilds the selected count and the semicolon-joined id string from the flags. Each change of
 * selection or period ends in updateTotal, which recomputes the total that the pay button puts
 * into the URL.
 */
package net.garvotro.dialogs;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import adapter.PayMasterAdapter;
import listeners.ItemClickListener;
import app.model.Order;
import app.db.provider.MasterRepository;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.NotificationHelper;
import app.util.SessionManager;

import net.garvotro.R;
import net.garvotro.app.App;

public class PaymentDialog extends BaseDialog implements ItemClickListener {

    @BindView(R.id.totalPayField)
    TextView totalPayField;
    @BindView(R.id.payTypeSpinner)
    AppCompatSpinner payTypeSpinner;
    @BindView(R.id.payPeriodSpinner)
    AppCompatSpinner payPeriodSpinner;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private PayMasterAdapter masterAdapter;
    /**
     * Source of the orders listed for payment; loadMasters adds everything it returns to
     * masterList.
     */
    private MasterRepository masterStore = SessionManager.getInstance().getUserCache();
    private List<Order> masterList = new ArrayList<>();

    /**
     * payType is the type spinner's position plus one. periodMonths and monthlyPrice are set
     * together by the period spinner and start at its first entry: 1 month at 349 cents.
     */
    private Integer payType = 1;
    private Integer periodMonths = 1;
    private Integer monthlyPrice = 349;
    /**
     * The total in cents and the selection summary, all recomputed by updateSelection and
     * updateTotal. selectedIds is a semicolon-separated list of ids and is empty when nothing is
     * selected.
     */
    private Integer totalPrice = 0;

    private Integer selectedCount = 0;
    private String selectedId;
    private String selectedIds;

    private boolean closeOnPay;

    public PaymentDialog(BaseActivity activity, String selectedId, boolean closeOnPay) {
        super(activity);
        this.selectedId = selectedId;
        // Holds the preselected id only until loadMasters runs updateSelection, which rebuilds it
        // from the dirty flags.
        this.selectedIds = selectedId;
        this.closeOnPay = closeOnPay;
        initView();

        setupDialog(R.string.pay_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = AppPreferences.getUserToken();

                // the last four characters are not sent
                token = token.substring(0, token.length() - 4);

                // The network and selection checks run before any URL is built; with no orders
                // selected the user gets a snackbar and nothing is opened.
                if (!AppUtils.isNetworkAvailable()) {
                    NotificationHelper.showSnackbar(contentView, R.string.retrofit_error_no_network, Snackbar.LENGTH_SHORT);
                    return;
                }

                if (selectedCount == 0) {
                    NotificationHelper.showSnackbar(contentView, R.string.string_select_master, Snackbar.LENGTH_SHORT);
                    return;
                }

                // Parameters go under keys 0 to 5 in a fixed order: token, payment type, order
                // count, ids, months, and total in cents. For example, 2 orders for 3 months send
                // 2=2, 4=3 and 5=1794.
                String urlEnd = "/payment_gateway?"
                        + "0=" + token
                        + "&1=" + String.valueOf(payType)
                        + "&2=" + String.valueOf(selectedCount)
                        + "&3=" + selectedIds
                        + "&4=" + String.valueOf(periodMonths)
                        + "&5=" + String.valueOf(totalPrice);

                // Only when the browser launch reports success does the dialog close and, with
                // closeOnPay, the activity finish; otherwise both stay open.
                if (AppUtils.openUrlInBrowser(activity, AppUtils.getCabinetUrl()+urlEnd)) {
                    close();
                    if (closeOnPay) activity.finish();
                }
            }
        });
    }

    private void loadMasters() {
        // Marks only the order whose id equals selectedId and clears the flag on every other
        // order; with a null selectedId, no order is marked.
        masterList.addAll(masterStore.getAll());
        for (Order m : masterList) {
            if (m.getId().equals(selectedId)) {
                m.setDirty(true);
            } else {
                m.setDirty(false);
            }
        }

        masterAdapter.setMasters(masterList);
        updateSelection();
    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_master_pay, null);
        ButterKnife.bind(this, contentView);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.item_spinner_pay,
                activity.getResources().getStringArray(R.array.payTypesArray));

        adapter.setDropDownViewResource(R.layout.item_spinner_pay_drop_down);
        payTypeSpinner.setSelection(0, false);
        payTypeSpinner.setAdapter(adapter);

        adapter = new ArrayAdapter<String>(activity, R.layout.item_spinner_pay,
                activity.getResources().getStringArray(R.array.payPeriodsArray));

        adapter.setDropDownViewResource(R.layout.item_spinner_pay_drop_down);
        payPeriodSpinner.setSelection(0, false);
        payPeriodSpinner.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter receives the starting period here; later periods reach it through setPayDay.
        masterAdapter = new PayMasterAdapter(periodMonths, this);
        recyclerView.setAdapter(masterAdapter);

        // Runs after the adapter is created, because loadMasters hands the list to masterAdapter
        // and updateTotal writes to totalPayField.
        loadMasters();

        payPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Longer periods carry a lower monthly price. Position 2, for instance, gives 6
                // months at 249 cents, which is 1494 cents for one order. Positions outside 0 to 3
                // keep the previous pair.
                switch (position) {
                    case 0:
                        periodMonths = 1;
                        monthlyPrice = 349;
                        break;
                    case 1:
                        periodMonths = 3;
                        monthlyPrice = 299;
                        break;
                    case 2:
                        periodMonths = 6;
                        monthlyPrice = 249;
                        break;
                    case 3:
                        periodMonths = 12;
                        monthlyPrice = 199;
                        break;
                }
                masterAdapter.setPayDay(periodMonths);
                updateTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        payTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions are zero-based but the gateway receives a one-based type, so
                // the first entry sends 1.
                payType = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Recounts from the dirty flags instead of tracking single changes, so repeated calls give the
     * same result.
     */
    private void updateSelection() {
        selectedIds = "";
        selectedCount = 0;
        List<String> ids = new ArrayList<>();

        for (Order m : masterList) {
            if (m.isDirty()) {
                ids.add(m.getId());
                selectedCount++;
            }
        }

        if (selectedCount > 0) {
            // Joins the ids with semicolons, so ids a and b give a;b.
            selectedIds = TextUtils.join(";", ids);
        }

        updateTotal();
    }

    /**
     * Multiplies the monthly price, months and selected count to get cents, then shows that value
     * divided by 100 in euros. Two orders for 3 months at 299 give 1794 cents, passed to
     * AppUtils.formatDouble as 17.94.
     */
    private void updateTotal() {
        // prices are in cents
        totalPrice = monthlyPrice * periodMonths * selectedCount;
        String total = App.getAppContext().getResources().getString(R.string.pay_total);
        totalPayField.setText(total + ": " + AppUtils.formatDouble((double)totalPrice/100) + " EUR");
    }

    @Override
    public void onItemClick(int position) {
        updateSelection();
    }

}
