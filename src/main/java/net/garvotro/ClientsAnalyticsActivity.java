/*
 * Shows client analytics: a presenter holds the data and the bucket counts, and this screen draws
 * them into rows of views that are looked up by index. One extra row, slot 0, is driven by a
 * filter the user picks. The filter is either an event-count range or an activity period (the last
 * N days, or an explicit from/to range). The fields periodFrom and periodTo are shared by the
 * date-picker handlers, updatePeriodRange and updateResults, and onStart must fill them before any
 * of those read them. Tapping a row opens ClientsAnalyticsDialog with the clients behind it, and a
 * true result from the dialog asks the presenter to reload.
 */
package net.garvotro;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.presenter.ClientsAnalyticsPresenter;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.SessionManager;
import app.util.TimeFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import net.garvotro.app.App;
import net.garvotro.dialogs.ClientsAnalyticsDialog;
import net.garvotro.units.ClientAnalytics;

import listeners.ResultCallback;

public class ClientsAnalyticsActivity extends BaseActivity {

    private View actionBarView;
    private TextView actionBarTitle;
    private TextView actionBarSubtitle;

    private ClientsAnalyticsPresenter analytics;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.total_sum_debt_field) TextView totalSumDebtField;
    @BindView(R.id.total_sum_prepaid_field) TextView totalSumPrepaidField;

    /**
     * Parallel per-bucket view lists: index i holds the views whose ids end in i. onCreate fills
     * them for every bucket the presenter reports, so a bucket number indexes all four lists
     * directly.
     */
    private List<TextView> percentViews = new ArrayList<>();
    private List<TextView> countViews = new ArrayList<>();
    private List<TextView> titleViews = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Spinner labels "0" to "500". Because each label equals its position, a spinner using this
     * adapter has a selected position equal to the chosen number.
     */
    private List<String> quantityLabels = new ArrayList<>();

    @BindView(R.id.filter_total_events_radio) RadioButton filterTotalEventsRadio;
    @BindView(R.id.filter_total_events_from_spinner) Spinner filterTotalEventsFromSpinner;
    @BindView(R.id.filter_total_events_to_spinner) Spinner filterTotalEventsToSpinner;
    @BindView(R.id.filter_total_events_frame) FrameLayout filterTotalEventsFrame;

    @BindView(R.id.filter_period_radio) RadioButton filterPeriodRadio;
    @BindView(R.id.filter_period_last_days_radio) RadioButton filterPeriodLastDaysRadio;
    @BindView(R.id.filter_period_from_to_radio) RadioButton filterPeriodFromToRadio;
    @BindView(R.id.filter_period_last_days_spinner) Spinner filterPeriodLastDaysSpinner;
    @BindView(R.id.filter_period_has_events_spinner) Spinner filterPeriodHasEventsSpinner;
    @BindView(R.id.filter_period_from_field) TextView filterPeriodFromField;
    @BindView(R.id.filter_period_from_to_frame) FrameLayout filterPeriodFromToFrame;
    @BindView(R.id.filter_period_last_days_frame) FrameLayout filterPeriodLastDaysFrame;
    @BindView(R.id.filter_period_to_field) TextView filterPeriodToField;
    @BindView(R.id.filter_period_frame) FrameLayout filterPeriodFrame;

    /**
     * Period bounds in milliseconds. They stay null until onStart calls updatePeriodRange, and
     * both date-picker handlers unbox them, so they must be set first.
     */
    private Long periodFrom;
    private Long periodTo;

    /**
     * Guards onStart so the default selections are applied once and are not reset when the
     * activity comes back to the foreground.
     */
    private boolean started = false;

    /**
     * Clients matched by the current filter. onClickItemReport reuses them for slot 0, so the
     * dialog lists the same clients the counter counts.
     */
    private List<ClientAnalytics> events = new ArrayList<>();
    /**
     * Denominator for every percentage on the screen, taken from bucket 1 in refresh.
     */
    private Integer totalCount = 0;

    private BaseActivity activity;
    /**
     * Kept so onResume can ask an open dialog to refresh its opened client.
     */
    private ClientsAnalyticsDialog detailDialog;

    /**
     * Sets the range to the last N days including today, where N is the last-days spinner
     * position. For N = 30 it runs from the start of the day 30 days ago to the end of today.
     * Local wall-clock times are converted to milliseconds as UTC, the same way the date-picker
     * handlers build their values.
     */
    private void updatePeriodRange() {
        periodFrom = DateTime.now(TimeZone.getDefault()).getStartOfDay().minusDays(filterPeriodLastDaysSpinner.getSelectedItemPosition()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        periodTo = DateTime.now(TimeZone.getDefault()).getEndOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
        filterPeriodFromField.setText(TimeFormatter.formatDate(periodFrom));
        filterPeriodToField.setText(TimeFormatter.formatDate(periodTo));
    }

    /**
     * Recomputes only slot 0, from whichever top-level filter radio is checked; if neither is
     * checked nothing changes. Each branch stores the matches in events, shows their count and,
     * when it is non-zero, their share of totalCount, then writes the slot's description.
     */
    private void updateResults() {
        if (filterTotalEventsRadio.isChecked()) {
            int fromQuantity = filterTotalEventsFromSpinner.getSelectedItemPosition();
            int toQuantity = filterTotalEventsToSpinner.getSelectedItemPosition();
            // Spinner positions serve directly as the quantity bounds, since each label equals its
            // position.
            events = analytics.filterByDiscount(fromQuantity, toQuantity);
            int totalEventsCount = events.size();
            countViews.get(0).setText("" + totalEventsCount);
            if (totalEventsCount > 0) {
                // Example: 25 matches out of a totalCount of 200 gives 100.0 * 25 / 200 = 12.5,
                // shown as " (12.5%)".
                percentViews.get(0).setText(" (" + AppUtils.roundTo1Decimal(100.0 * (double) totalEventsCount / (double) totalCount.intValue()) + "%)");
            } else {
                percentViews.get(0).setText("");
            }
            textViews.get(0).setText(activity.getResources().getString(R.string.string_total_events_colon) + " " + activity.getResources().getString(R.string.string_from_quantity) + " " + fromQuantity + " " + activity.getResources().getString(R.string.string_to_quantity) + " " + toQuantity);
        } else if (filterPeriodRadio.isChecked()) {
            // Has-events spinner position 0 passes true and any other position passes false; the
            // period bounds come from the shared fields.
            events = analytics.filterByActivity(filterPeriodHasEventsSpinner.getSelectedItemPosition() == 0, periodFrom, periodTo);
            int totalEventsCount = events.size();
            countViews.get(0).setText("" + totalEventsCount);
            if (totalEventsCount > 0) {
                percentViews.get(0).setText(" (" + AppUtils.roundTo1Decimal(100.0 * (double) totalEventsCount / (double) totalCount.intValue()) + "%)");
            } else {
                percentViews.get(0).setText("");
            }
            // The description names the period the way it was chosen: the spinner's day count in
            // last-days mode, or the two formatted field texts in from/to mode.
            if (filterPeriodLastDaysRadio.isChecked()) {
                textViews.get(0).setText(filterPeriodHasEventsSpinner.getSelectedItem().toString() + " " + activity.getResources().getString(R.string.clients_analytics_filter_for_last) + " " + filterPeriodLastDaysSpinner.getSelectedItemPosition() + " " + activity.getResources().getString(R.string.string_short_day));
            } else if (filterPeriodFromToRadio.isChecked()) {
                textViews.get(0).setText(filterPeriodHasEventsSpinner.getSelectedItem().toString() + " " + activity.getResources().getString(R.string.string_from_time) + " " + filterPeriodFromField.getText().toString() + " " + activity.getResources().getString(R.string.string_to_time) + " " + filterPeriodToField.getText().toString());
            }
        }
    }

    /**
     * Repaints every bucket row from the presenter. The loop writes slot 0 from bucket 0, and the
     * final updateResults then overwrites slot 0 with the filtered result when a filter radio is
     * checked.
     */
    public void refresh() {

        // bucket 1 holds the total number of clients
        totalCount = analytics.getBuckets().get(1);

        // Indexes countViews and percentViews by bucket number, so those lists need an entry for
        // every bucket returned here.
        for (int i = 0; i < analytics.getBuckets().size(); i++) {
            Integer count = analytics.getBuckets().get(i);
            countViews.get(i).setText("" + count);
            // Bucket 1 is the denominator itself, so it gets no percentage, and empty buckets get
            // none either. Example: 40 of 160 shows 25%.
            if (i != 1 && count > 0) {
                percentViews.get(i).setText(" (" + AppUtils.roundTo1Decimal(100.0 * (double) count / (double) totalCount.intValue()) + "%)");
            } else {
                percentViews.get(i).setText("");
            }
        }

        // The debt line is hidden entirely unless the presenter reports a positive debt; the
        // prepaid line below follows the same rule.
        if (analytics.getDebt() > 0) {
            totalSumDebtField.setVisibility(View.VISIBLE);
            totalSumDebtField.setText(App.getAppContext().getResources().getString(R.string.clients_analytics_total_debt) + ": " + AppUtils.formatMoney(analytics.getDebt()) + " " + SessionManager.getInstance().getUnitSettings().getCurrencySymbol());
        } else {
            totalSumDebtField.setVisibility(View.GONE);
        }

        if (analytics.getCredit() > 0) {
            totalSumPrepaidField.setVisibility(View.VISIBLE);
            totalSumPrepaidField.setText(App.getAppContext().getResources().getString(R.string.clients_analytics_total_prepaid) + ": " + AppUtils.formatMoney(analytics.getCredit()) + " " + SessionManager.getInstance().getUnitSettings().getCurrencySymbol());
        } else {
            totalSumPrepaidField.setVisibility(View.GONE);
        }

        // Replaces the loading text set in onCreate with the formatted timestamp of the data.
        String dateTxt = TimeFormatter.formatDateTime(analytics.getDate().getMilliseconds(TimeZone.getTimeZone("UTC")));
        actionBarSubtitle.setText(dateTxt);

        updateResults();
    }

    @OnClick(R.id.filter_period_from_field)
    public void filterPeriodFromFieldClick(View v) {

        activity.hideKeyboard();

        // Opens the picker on the current start date. DatePicker months are zero-based while
        // date4j months run 1 to 12, hence the minus one here and the increment in the handler.
        DateTime dateTime = DateTime.forInstant(periodFrom, TimeZone.getTimeZone("UTC"));

        Dialogs.showDatePicker(activity, dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(), new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                month++;
                periodFrom = DateTime.forDateOnly(year, month, day).getMilliseconds(TimeZone.getTimeZone("UTC"));
                filterPeriodFromField.setText(TimeFormatter.formatDate(periodFrom));
                // Keeps from no later than to: if the new start passes the end, the end moves to
                // the end of the chosen day. Example: to is the 10th and from is set to the 15th,
                // so to becomes the 15th at end of day.
                if (periodFrom > periodTo) {
                    periodTo = DateTime.forDateOnly(year, month, day).getEndOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
                    filterPeriodToField.setText(TimeFormatter.formatDate(periodTo));
                }
                // Runs the filter whichever radio is active; updateResults then applies only the
                // checked filter.
                updateResults();
            }
        });

    }

    @OnClick(R.id.filter_period_to_field)
    public void filterPeriodToFieldClick(View v) {

        activity.hideKeyboard();

        DateTime dateTime = DateTime.forInstant(periodTo, TimeZone.getTimeZone("UTC"));

        Dialogs.showDatePicker(activity, dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(), new DatePickerDialog.OnDateSetListener() {
            @Override public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                month++;
                // The end bound is stored as the end of the chosen day so that the whole day is
                // included.
                periodTo = DateTime.forDateOnly(year, month, day).getEndOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
                filterPeriodToField.setText(TimeFormatter.formatDate(periodTo));
                // Mirrors the start-date rule: an end before the start pulls the start to the
                // beginning of the chosen day.
                if (periodFrom > periodTo) {
                    periodFrom = DateTime.forDateOnly(year, month, day).getMilliseconds(TimeZone.getTimeZone("UTC"));
                    filterPeriodFromField.setText(TimeFormatter.formatDate(periodFrom));
                }
                updateResults();
            }
        });

    }

    public void onClickItemReport(View v) {
        // The clicked view's tag must hold its bucket number as text. That number indexes the
        // title and text view lists and the presenter's buckets.
        Integer bucket = Integer.valueOf(v.getTag().toString());
        // Slot 0 reuses the filtered events list. If that list is empty, the click falls through
        // to the general branch, which checks bucket 0's count instead.
        if (bucket == 0 && events.size() > 0) {
            detailDialog = new ClientsAnalyticsDialog(activity, events, titleViews.get(bucket).getText().toString(), textViews.get(bucket).getText().toString(), "", bucket, new ResultCallback<Boolean>() {
                @Override public void onResult(Boolean result) {
                    if (result) {
                        analytics.reload();
                    }
                }
            });
            detailDialog.showDialog();
        } else {
            // Rows with a count of zero open nothing.
            if (analytics.getBuckets().get(bucket) > 0) {

                String comment = "";

                // Buckets 12 and 13 pass the debt or prepaid total as the dialog's comment when
                // that total is positive; every other bucket passes an empty comment.
                if (bucket == 12 && analytics.getDebt() > 0) {
                    comment = App.getAppContext().getResources().getString(R.string.clients_analytics_total_debt) + ": " + AppUtils.formatMoney(analytics.getDebt()) + " " + SessionManager.getInstance().getUnitSettings().getCurrencySymbol();
                } else if (bucket == 13 && analytics.getCredit() > 0) {
                    comment = App.getAppContext().getResources().getString(R.string.clients_analytics_total_prepaid) + ": " + AppUtils.formatMoney(analytics.getCredit()) + " " + SessionManager.getInstance().getUnitSettings().getCurrencySymbol();
                }

                // On a true result the dialog's callback asks the presenter to reload.
                detailDialog = new ClientsAnalyticsDialog(activity, analytics.filterByGroup(bucket), titleViews.get(bucket).getText().toString(), textViews.get(bucket).getText().toString(), comment, bucket, new ResultCallback<Boolean>() {
                    @Override public void onResult(Boolean result) {
                        if (result) {
                            analytics.reload();
                        }
                    }
                });
                detailDialog.showDialog();
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clients_analytics);
        // Binding must run before any @BindView field is used below.
        ButterKnife.bind(this);

        this.setupToolbar(toolbar, true);

        // The custom action bar view spans the whole bar (-1 is MATCH_PARENT in both dimensions)
        // and holds the title and subtitle views.
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_clients_analytics, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(-1, -1);
        this.getSupportActionBar().setCustomView(actionBarView, layoutParams);

        actionBarTitle = (TextView) actionBarView.findViewById(R.id.actionBarTitle);
        actionBarSubtitle = (TextView) actionBarView.findViewById(R.id.actionBarSubtitle);

        actionBarTitle.setText(R.string.clients_analytics_title);
        actionBarSubtitle.setText(R.string.string_loading);

        activity = this;

        // The presenter is created before the loop because getBucketCount decides how many rows to
        // look up.
        analytics = new ClientsAnalyticsPresenter(ClientsAnalyticsActivity.this);

        for (int i = 0; i < analytics.getBucketCount(); i++) {
            // Row views are found by composed ids such as "percentAnalytics3". If the layout has
            // no view for an index, that slot holds null.
            percentViews.add((TextView) findViewById(getResources().getIdentifier("percentAnalytics" + i, "id", getPackageName())));
            countViews.add((TextView) findViewById(getResources().getIdentifier("countAnalytics" + i, "id", getPackageName())));
            titleViews.add((TextView) findViewById(getResources().getIdentifier("titleAnalytics" + i, "id", getPackageName())));
            textViews.add((TextView) findViewById(getResources().getIdentifier("txtAnalytics" + i, "id", getPackageName())));
        }

        for (int i = 0; i < 501; i++) {
            quantityLabels.add("" + i);
        }

        // One adapter is shared by all three number spinners.
        ArrayAdapter adapter = new ArrayAdapter<String>(ClientsAnalyticsActivity.this, R.layout.item_spinner_count, quantityLabels);
        adapter.setDropDownViewResource(R.layout.item_spinner_count_drop_down);

        filterTotalEventsFromSpinner.setSelection(0, false);
        filterTotalEventsFromSpinner.setAdapter(adapter);

        filterTotalEventsToSpinner.setSelection(0, false);
        filterTotalEventsToSpinner.setAdapter(adapter);

        filterPeriodLastDaysSpinner.setSelection(0, false);
        filterPeriodLastDaysSpinner.setAdapter(adapter);

        filterTotalEventsRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The two top-level radios are kept exclusive by hand: checking one unchecks
                    // the other, whose listener then shows its own frame. Each filter's frame is
                    // hidden while that filter is active and visible while it is not.
                    filterPeriodRadio.setChecked(false);
                    filterTotalEventsFrame.setVisibility(View.GONE);
                    updateResults();
                } else {
                    filterTotalEventsFrame.setVisibility(View.VISIBLE);
                }
            }
        });

        filterPeriodRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    filterTotalEventsRadio.setChecked(false);
                    filterPeriodFrame.setVisibility(View.GONE);
                    updateResults();
                } else {
                    filterPeriodFrame.setVisibility(View.VISIBLE);
                }
            }
        });

        // Keeps from no greater than to. Choosing a from above to moves to up instead of
        // filtering; the to listener then sees a valid range and calls updateResults, so one
        // change filters once. Example: to is 5 and from is set to 7, so to moves to 7, 7 ≥ 7
        // holds, and the results update.
        filterTotalEventsFromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (filterTotalEventsRadio.isChecked()) {
                    if (position <= filterTotalEventsToSpinner.getSelectedItemPosition()) {
                        updateResults();
                    } else {
                        filterTotalEventsToSpinner.setSelection(position);
                    }
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        filterTotalEventsToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (filterTotalEventsRadio.isChecked()) {
                    if (position >= filterTotalEventsFromSpinner.getSelectedItemPosition()) {
                        updateResults();
                    } else {
                        // Mirrors the from rule: a to below from pulls from down, and the from
                        // listener then runs the filter.
                        filterTotalEventsFromSpinner.setSelection(position);
                    }
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A new day count rebuilds the range before filtering. The change is ignored while the
        // period filter is inactive.
        filterPeriodLastDaysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (filterPeriodRadio.isChecked()) {
                    updatePeriodRange();
                    updateResults();
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        filterPeriodHasEventsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (filterPeriodRadio.isChecked()) {
                    updateResults();
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Switching period sub-mode in either direction resets periodFrom and periodTo to the
        // last-N-days range. As a result, from/to mode starts from the spinner's range rather than
        // from earlier picks.
        filterPeriodLastDaysRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    filterPeriodFromToRadio.setChecked(false);
                    filterPeriodLastDaysFrame.setVisibility(View.GONE);
                    updatePeriodRange();
                    updateResults();
                } else {
                    filterPeriodLastDaysFrame.setVisibility(View.VISIBLE);
                }
            }
        });

        filterPeriodFromToRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    filterPeriodLastDaysRadio.setChecked(false);
                    filterPeriodFromToFrame.setVisibility(View.GONE);
                    updatePeriodRange();
                    updateResults();
                } else {
                    filterPeriodFromToFrame.setVisibility(View.VISIBLE);
                }
            }
        });

        // The initial load is requested only after every listener is in place.
        analytics.reload();

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.client_analytics_menu, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // Only the refresh item is handled, yet the method returns true for every item.
        if (item.getItemId() == R.id.top_menu_refresh) {
            analytics.reload();
        }

        return true;

    }

    @Override protected void onResume() {
        super.onResume();
        // Lets an open dialog update its opened client when this activity resumes.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.refreshOpenedClient();
        }
    }

    @Override protected void onStart() {
        super.onStart();
        // default filter values are applied only on the first start
        if (!started) {
            started = true;
            filterTotalEventsFromSpinner.setSelection(1);
            filterTotalEventsToSpinner.setSelection(5);
            // Default values: a count range of 1 to 5 and a 30-day period. The selection listeners
            // filter only when their radio is checked.
            filterPeriodLastDaysSpinner.setSelection(30);
            // Fills periodFrom and periodTo directly, because the last-days listener sets them
            // only while the period filter is active.
            updatePeriodRange();
        }
    }

}
