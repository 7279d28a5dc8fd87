/*
 * Lets the user pick a money category and enter a non-negative sum, then passes a NameValue to the
 * callback, with the category id as the name and the rounded sum as the value. A category already
 * used in existingOutlays is rejected. Categories come from the LedgerPresenter that also backs
 * the spinner adapter. When it has none, the spinner is hidden and a text prompt opens
 * MoneyCategoryDialog, whose result is added to the presenter and refreshes the spinner.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import adapter.MoneyCategorySpinnerAdapter;
import listeners.ResultCallback;
import app.model.Slot;
import app.presenter.LedgerPresenter;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.NotificationHelper;
import app.util.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import net.garvotro.R;
import net.garvotro.units.NameValue;

public class AddOutlayDialog extends BaseDialog<NameValue> {
    @BindView(R.id.sumField)
    EditText sumField;
    @BindView(R.id.currencyField)
    TextView currencyField;
    @BindView(R.id.moneyCategoriesSpinner)
    AppCompatSpinner moneyCategoriesSpinner;
    @BindView(R.id.addMoneyCategoryField)
    TextView addMoneyCategoryField;

    /**
     * The single source of categories for the adapter, the empty-list check in initView and the
     * save check; new categories are added to it directly.
     */
    private LedgerPresenter categoryRepository;
    /**
     * Outlays the caller already has; only their names are compared, against the id of the
     * selected category.
     */
    private List<NameValue> existingOutlays;
    private MoneyCategorySpinnerAdapter categoriesAdapter;


    /**
     * Starts at -1.0, so saving without ever entering a sum fails the sum < 0 check. The value
     * carries over between clicks.
     */
    private Double sum = -1.0;

    public AddOutlayDialog(BaseActivity activity, ResultCallback<NameValue> callback, LedgerPresenter categoryRepository, List<NameValue> existingOutlays) {
        super(activity, callback);
        this.categoryRepository = categoryRepository;
        this.existingOutlays = existingOutlays;

        // One NameValue is created per dialog and is filled on a successful click before it is
        // handed to the callback.
        this.data = new NameValue();

        initView();

        setupDialog(R.string.string_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sumText = sumField.getText().toString();
                // an empty field leaves the previously entered sum unchanged
                if (!sumText.isEmpty()) {
                    try {
                        // Parses the text, then rounds it to two decimals: "12.346" gives 1234.6
                        // after multiplying by 100, Math.round gives 1235, and dividing by 100
                        // gives 12.35. Any parse failure sets -1.0, so the check below rejects it.
                        sum = Double.parseDouble(sumText);
                        sum = (double) Math.round(sum * 100) / 100;
                    } catch (Exception e) {
                        sum = -1.0;
                    }
                }
                if (sum < 0) {
                    NotificationHelper.showSnackbar(contentView, R.string.error_no_sum_or_less_than_zero, Snackbar.LENGTH_SHORT);
                } else if (AddOutlayDialog.this.categoryRepository.getCategories().size() == 0)
                    NotificationHelper.showSnackbar(contentView, R.string.error_no_category_chosen, Snackbar.LENGTH_SHORT);
                else {

                    // The adapter item at the spinner's selected position supplies the id stored
                    // as the outlay name.
                    data.setName(categoriesAdapter.getItem(moneyCategoriesSpinner.getSelectedItemPosition()).getId());
                    data.setValue(sum);
                    // Linear scan for a duplicate: if any existing outlay has the same name, a
                    // snackbar is shown, the callback is not called and the dialog stays open.
                    boolean exists = false;
                    for (NameValue outlay : existingOutlays) {
                        if (outlay.getName().equals(data.getName())) {
                            exists = true;
                            break;
                        }
                    }

                    if (exists) {
                        NotificationHelper.showSnackbar(contentView, R.string.service_profile_outlays_err_exists, Snackbar.LENGTH_SHORT);
                        return;
                    }
                    // The callback fires before close, and it receives the same data instance that
                    // was just filled.
                    callback.onResult(data);
                    close();
                }
            }
        });
    }

    /**
     * Binds the views, shows the session currency, clears and focuses the sum field, and attaches
     * the category adapter. When there are no categories, the spinner is swapped for the add
     * prompt.
     */
    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_add_outlay, null);
        contentView = view;
        ButterKnife.bind(this, view);

        sumField.setFilters(AppUtils.defaultInputFilters);

        currencyField.setText(SessionManager.getInstance().getUnitSettings().getCurrency());
        sumField.setText("");
        sumField.requestFocus();

        categoriesAdapter = new MoneyCategorySpinnerAdapter(activity, 0, categoryRepository);
        moneyCategoriesSpinner.setAdapter(categoriesAdapter);
        if (categoryRepository.getCategories().size() == 0) {
            addMoneyCategoryField.setText(R.string.money_dialog_add_money_category);
            moneyCategoriesSpinner.setVisibility(View.GONE);
        }

        addMoneyCategoryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new category is a Slot built with 2, an empty string and the presenter's
                // next index. On result it is added, the list is refreshed, the adapter is
                // notified and position 0 is selected, and the spinner is shown again if it was
                // hidden.
                MoneyCategoryDialog dialog = new MoneyCategoryDialog(activity, new Slot(2, "", categoryRepository.getNextCategoryIndex()),
                        new ResultCallback<Slot>() {
                            @Override
                            public void onResult(Slot data) {
                                categoryRepository.addCategory(data);
                                categoryRepository.refreshCategories();
                                categoriesAdapter.notifyDataSetChanged();

                                moneyCategoriesSpinner.setSelection(0);

                                if (moneyCategoriesSpinner.getVisibility() == View.GONE) {
                                    addMoneyCategoryField.setText("");
                                    moneyCategoriesSpinner.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                dialog.showWithSoftInput();

            }
        });
    }
}
