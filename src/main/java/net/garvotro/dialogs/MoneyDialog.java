/*
 * Edits an income or outlay payment (amount, category, date, time and comment), then hands the
 * updated payment to the caller. The constructor splits the payment's timestamp into a UTC
 * midnight and the minutes since midnight, held in dateMillis and minutesOfDay. The date and time
 * pickers change those two fields independently. Categories come from the shared LedgerPresenter,
 * which a nested MoneyCategoryDialog can extend while this dialog is open. On confirm the sum is
 * parsed and rounded, checked to be positive and to have a category available, and the fields are
 * recombined into the payment before the callback runs and the dialog closes.
 */
package net.garvotro.dialogs;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import java.util.TimeZone;

import net.garvotro.R;
import adapter.MoneyCategorySpinnerAdapter;
import listeners.ResultCallback;
import app.model.Payment;
import app.model.Slot;
import app.presenter.LedgerPresenter;
import hirondelle.date4j.DateTime;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;
import app.util.TimeFormatter;

public class MoneyDialog extends BaseDialog<Payment> {

    @BindView(R.id.titleField) TextView titleField;
    @BindView(R.id.categoryTitle) TextView categoryTitle;
    @BindView(R.id.dateField) TextView dateField;
    @BindView(R.id.timeField) TextView timeField;
    @BindView(R.id.sumField) EditText sumField;
    @BindView(R.id.currencyField) TextView currencyField;
    @BindView(R.id.commentField) EditText commentField;
    @BindView(R.id.addMoneyCategoryField) TextView addMoneyCategoryField;
    @BindView(R.id.moneyCategoriesSpinner) AppCompatSpinner moneyCategoriesSpinner;
    @BindView(R.id.deleteButton) ImageView deleteButton;

    /**
     * Holds the category list shown in the spinner; new categories are added to it directly.
     */
    private LedgerPresenter dayData;
    private MoneyCategorySpinnerAdapter categoryAdapter;

    /**
     * Start of the selected day in UTC milliseconds. It is combined with minutesOfDay only on
     * save.
     */
    private Long dateMillis;
    /**
     * Minutes since midnight, 0 to 1439 when set from the pickers. For example, 10:30 is 630.
     */
    private int minutesOfDay;
    /**
     * Keeps its last parsed value between save attempts. An empty sum field leaves it unchanged,
     * so it stays 0.0 until some text parses.
     */
    private Double sum = 0.0;

    public MoneyDialog(BaseActivity activity, Payment payment, LedgerPresenter dayData, ResultCallback<Payment> callback, DialogInterface.OnDismissListener onDismissListener) {

        super(activity, payment, callback, onDismissListener);

        this.dayData = dayData;

        // Split the stored timestamp into the start of its day and the minutes since midnight
        DateTime dateTime = DateTime.forInstant(payment.getStamp(), TimeZone.getTimeZone("UTC"));
        dateMillis = dateTime.getStartOfDay().getMilliseconds(TimeZone.getTimeZone("UTC"));
        // For example, a stamp 37,800,000 ms after midnight gives 37,800,000 / 1000 / 60 = 630
        // minutes. The difference is under one day, so it fits an int.
        minutesOfDay = (int)(payment.getStamp() - dateMillis) / 1000 / 60;

        initViews();

        setupDialog((payment.getId() == null ? R.string.string_add : R.string.string_save), new View.OnClickListener(){
            @Override
            public void onClick(View buttonView) {

                String sumStr = sumField.getText().toString();
                if (!sumStr.isEmpty()) {
                    try {
                        // Round the entered sum to two decimal places
                        long sumLong = Math.round(Double.parseDouble(sumStr) * 100);
                        // For example, "12.345" times 100 is 1234.5, which rounds to 1235 and
                        // gives 12.35.
                        sum = (double) sumLong / 100;
                    } catch (Exception ex) {
                        // Unparseable text becomes 0, which the next check rejects.
                        sum = 0D;
                    }
                }

                // Zero and negative sums are refused before the category check.
                if (sum <= 0) {
                    NotificationHelper.showSnackbar(contentView, R.string.error_no_sum_or_less_than_zero, Snackbar.LENGTH_SHORT);
                }
                else if (MoneyDialog.this.dayData.getCategories().size() == 0) {
                    NotificationHelper.showSnackbar(contentView, R.string.error_no_category_chosen, Snackbar.LENGTH_SHORT);
                }
                else {
                    // The int product stays in range: at most 1439 * 60 * 1000 = 86,340,000 ms.
                    MoneyDialog.this.data.setStamp(dateMillis + minutesOfDay * 60 * 1000);
                    // The spinner position indexes the adapter, and the chosen category's id
                    // becomes the payment's reference.
                    MoneyDialog.this.data.setRef(categoryAdapter.getItem(moneyCategoriesSpinner.getSelectedItemPosition()).getId());
                    MoneyDialog.this.data.setAmount(sum);
                    MoneyDialog.this.data.setTag(commentField.getText().toString());
                    callback.onResult(MoneyDialog.this.data);
                    close();
                }
            }
        });
    }

    private void initViews() {

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_money, null);
        contentView = view;

        ButterKnife.bind(this, view);

        sumField.setFilters(AppUtils.defaultInputFilters);
        commentField.setFilters(AppUtils.defaultInputFilters);

        // A count of 1 selects the income titles and 2 the outlay titles. Other values leave the
        // layout defaults.
        if (data.getCount() == 1) {
            titleField.setText(R.string.income_dialog_title);
            categoryTitle.setText(R.string.income_categories_dialog_title);
        }
        else if (data.getCount() == 2) {
            titleField.setText(R.string.outlay_dialog_title);
            categoryTitle.setText(R.string.outlay_categories_dialog_title);
        }

        dateField.setText(TimeFormatter.formatDate(dateMillis));
        timeField.setText(TimeFormatter.formatTime(minutesOfDay));
        currencyField.setText(SessionManager.getInstance().getUnitSettings().getCurrency());

        // A zero or negative amount shows an empty field instead of a number, so a new payment
        // starts blank.
        if (data.getAmount() > 0) {
            sumField.setText(AppUtils.formatDouble(data.getAmount()));
        } else {
            sumField.setText("");
        }

        commentField.setText(data.getTag());

        categoryAdapter = new MoneyCategorySpinnerAdapter(activity, 0, dayData);
        moneyCategoriesSpinner.setAdapter(categoryAdapter);
        // With no categories the spinner is hidden and the add field prompts for one. The save
        // check blocks confirm until a category exists.
        if (dayData.getCategories().size() == 0) {
            addMoneyCategoryField.setText(R.string.money_dialog_add_money_category);
            moneyCategoriesSpinner.setVisibility(View.GONE);
        }
        else if (!data.getRef().isEmpty()) {
            for (int i = 0; i < dayData.getCategories().size(); i++) {
                if (dayData.getCategories().get(i).getId().equals(data.getRef())) {
                    moneyCategoriesSpinner.setSelection(i);
                    break;
                }
            }
        }

        addMoneyCategoryField.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The new slot takes the payment's count, an empty name and the presenter's next
                // category index.
                MoneyCategoryDialog dlgCategory = new MoneyCategoryDialog(activity, new Slot(data.getCount(),"", dayData.getNextCategoryIndex()), new ResultCallback<Slot>() {
                    @Override
                    public void onResult(Slot result) {
                        dayData.addCategory(result);
                        categoryAdapter.notifyDataSetChanged();
                        // After adding, selects position 0. If the spinner was hidden for lack of
                        // categories, it is shown and the prompt is cleared.
                        moneyCategoriesSpinner.setSelection(0);
                        if (moneyCategoriesSpinner.getVisibility() == View.GONE) {
                            addMoneyCategoryField.setText("");
                            moneyCategoriesSpinner.setVisibility(View.VISIBLE);
                        }
                    }
                });
                dlgCategory.showWithSoftInput();
            }
        });

        dateField.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                hideKeyboard();
                DateTime dateTime = DateTime.forInstant(dateMillis, TimeZone.getTimeZone("UTC"));
                // date4j months run 1 to 12 while the picker's months run 0 to 11, hence the minus
                // one here and the plus one on return. For example, March is 3 in date4j and 2 in
                // the picker.
                Dialogs.showDatePicker(activity, dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Only the day changes; the time stays in minutesOfDay, so a payment at
                        // 10:30 moved to another date keeps 10:30.
                        dateMillis = DateTime.forDateOnly(year, month+1, day).getMilliseconds(TimeZone.getTimeZone("UTC"));
                        dateField.setText(TimeFormatter.formatDate(dateMillis));
                    }
                });
            }
        });

        timeField.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                hideKeyboard();
                Dialogs.showTimePickerFromMinutes(activity, minutesOfDay, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // For example, 14:05 becomes 14 * 60 + 5 = 845 minutes.
                        minutesOfDay = hourOfDay * 60 + minute;
                        timeField.setText(TimeFormatter.formatTime(minutesOfDay));
                    }
                });
            }
        });
    }

    /**
     * Makes the delete button visible and attaches the caller's handler. This dialog itself
     * neither closes nor changes data on that click.
     */
    public void setDeleteListener(View.OnClickListener listener) {
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(listener);
    }
}
