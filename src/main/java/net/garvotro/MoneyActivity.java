/*
 * Shows a ledger of income or outlay payments, either as a list or as a pie chart with category
 * rows, along with income, outlay and profit totals, and lets the user add, copy, edit and delete
 * payments. A LedgerPresenter created in onCreate holds the data and the totals. The activity
 * passes user choices (money type, date range, period, tab, services switch) to it and then calls
 * loadData. Each edit runs the same steps in the same order: adjust the category amount, redraw
 * the chart, update the totals, save or remove the payment, then refresh both adapters. The
 * dialogOpen flag and the presenter's busy state gate most input, so only one payment edit dialog
 * opens at a time and nothing reloads during a load.
 */
package net.garvotro;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.TimeZone;

import lecho.lib.hellocharts.view.PieChartView;

import app.model.Payment;
import app.presenter.LedgerPresenter;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import adapter.CategoryStatsAdapter;
import adapter.MoneyRecordAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import listeners.ItemClickListener;
import listener.ItemLongClickListener;
import listeners.ResultCallback;
import hirondelle.date4j.DateTime;

import net.garvotro.dialogs.MoneyDialog;
import net.garvotro.dialogs.MoneyLongPressDialog;

public class MoneyActivity extends BaseActivity implements ItemClickListener, ItemLongClickListener {

    /**
     * Views from activity_money, bound by ButterKnife.bind in onCreate; they are null until then.
     */
    @BindView(R.id.chart)
    PieChartView chartView;

    @BindView(R.id.chart_layout)
    LinearLayout chartLayout;

    @BindView(R.id.recycler_view_chart)
    RecyclerView recyclerViewChart;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.sw_orders)
    SwitchCompat switchFromServices;

    @BindView(R.id.field_income_sum)
    TextView incomeSumField;

    @BindView(R.id.field_outlay_sum)
    TextView outlaySumField;

    @BindView(R.id.field_profit_sum)
    TextView profitSumField;

    @BindView(R.id.time_from)
    TextView timeFromField;

    @BindView(R.id.time_to)
    TextView timeToField;

    /**
     * Created in onCreate and passed to both adapters. Payments, category totals, dates and the
     * busy state are all read through it.
     */
    private LedgerPresenter moneyManager;
    private MoneyRecordAdapter listAdapter;
    private CategoryStatsAdapter chartAdapter;

    private AppCompatSpinner periodSpinner;

    /**
     * 1 for income, 2 for outlay. It is set from the intent and by the two sum fields, and it also
     * picks the categories menu title and the type of new payments.
     */
    private int moneyType;
    /**
     * Set while a payment edit dialog is open and cleared by that dialog's dismiss listener. It is
     * checked before opening another dialog and before switching type, tab or services filter.
     */
    private boolean dialogOpen = false;

    /**
     * Reloads categories when a local broadcast with the action registered in onCreate arrives.
     * The null check keeps it from running without a presenter.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (moneyManager != null) {
                moneyManager.refreshCategories();
            }
        }
    };

    /**
     * Set to this in onCreate. It is the context for dialogs and is read by DeleteClickListener.
     */
    MoneyActivity activity;

    /**
     * Opens the add dialog for a new or copied payment, but only when AppUtils.checkNotPaid allows
     * it and no other dialog is open. On result, the amount is added to its category with flag 1,
     * then the chart, totals, storage and both lists are updated in that order.
     */
    private void showMoneyDialog(Payment payment) {
        if (AppUtils.checkNotPaid(activity, moneyManager.getUser())) {
            if (!dialogOpen) {
                dialogOpen = true;
                MoneyDialog moneyDialog = new MoneyDialog(activity, payment, moneyManager, new ResultCallback<Payment>() {
                    @Override
                    public void onResult(Payment payment) {
                        moneyManager.addCategoryAmount(payment.getRef(), payment.getAmount(), 1);
                        chartView.setPieChartData(moneyManager.getPieChartData());
                        updateSums();
                        moneyManager.savePayment(payment);
                        chartAdapter.refresh();
                        listAdapter.refresh();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogOpen = false;
                    }
                });
                moneyDialog.showDialog();
            }
        }
    }

    /**
     * Reverses a saved payment. It subtracts the amount from its category with flag -1, the mirror
     * of the add in showMoneyDialog, then redraws, updates totals, removes the payment and
     * refreshes both lists. Reached from the long-press delete confirmation and through
     * ConfirmDeleteListener.
     */
    final void deleteMoney(Payment payment) {
        moneyManager.subtractCategoryAmount(payment.getRef(), payment.getAmount(), -1);
        chartView.setPieChartData(moneyManager.getPieChartData());
        updateSums();
        moneyManager.removePayment(payment);
        chartAdapter.refresh();
        listAdapter.refresh();
    }

    private void setSelectedBackground(TextView view, int resourceId) {
        // Older versions may reset the padding when the background changes, so it is restored
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int pt = view.getPaddingTop();
            int pl = view.getPaddingLeft();
            int pr = view.getPaddingRight();
            int pb = view.getPaddingBottom();
            view.setBackgroundResource(resourceId);
            view.setPadding(pl, pt, pr, pb);
        } else {
            view.setBackgroundResource(resourceId);
        }
    }

    public void setTimeFromText(String text) {
        timeFromField.setText(text);
    }

    public void setTimeToText(String text) {
        timeToField.setText(text);
    }

    /**
     * Changes no data; it only re-reads the totals, the chart data and both lists from the
     * presenter.
     */
    public void refreshViews() {
        updateSums();
        chartView.setPieChartData(moneyManager.getPieChartData());
        listAdapter.refresh();
        chartAdapter.refresh();
    }

    /**
     * Each total comes from the presenter and goes through AppUtils.formatMoney; profit is not
     * computed here.
     */
    public void updateSums() {
        incomeSumField.setText(AppUtils.formatMoney(moneyManager.getIncomeSum()));
        outlaySumField.setText(AppUtils.formatMoney(moneyManager.getOutlaySum()));
        profitSumField.setText(AppUtils.formatMoney(moneyManager.getProfitSum()));
    }

    @Override
    public void onItemLongClick(int position) {
        if (moneyManager.isBusy()) return;
        // The adapter position is used directly as an index into the presenter's payment list.
        final Payment payment = moneyManager.getPayments().get(position);
        // Only payments without a linked item get the copy/delete menu, so a long press on a
        // linked payment does nothing.
        if (payment.getItem()==null) {
            final MoneyLongPressDialog dialog = new MoneyLongPressDialog(activity);

            dialog.setCopyListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.close();
                    // The copy keeps count, note, category ref and amount, but takes the current
                    // time and no item. The timestamp reads the local wall-clock fields and
                    // expresses them as UTC millis, so 14:30 local is stored as 14:30 UTC, which
                    // matches how the date pickers read dates back in UTC.
                    Payment newPayment = new Payment(payment.getCount(), payment.getNoteText(), DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")), payment.getRef(), payment.getAmount(), null);
                    newPayment.setTag(payment.getTag());
                    newPayment.resetId();
                    newPayment.markNew();
                    showMoneyDialog(newPayment);
                }
            });

            dialog.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.close();
                    // As in DeleteClickListener, a count of 1 selects the income warning strings
                    // and any other count selects the outlay ones.
                    Dialogs.showConfirmDialog(activity, payment.getCount() == 1 ? R.string.income_dialog_delete_warn_title : R.string.outlay_dialog_delete_warn_title,
                            payment.getCount()==1?R.string.income_dialog_delete_warn_text:R.string.outlay_dialog_delete_warn_text, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface confirmDialog, int which) {
                                    // Removal goes through deleteMoney, so the category amounts
                                    // and totals are adjusted along with it.
                                    dialog.close();
                                    deleteMoney(payment);
                                }
                            });
                }
            });

            dialog.showDialog();
        }
    }

    @Override
    public void onItemClick(int position) {
        if (moneyManager.isBusy()) return;

        final Payment payment = moneyManager.getPayments().get(position);
        // Amount and category are captured before the dialog opens, so the result handler can
        // compare the edited payment with the original values.
        final Double amount = payment.getAmount();
        final String ref = payment.getRef();
        // Payments linked to an item are edited on the event screen. Request code 102 makes
        // onActivityResult reload the data when that screen returns RESULT_OK.
        if (payment.getItem()!=null) {
            Intent intent = new Intent(MoneyActivity.this, EventProfileActivity.class);
            intent.putExtra("eventsEntityDate", payment.getItem().getTimestamp());
            intent.putExtra("eventsEntityId", payment.getItem().getId());
            startActivityForResult(intent, 102);
        } else {
            if (!dialogOpen) {
                dialogOpen = true;
                MoneyDialog moneyDialog = new MoneyDialog(activity, payment, moneyManager, new ResultCallback<Payment>() {
                    @Override
                    public void onResult(Payment payment1) {
                        // Same category: apply the difference; otherwise move the amount to the new category
                        if (ref.equals(payment1.getRef())) {
                            // Example: if 50 is edited to 80 in the same category, 30 is added
                            // with flag 0. If it is moved to another category, 50 is subtracted
                            // from the old one with -1 and 80 is added to the new one with 1.
                            moneyManager.addCategoryAmount(payment1.getRef(), payment1.getAmount() - amount, 0);
                        } else {
                            moneyManager.subtractCategoryAmount(ref, amount, -1);
                            moneyManager.addCategoryAmount(payment1.getRef(), payment1.getAmount(), 1);
                        }
                        chartView.setPieChartData(moneyManager.getPieChartData());
                        updateSums();
                        moneyManager.savePayment(payment1);
                        chartAdapter.refresh();
                        listAdapter.refresh();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MoneyActivity.this.dialogOpen = false;
                    }
                });
                // The dialog's delete button goes through DeleteClickListener, which asks for
                // confirmation and then calls deleteMoney.
                moneyDialog.setDeleteListener(new DeleteClickListener(this, payment, moneyDialog));
                moneyDialog.showDialog();
            }
        }
    }

    @OnClick(R.id.incomeSumField)
    void clickIncomeSumField(View view) {
        // Acts only when income is not already selected and nothing is open or loading. It moves
        // the highlight, updates the type here and in the presenter, and reloads categories before
        // data. It also rebuilds the menu so the categories item gets the income title.
        if (moneyType != 1 && !dialogOpen && !moneyManager.isBusy()) {
            setSelectedBackground(incomeSumField, R.drawable.bg_money_income_layer);
            setSelectedBackground(outlaySumField, android.R.color.transparent);
            moneyType = 1;
            moneyManager.setMoneyType(1);
            moneyManager.loadCategories();
            invalidateOptionsMenu();
            moneyManager.loadData();
        }
    }

    @OnClick(R.id.outlaySumField)
    void clickOutlaySumField(View view) {
        // Mirror of clickIncomeSumField for outlay, type 2.
        if (moneyType != 2 && !dialogOpen && !moneyManager.isBusy()) {
            setSelectedBackground(outlaySumField, R.drawable.bg_money_outlay_layer);
            setSelectedBackground(incomeSumField, android.R.color.transparent);
            moneyType = 2;
            moneyManager.setMoneyType(2);
            moneyManager.loadCategories();
            invalidateOptionsMenu();
            moneyManager.loadData();
        }
    }

    @OnClick(R.id.dayOrMonthFromField)
    void clickTimeFrom(View view) {
        // The stored start date is read in UTC. The platform picker counts months from 0 while
        // date4j counts from 1, hence -1 here and +1 on the way back: March is shown as month 2,
        // and a returned 2 becomes 3.
        DateTime calendar = DateTime.forInstant(moneyManager.getDateFrom(), TimeZone.getTimeZone("UTC"));
        Dialogs.showDatePicker(activity, calendar.getYear(), calendar.getMonth()-1, calendar.getDay(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The busy check runs when a date is picked, not when the picker opens, so
                        // a pick made during loading is dropped.
                        if (!moneyManager.isBusy()) {
                        // Stored as midnight UTC of the picked day.
                        moneyManager.setDateFrom(DateTime.forDateOnly(year, month+1, dayOfMonth).getMilliseconds(TimeZone.getTimeZone("UTC")));
                        moneyManager.loadData();
                        }
                    }
                });
    }

    @OnClick(R.id.dayOrMonthToField)
    void clickTimeTo(View view) {
        // Same month conversion as clickTimeFrom; the end date is taken as the start of the picked
        // day.
        DateTime calendar = DateTime.forInstant(moneyManager.getDateTo(), TimeZone.getTimeZone("UTC"));
        Dialogs.showDatePicker(activity, calendar.getYear(), calendar.getMonth()-1, calendar.getDay(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (!moneyManager.isBusy()) {
                        moneyManager.setDateTo(DateTime.forDateOnly(year, month+1, dayOfMonth).getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC")));
                        moneyManager.loadData();
                        }
                    }
                });
    }

    @OnClick(R.id.fab)
    void fabClick() {
        // Creates a payment of the current type, stamped with the local wall-clock time as UTC
        // millis and with the presenter's user id. showMoneyDialog still applies the paid and
        // open-dialog checks.
        Payment newPayment = new Payment(moneyType, DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")), moneyManager.getUser().getId());
        showMoneyDialog(newPayment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 comes back from MoneyCategoriesActivity, which sets RESULT_OK only when its
        // categories changed; 102 comes from EventProfileActivity.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            moneyManager.loadCategories();
        }
        if (requestCode == 102 && resultCode == RESULT_OK) {
            if (!moneyManager.isBusy()) {
                moneyManager.loadData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        // Must run before any bound view is used below.
        ButterKnife.bind(this);

        setupToolbar(toolbar);

        // Defaults to income (1) when the extra is missing; any value other than 1 highlights the
        // outlay field.
        moneyType = getIntent().getIntExtra("moneyType", 1);

        if (moneyType == 1) {
            setSelectedBackground(incomeSumField, R.drawable.bg_money_income_layer);
        } else {
            setSelectedBackground(outlaySumField, R.drawable.bg_money_outlay_layer);
        }

        periodSpinner = (AppCompatSpinner) toolbar.findViewById(R.id.spinnerToolBar);

        // The activity reference and the presenter are set up before the adapters, which are built
        // on the presenter.
        activity = this;
        moneyManager = new LedgerPresenter(moneyType, this);
        listAdapter = new MoneyRecordAdapter(moneyManager, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(listAdapter);

        chartAdapter = new CategoryStatsAdapter(moneyManager);

        recyclerViewChart.setLayoutManager(new LinearLayoutManager(this));

        recyclerViewChart.setAdapter(chartAdapter);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.array_spinner_periods, R.layout.item_spinner_period);
        adapter.setDropDownViewResource(R.layout.item_spinner_toolbar_drop_dowm);

        periodSpinner.setAdapter(adapter);
        // The listener is attached before setSelection, so restoring the saved position also
        // passes it to the presenter and writes it back to preferences.
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                moneyManager.setPeriod(position);
                AppPreferences.setMoneySpinnerPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            periodSpinner.setSelection(AppPreferences.getMoneySpinnerPosition());
        } catch (Exception ex) {
            // Falls back to the first period if restoring the stored position throws.
            periodSpinner.setSelection(0);
        }

        // The initial state is set before the listener is attached, so it does not trigger a load.
        switchFromServices.setChecked(moneyManager.isFromServices());

        switchFromServices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Revert the toggle while a dialog is open or data is loading
                if (dialogOpen || moneyManager.isBusy()) {
                    switchFromServices.setChecked(!isChecked);
                } else {
                    moneyManager.setFromServices(isChecked);
                    moneyManager.loadData();
                }
            }
        });

        chartView.setChartRotationEnabled(false);

        // When tabs are enabled, the presenter fills them. Each selection switches the current
        // master to the one at that tab position and reloads, unless a dialog is open or a load is
        // running.
        if (!moneyManager.isTabsDisabled()) {
            moneyManager.setupTabs(tabLayout);
            // Posted so it runs after the tab layout is laid out. A missing tab makes getTabAt
            // return null, and the resulting exception is ignored.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).select();
                    } catch (Exception ex) {
                    }
                }
            });
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (!dialogOpen && !moneyManager.isBusy()) {
                        moneyManager.setCurrentMaster(moneyManager.getMasterAt(tab.getPosition()));
                        moneyManager.loadData();
                    }
                }
            });
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // An intent flag can open the add dialog straight away, once all views and the presenter
        // are ready.
        if (getIntent().getBooleanExtra("moneyShowAdd", false)) {
            fabClick();
        }

        // Registered last and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("net.garvotro.updateUi.MoneyCategories"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.money_menu, menu);

        // Only the item that switches to the other view is shown: when the list is visible the
        // list item is hidden, otherwise the chart item is hidden.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            menu.findItem(R.id.top_menu_list).setVisible(false);
        } else {
            menu.findItem(R.id.top_menu_chart).setVisible(false);
        }

        if (moneyType == 1) {
            menu.findItem(R.id.top_menu_money_categories).setTitle(R.string.income_categories_title);
        } else {
            menu.findItem(R.id.top_menu_money_categories).setTitle(R.string.outlay_categories_title);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsaved changes are written here. A later sync is requested when the presenter still
        // reports unsynced or dirty data.
        if (moneyManager.isDirty()) {
            moneyManager.saveChanges();
        }
        if (moneyManager.hasUnsynced() || moneyManager.isDirty()) {
            AppPreferences.setNeedSyncData(true);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent intent;

        switch (item.getItemId()) {
            case R.id.top_menu_chart:
                // invalidateOptionsMenu makes onCreateOptionsMenu swap the visible toggle item.
                chartLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                invalidateOptionsMenu();
                break;
            case R.id.top_menu_list:
                chartLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
                break;
            case R.id.top_menu_money_categories:
                // Opened for result 101 with the current type, so categories reload on return.
                intent = new Intent(this, MoneyCategoriesActivity.class);
                intent.putExtra("moneyType", moneyType);
                startActivityForResult(intent, 101);
                break;

        }
        return true;
    }

}
