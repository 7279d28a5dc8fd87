/*
 * Lets the user enter a service cost and choose when it applies, then returns the edited
 * PeriodFilter through the callback. The dialog edits the object returned by r.clone() and hands
 * it to the callback only when Save passes its checks. There are three kinds of validity: until a
 * date (1), a start and end period (2), or a list of dates (3). updateActualType shows the views
 * for the current kind, and the click handlers open date pickers that write into that same object.
 * Every picked date is stored as midnight UTC of the chosen calendar day and must not be before
 * today.
 */
package net.garvotro.dialogs;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.TimeZone;

import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;
import app.util.TimeFormatter;
import listeners.ResultCallback;
import net.garvotro.R;
import net.garvotro.units.PeriodFilter;
import hirondelle.date4j.DateTime;

public class ServiceCostDialog extends BaseDialog<PeriodFilter> {
    @BindView(R.id.costField)
    EditText costField;
    @BindView(R.id.currencyField)
    TextView fieldCurrency;

    @BindView(R.id.actualTypeField)
    TextView actualTypeField;

    @BindView(R.id.actualDateToField)
    TextView actualDateToField;

    @BindView(R.id.actualPeriodLayout)
    LinearLayout actualPeriodLayout;
    @BindView(R.id.actualPeriodStartField)
    TextView actualPeriodStartField;
    @BindView(R.id.actualPeriodEndField)
    TextView actualPeriodEndField;

    @BindView(R.id.actualDatesLayout)
    LinearLayout actualDatesLayout;
    @BindView(R.id.actualDatesContainer)
    LinearLayout actualDatesContainer;


    /**
     * The caller's r is never written to here. All edits go to the object returned by r.clone(),
     * which reaches the caller only through the callback on Save.
     */
    public ServiceCostDialog(BaseActivity baseActivity, PeriodFilter r, ResultCallback<PeriodFilter> resultCallback) {
        super(baseActivity, r.clone(), resultCallback);

        // setupViews must run before setupDialog because it inflates and sets contentView, which
        // the snackbars in the save handler use.
        setupViews();
        setupDialog(R.string.string_save, new View.OnClickListener() {
            public void onClick(View view) {
                if (costField.getText().toString().trim().isEmpty()) {
                    NotificationHelper.showSnackbar(contentView, R.string.service_profile_cost_service_hint, -1);
                    return;
                }

                // kind 3 = list of dates
                if (data.getKind() == 3 && ((PeriodFilter) data).getDates().size() == 0) {
                    NotificationHelper.showSnackbar(contentView, R.string.waiting_list_date_no_actual, -1);
                    return;
                }

                if (!ServiceCostDialog.this.costField.getText().toString().trim().isEmpty()) {
                    try {
                        // The amount is rounded to whole cents, for example "19.999" becomes
                        // 1999.9, rounds to 2000 and is stored as 20.0. A non-numeric entry throws
                        // and is caught below.
                        double amount = (double) Math.round(Double.parseDouble(ServiceCostDialog.this.costField.getText().toString().trim()) * 100.0d);
                        ServiceCostDialog.this.data.setAmount(amount / 100.0d);
                    } catch (Exception exception) {
                        // an unparsable amount is rejected and the dialog stays open
                        NotificationHelper.showSnackbar(contentView, R.string.service_profile_cost_service_hint, -1);
                        return;
                    }
                } else {
                    ServiceCostDialog.this.data.setAmount(0.0d);
                }
                // The result is delivered before the dialog closes.
                ServiceCostDialog.this.callback.onResult(ServiceCostDialog.this.data);
                ServiceCostDialog.this.close();
            }
        });
    }

    private void setupViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_service_cost, null);
        ButterKnife.bind(this, contentView);

        // The currency label comes from the session's unit settings and cannot be edited here.
        fieldCurrency.setText(SessionManager.getInstance().getUnitSettings().getCurrency());
        // An amount of zero or less leaves the field empty, so the hint shows instead of "0".
        if (data.getAmount() > 0) {
            costField.setText(AppUtils.formatDouble(data.getAmount()));
        }

        // This shows the views for the kind the filter already has.
        updateActualType();
    }

    private void refreshActualDates() {
        // Old rows are removed first, so calling this again rebuilds the list without duplicates.
        actualDatesContainer.removeAllViews();
        for (final Long date : ((PeriodFilter) ServiceCostDialog.this.data).getDates()) {
            final View row = LayoutInflater.from(activity).inflate(R.layout.layout_block_waiting_list_date, null);
            ((TextView) row.findViewById(R.id.nameField)).setText(TimeFormatter.formatCustomDate(date));

            row.findViewById(R.id.deleteField).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting removes the row and the date from the filter's list directly,
                    // without a rebuild. The row and date captured by this listener stay paired.
                    actualDatesContainer.removeView(row);
                    ((PeriodFilter) ServiceCostDialog.this.data).getDates().remove(date);
                }
            });
            actualDatesContainer.addView(row);
        }
    }

    private boolean isNotInPast(Long selectedDateTimestamp) {
        // This is today's date in the device time zone, taken as midnight UTC. That is the same
        // form the pickers produce, so the comparison is by calendar day. Today itself passes
        // because the test below is strict.
        Long today = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));

        if (selectedDateTimestamp < today) {
            NotificationHelper.showSnackbar(contentView, R.string.waiting_list_date_in_past, -1);
            return false;
        }
        return true;
    }

    // kind 1 = until a date, 2 = period, 3 = list of dates
    private void updateActualType() {
        // Kinds other than 1, 2 and 3 leave the views as they are.
        switch (data.getKind()) {
            case 3: {
                refreshActualDates();
                actualDatesLayout.setVisibility(View.VISIBLE);
                actualDateToField.setVisibility(View.GONE);
                actualPeriodLayout.setVisibility(View.GONE);
                actualTypeField.setText(R.string.waiting_list_actual_type_dates);
                break;
            }
            case 1: {
                actualDateToField.setText(TimeFormatter.formatCustomDate(data.getEnd()));
                actualDateToField.setVisibility(View.VISIBLE);
                actualPeriodLayout.setVisibility(View.GONE);
                actualDatesLayout.setVisibility(View.GONE);
                actualTypeField.setText(R.string.string_until_date);
                break;
            }
            case 2: {
                actualPeriodStartField.setText(TimeFormatter.formatCustomDate(data.getStart()));
                actualPeriodEndField.setText(TimeFormatter.formatCustomDate(data.getEnd()));

                actualPeriodLayout.setVisibility(View.VISIBLE);
                actualDateToField.setVisibility(View.GONE);
                actualDatesLayout.setVisibility(View.GONE);
                actualTypeField.setText(R.string.string_period);
                break;
            }
        }
    }


    @OnClick
    void actualDateToFieldClick(View v) {
        // The picker opens on the stored end date, read in UTC to match how dates are stored. The
        // picker's months are zero-based, hence the -1 here and the +1 when reading the result.
        DateTime dateUntil = DateTime.forInstant(data.getEnd(), TimeZone.getTimeZone("UTC"));
        Dialogs.showDatePicker(activity, dateUntil.getYear(), dateUntil.getMonth() - 1, dateUntil.getDay(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
                Long selected = DateTime.forDateOnly(i, i2 + 1, i3).getMilliseconds(TimeZone.getTimeZone("UTC"));

                if (isNotInPast(selected)) {
                    // A past date is not stored and the field keeps its old text.
                    data.setEnd(selected);
                    actualDateToField.setText(TimeFormatter.formatCustomDate(data.getEnd()));
                }
            }
        });
    }


    @OnClick
    void actualDatesAddButtonClick(View v) {
        hideKeyboard();

        // At most 10 dates can be added. Once the list holds 10, a message is shown instead of the
        // picker.
        if (((PeriodFilter) data).getDates().size() < 10) {
            DateTime today = DateTime.today(TimeZone.getDefault());

            Dialogs.showDatePicker(activity, today.getYear(), today.getMonth() - 1, today.getDay(), new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    Long timestamp = DateTime.forDateOnly(year, month + 1, dayOfMonth).getMilliseconds(TimeZone.getTimeZone("UTC"));

                    if (isNotInPast(timestamp)) {
                        // The rows are rebuilt only when addDate reports true. Otherwise the list
                        // is left as shown.
                        if (data.addDate(timestamp)) {
                            refreshActualDates();
                        }
                    }
                }
            });
        } else {
            Dialogs.showMessage(activity, R.string.string_limit_reached);
        }
    }


    @OnClick
    void actualPeriodEndFieldClick(View v) {
        DateTime dateUntil = DateTime.forInstant(data.getEnd(), TimeZone.getTimeZone("UTC"));
        Dialogs.showDatePicker(activity, dateUntil.getYear(), dateUntil.getMonth() - 1, dateUntil.getDay(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
                Long selected = DateTime.forDateOnly(i, i2 + 1, i3).getMilliseconds(TimeZone.getTimeZone("UTC"));

                if (isNotInPast(selected)) {
                    data.setEnd(selected);
                    actualPeriodEndField.setText(TimeFormatter.formatCustomDate(data.getEnd()));

                    // This keeps start at or before end. For example, with start on the 20th,
                    // picking an end on the 15th also moves the start to the 15th.
                    if (data.getStart() > data.getEnd()) {
                        data.setStart(selected);
                        actualPeriodStartField.setText(TimeFormatter.formatCustomDate(data.getStart()));
                    }
                }
            }
        });
    }

    @OnClick
    void actualPeriodStartFieldClick(View v) {
        DateTime dateFrom = DateTime.forInstant(data.getStart(), TimeZone.getTimeZone("UTC"));
        Dialogs.showDatePicker(activity, dateFrom.getYear(), dateFrom.getMonth() - 1, dateFrom.getDay(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Long timestamp = DateTime.forDateOnly(year, month + 1, dayOfMonth).getMilliseconds(TimeZone.getTimeZone("UTC"));

                if (isNotInPast(timestamp)) {
                    data.setStart(timestamp);
                    actualPeriodStartField.setText(TimeFormatter.formatCustomDate(data.getStart()));

                    // This mirrors the end-date handler: a start later than the end pulls the end
                    // forward to the same day.
                    if (data.getStart() > data.getEnd()) {
                        data.setEnd(timestamp);
                        actualPeriodEndField.setText(TimeFormatter.formatCustomDate(data.getEnd()));
                    }
                }
            }
        });
    }

    @OnClick
    void actualTypeFieldClick(View v) {
        hideKeyboard();

        PopupMenu popupMenu = new PopupMenu(activity, actualTypeField, 0, R.attr.actionOverflowMenuStyle, 0);
        popupMenu.inflate(R.menu.waiting_list_profile_menu_types);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any menu item other than period or dates selects kind 1 (until a date).
                int kind = 1;
                switch (item.getItemId()) {
                    case  R.id.typePeriod: {
                        kind = 2;
                        break;
                    }
                    case R.id.typeDates: {
                        kind = 3;
                        break;
                    }
                }
                // Re-picking the current type changes nothing, so entered dates and views stay as
                // they are.
                if (kind != data.getKind()) {
                    data.setKind(kind);
                    updateActualType();
                }
                return true;
            }
        });

        popupMenu.show();
    }

}
