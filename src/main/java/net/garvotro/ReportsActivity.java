/*
 * Shows report rows for a chosen date range and lets the user change the period unit, the range
 * and the master, while ReportsPresenter holds that state. Each filter control ends in a presenter
 * call: setPeriod from the unit popup, setFilterMode from the toolbar spinner, selectMaster from
 * the tabs, and setDateRange from the pickers, month and year lists and menu shortcuts. Period
 * types 1, 2 and 3 are day, month and year, as the unit popup sets them, and decide which picker
 * the date fields open and which menu shortcuts appear. A local broadcast receiver, registered in
 * onCreate and removed in onDestroy, re-indexes the presenter's units.
 */
package net.garvotro;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.TimeZone;

import adapter.ReportAdapter;
import app.presenter.ReportsPresenter;
import listeners.ItemClickListener;
import app.listener.ReportListener;
import app.ui.BaseActivity;
import app.util.Dialogs;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import hirondelle.date4j.DateTime;

import net.garvotro.dialogs.ReportsMastersDialog;
import net.garvotro.dialogs.ReportsServicesDialog;
import net.garvotro.dialogs.SingleChoiceDialog;
import net.garvotro.units.CheckableCounted;
import net.garvotro.units.Span;

public class ReportsActivity extends BaseActivity implements
        ReportListener {

    private ReportsPresenter reportsPresenter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.reportsRecyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.filterUnitsField)
    TextView unitTypeField;
    @BindView(R.id.filterUnitPeriodLayout)
    LinearLayout unitTypeLayout;
    @BindView(R.id.filterDayOrMonthFrom)
    TextView dayOrMonthFromField;
    @BindView(R.id.filterDayOrMonthTo)
    TextView dayOrMonthToField;
    @BindView(R.id.filterYearFrom)
    TextView yearFromField;
    @BindView(R.id.filterYearTo)
    TextView yearToField;
    /**
     * Held for anonymous listeners that need the activity as a Context.
     */
    private ReportsActivity activity;
    /**
     * Found inside the toolbar in onCreate rather than bound, so it is null before that.
     */
    private AppCompatSpinner periodSpinner;
    private ReportAdapter reportAdapter;
    /**
     * Re-indexes the presenter's money categories on the money-categories broadcast. It does nothing
     * while no presenter exists.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (reportsPresenter != null) {
                reportsPresenter.indexUnits();
            }
        }
    };

    /**
     * Нажата строка сотрудника
     *
     * @param position позиция в списке сотрудников
     */
    @Override
    public void onPeriodClick(int position) {
        // The click is ignored otherwise. The adapter position is used directly as an index into
        // getReportRows(), so the rows the adapter shows must keep the presenter's order.
        if (!reportsPresenter.hasMasters() && reportsPresenter.getSelectedMasterId().isEmpty()) {
            new ReportsMastersDialog(activity, reportsPresenter.getReportRows().get(position), reportsPresenter).showDialog();
        }
    }

    /**
     * Нажата дата "С" для выборки отчета
     *
     * @param view View
     */
    @OnClick(R.id.filterDayOrMonthFrom)
    void dayOrMonthFromFieldClick(View view) {
        if (reportsPresenter.getPeriodType() == 1) {
            // DatePicker months are 0-based and DateTime months are 1-based, so March is 2 in
            // the picker and 3 here.
            Dialogs.showDatePicker(activity, reportsPresenter.getStartDate().getYear(), reportsPresenter.getStartDate().getMonth() - 1,
                    reportsPresenter.getStartDate().getDay(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Only the start moves; the picked day has no time part, and the end
                            // date is passed back unchanged.
                            reportsPresenter.setDateRange(DateTime.forDateOnly(year, monthOfYear + 1, dayOfMonth), reportsPresenter.getEndDate());
                        }
                    });
        } else if (reportsPresenter.getPeriodType() == 2) {
            // Months 1 to 12 are offered with labels from getMonthNames()[1..12], so index 0 of
            // that array is never read here; each item carries its month number as count and is
            // checked when it equals the current start month.
            final ArrayList<CheckableCounted> items = new ArrayList<>();
            for (int i = 1; i < 13; i++) {
                items.add(new CheckableCounted(reportsPresenter.getMonthNames()[i], i, reportsPresenter.getStartDate().getMonth() == i));
            }
            new SingleChoiceDialog(activity, R.string.string_month, items, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Example: position 4 holds count 5, so the start becomes day 1 of month 5 in
                    // the start's year.
                    reportsPresenter.setDateRange(DateTime.forDateOnly(reportsPresenter.getStartDate().getYear(), items.get(position).getCount(), 1), reportsPresenter.getEndDate());
                }
            }).showDialog();
        }
    }

    /**
     * Нажата дата "ПО" для выборки отчета
     *
     * @param view View
     */
    @OnClick(R.id.filterDayOrMonthTo)
    void dayOrMonthToFieldClick(View view) {
        // In year mode (type 3) neither branch runs and the click does nothing; the year fields
        // handle that mode.
        if (reportsPresenter.getPeriodType() == 1) {
            Dialogs.showDatePicker(activity, reportsPresenter.getEndDate().getYear(), reportsPresenter.getEndDate().getMonth() - 1,
                    reportsPresenter.getEndDate().getDay(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The end is moved to getEndOfDay so the whole picked day falls inside
                            // the range.
                            reportsPresenter.setDateRange(reportsPresenter.getStartDate(), DateTime.forDateOnly(year, monthOfYear + 1, dayOfMonth).getEndOfDay());
                        }
                    });
        } else if (reportsPresenter.getPeriodType() == 2) {
            final ArrayList<CheckableCounted> items = new ArrayList<>();
            for (int i = 1; i < 13; i++) {
                items.add(new CheckableCounted(reportsPresenter.getMonthNames()[i], i, reportsPresenter.getEndDate().getMonth() == i));
            }
            new SingleChoiceDialog(activity, R.string.string_month, items, new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The end becomes the end of the chosen month in the end's year; for position
                    // 1 that is the last day of month 2, whatever its length in that year.
                    reportsPresenter.setDateRange(reportsPresenter.getStartDate(), DateTime.forDateOnly(reportsPresenter.getEndDate().getYear(), items.get(position).getCount(), 1).getEndOfMonth());
                }
            }).showDialog();
        }
    }

    /**
     * Открывает диалог услуг сотрудника
     *
     * @param position позиция в списке сотрудников
     */
    @Override
    public void onIncomeClick(int position) {
        // The services dialog opens only for a positive value. Mode 1 is used here for the minimum
        // and 2 in onOutlayClick for the maximum.
        Span span = reportsPresenter.getReportRows().get(position);
        if (span.getMin() > 0) {
            new ReportsServicesDialog(activity, span, 1, reportsPresenter).showDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        // The period spinner lives inside the toolbar layout, so it is looked up there after
        // setupToolbar.
        periodSpinner = (AppCompatSpinner) toolbar.findViewById(R.id.spinnerToolBar);
        activity = this;
        // The presenter must exist before the adapter, which is built from its getReportRows(),
        // and before setPeriod below.
        reportsPresenter = new ReportsPresenter(this);
        reportAdapter = new ReportAdapter(
                reportsPresenter.getReportRows(), this
        );
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(reportAdapter);
        // Starts in month mode, so the date fields open month lists until the unit popup changes
        // it.
        reportsPresenter.setPeriod(2);
        // Заполняем выпадающий список фильтра по режиму отображения
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.array_reports_type, R.layout.item_spinner_period);
        adapter.setDropDownViewResource(R.layout.item_spinner_toolbar_drop_dowm);
        periodSpinner.setAdapter(adapter);
        // Each selection stores the position as filter mode and rebuilds the menu, since
        // onCreateOptionsMenu hides the previous or next shortcuts by mode. Android normally
        // reports the initial spinner selection once after layout, so the mode is also set without
        // user action.
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reportsPresenter.setFilterMode(position);
                invalidateOptionsMenu();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Master tabs are built by the presenter only when hasMasters() is false; the tab position
        // is passed straight to selectMaster.
        if (!reportsPresenter.hasMasters()) {
            reportsPresenter.setupTabs(tabLayout);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    reportsPresenter.selectMaster(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Registered on the local broadcast manager with a fixed action; onDestroy unregisters the
        // same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("net.garvotro.updateUi.MoneyCategories"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.reports_menu, menu);
        // Runs again on each invalidateOptionsMenu from the spinner or the unit popup. Year mode
        // hides the three month shortcuts; mode 0 hides the next shortcuts and mode 1 the previous
        // ones, so an item hidden by any matching check stays hidden.
        if (reportsPresenter.getPeriodType() == 3) {
            menu.findItem(R.id.top_menu_curr_month).setVisible(false);
            menu.findItem(R.id.top_menu_prev_month).setVisible(false);
            menu.findItem(R.id.top_menu_next_month).setVisible(false);
        }
        if (reportsPresenter.getFilterMode() == 0) {
            menu.findItem(R.id.top_menu_next_month).setVisible(false);
            menu.findItem(R.id.top_menu_next_year).setVisible(false);
        }
        if (reportsPresenter.getFilterMode() == 1) {
            menu.findItem(R.id.top_menu_prev_month).setVisible(false);
            menu.findItem(R.id.top_menu_prev_year).setVisible(false);
        }
        // Return true to display menu
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // All shortcuts are computed from today in the device's default time zone, not from the
        // range already selected.
        DateTime date = DateTime.today(TimeZone.getDefault());
        switch (item.getItemId()) {
            case R.id.top_menu_curr_month:
                reportsPresenter.setDateRange(date.getStartOfMonth(), date.getEndOfMonth());
                break;
            case R.id.top_menu_curr_year:
                // Year ranges run from January 1 to the end of December 31 of that year.
                reportsPresenter.setDateRange(DateTime.forDateOnly(date.getYear(), 1, 1),
                        DateTime.forDateOnly(date.getYear(), 12, 31).getEndOfDay());
                break;
            case R.id.top_menu_prev_month:
                // Stepping back one day from the start of this month lands in the previous month.
                // Example: in March this gives the last day of February, so the range runs from
                // the first to the last day of February, leap years included.
                reportsPresenter.setDateRange(date.getStartOfMonth().minusDays(1).getStartOfMonth(), date.getStartOfMonth().minusDays(1).getEndOfMonth());
                break;
            case R.id.top_menu_prev_year:
                reportsPresenter.setDateRange(DateTime.forDateOnly(date.getYear() - 1, 1, 1),
                        DateTime.forDateOnly(date.getYear() - 1, 12, 31).getEndOfDay());
                break;
            case R.id.top_menu_next_month:
                // Stepping one day past the end of this month lands in the next one; in December
                // this crosses into January of the following year.
                reportsPresenter.setDateRange(date.getEndOfMonth().plusDays(1).getStartOfMonth(), date.getEndOfMonth().plusDays(1).getEndOfMonth());
                break;
            case R.id.top_menu_next_year:
                reportsPresenter.setDateRange(DateTime.forDateOnly(date.getYear() + 1, 1, 1),
                        DateTime.forDateOnly(date.getYear() + 1, 12, 31).getEndOfDay());
                break;
            default:
                break;
        }
        // true is returned for every item, including unknown ones.
        return true;
    }

    /**
     * Public so code holding this activity can write the current range into the filter views.
     */
    public TextView getDayOrMonthFromField() {
        return dayOrMonthFromField;
    }

    public TextView getDayOrMonthToField() {
        return dayOrMonthToField;
    }

    /**
     * Нажата кнопка "Тип периода"
     *
     * @param view View
     */
    @OnClick(R.id.filterUnitPeriodLayout)
    void unitPeriodLayoutClick(View view) {
        // The popup is anchored to the unit layout and styled with the action overflow menu
        // attribute.
        PopupMenu popup = new PopupMenu(this,
                unitTypeLayout, 0, R.attr.actionOverflowMenuStyle, 0);
        popup.inflate(R.menu.reports_unit_periods_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.unitDay:
                        // Day, month and year map to period types 1, 2 and 3.
                        reportsPresenter.setPeriod(1);
                        break;
                    case R.id.unitMonth:
                        reportsPresenter.setPeriod(2);
                        break;
                    case R.id.unitYear:
                        reportsPresenter.setPeriod(3);
                        break;
                    default:
                        break;
                }
                // The menu is rebuilt after every pick, unknown items included, so the month
                // shortcuts follow the new period type.
                invalidateOptionsMenu();
                return true;
            }
        });
        popup.show();
    }

    public TextView getUnitTypeField() {
        return unitTypeField;
    }

    /**
     * Открывает диалог услуг сотрудника
     *
     * @param position позиция в списке сотрудников
     */
    @Override
    public void onOutlayClick(int position) {
        Span span = reportsPresenter.getReportRows().get(position);
        if (span.getMax() > 0) {
            new ReportsServicesDialog(activity, span, 2, reportsPresenter).showDialog();
        }
    }

    public TextView getYearFromField() {
        return yearFromField;
    }

    public TextView getYearToField() {
        return yearToField;
    }

    /**
     * Delegates to the adapter, which was built from the presenter's row list.
     */
    public void reloadReports() {
        reportAdapter.reload();
    }

    @OnClick(R.id.filterYearFrom)
    void yearFromFieldClick(View view) {
        final ArrayList<CheckableCounted> items = new ArrayList<>();
        // Lists each year from 2010 through 2100, 91 entries, with the current start year checked.
        for (int i = 2010; i < 2101; i++) {
            items.add(new CheckableCounted(String.valueOf(i), i,
                    reportsPresenter.getStartDate().getYear() == i));
        }
        new SingleChoiceDialog(activity, R.string.string_year, items,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // In month mode the start keeps its month and moves to day 1 in the chosen
                        // year; in year mode it becomes January 1; in day mode the choice is
                        // ignored.
                        if (reportsPresenter.getPeriodType() == 2) {
                            reportsPresenter.setDateRange(DateTime.forDateOnly(items.get(position).getCount(),
                                    reportsPresenter.getStartDate().getMonth(), 1), reportsPresenter.getEndDate());
                        } else if (reportsPresenter.getPeriodType() == 3) {
                            reportsPresenter.setDateRange(DateTime.forDateOnly(items.get(position).getCount(), 1, 1),
                                    reportsPresenter.getEndDate());
                        }
                    }
                }).showDialog();
    }

    @OnClick(R.id.filterYearTo)
    void yearToFieldClick(View view) {
        final ArrayList<CheckableCounted> items = new ArrayList<>();
        // Same year list, checked against the end year.
        for (int i = 2010; i < 2101; i++) {
            items.add(new CheckableCounted(String.valueOf(i), i,
                    reportsPresenter.getEndDate().getYear() == i));
        }
        new SingleChoiceDialog(activity, R.string.string_year, items,
                new ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Month mode keeps the end's month and moves to the end of that month in
                        // the chosen year; year mode uses the end of December 31; day mode ignores
                        // the choice.
                        if (reportsPresenter.getPeriodType() == 2) {
                            reportsPresenter.setDateRange(reportsPresenter.getStartDate(), DateTime.forDateOnly(items.get(position).getCount(),
                                    reportsPresenter.getEndDate().getMonth(), 1).getEndOfMonth());
                        } else if (reportsPresenter.getPeriodType() == 3) {
                            reportsPresenter.setDateRange(reportsPresenter.getStartDate(), DateTime.forDateOnly(items.get(position).getCount(), 12, 31).getEndOfDay());
                        }
                    }
                }).showDialog();
    }
}
