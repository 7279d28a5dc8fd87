/*
 * Lets the user edit an event's money breakdown: income rows built from copies of the event's
 * units, outlay rows parsed from the event's note, and a discount given either as a percent or as
 * a fixed amount. Every edit to a row sum, the discount field or the discount type updates the
 * working lists or discountValue, sets changed, and calls recalculate. recalculate sums the rows,
 * applies the discount and shows total, discount, income, outlay and profit. The event is written
 * back only when Save is pressed after at least one edit. Cancel drops every working copy, and the
 * dialog cannot be dismissed any other way.
 */
package net.garvotro.dialogs;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import app.model.MeasureItem;
import app.model.Slot;
import app.presenter.EventEditPresenter;
import app.presenter.LedgerPresenter;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.SessionManager;
import net.garvotro.R;
import net.garvotro.units.NameValue;
import net.garvotro.units.NamedValue;
import listeners.ResultCallback;
import listeners.TextWatcherAdapter;

public class EventIncomeDetailsDialog extends BaseDialog {
    @BindView(R.id.dataContainer)
    LinearLayout dataContainer;
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.discountTypeField)
    TextView discountTypeField;
    @BindView(R.id.discountField)
    EditText discountField;
    @BindView(R.id.totalSum)
    TextView totalSum;
    @BindView(R.id.discountSum)
    TextView discountSum;
    @BindView(R.id.incomeSum)
    TextView incomeSum;
    @BindView(R.id.outlaySum)
    TextView outlaySum;
    @BindView(R.id.profitSum)
    TextView profitSum;
    @BindView(R.id.addOutlayField)
    TextView addOutlayField;
    @BindView(R.id.viewForBottomFocus)
    View viewForBottomFocus;

    /**
     * Created on first use by getOutlayTypes, so that outlay rows and AddOutlayDialog share one
     * instance.
     */
    private LedgerPresenter outlayTypes;
    private EventEditPresenter event;
    /**
     * 0 means a percent discount and 1 means a fixed amount labelled with the unit settings name;
     * with any other value, no per-row discount is shown.
     */
    private int discountType = 0;
    /**
     * For type 0 this is a percent from 0 to 100. For type 1 it is stored negated, so an entry of
     * 30 is held as -30 and recalculate negates it back into a positive discountAmount.
     */
    private Integer discountValue;
    /**
     * Set by every edit handler; the Save listener writes nothing back while this is false.
     */
    private boolean changed = false;
    private Double total;
    private Double income;
    private Double outlayTotal;
    private Double profit;
    private Double discountAmount;
    private List<NameValue> outlays = new ArrayList<>();
    private List<NamedValue> incomes = new ArrayList<>();
    /**
     * Holds only the income rows, in the same order as incomes, so recalculate can pair row i with
     * incomes.get(i). Outlay rows are never added here.
     */
    private List<LinearLayout> itemRows = new ArrayList<>();
    /**
     * Field initializers run after super(activity) returns, so this uses the activity that the
     * superclass constructor received.
     */
    private int outlayColor = ContextCompat.getColor(activity, R.color.colorOutlay);

    public EventIncomeDetailsDialog(BaseActivity activity, EventEditPresenter eventPresenter) {
        super(activity);
        event = eventPresenter;
        // Copies, so that an edit followed by cancel leaves the event's own units as they were.
        for (NamedValue unit : eventPresenter.getEvent().getUnits())
            incomes.add(new NamedValue(unit.getName(), unit.getIndex(), unit.getValue()));
        // An empty note gives no outlay rows. Otherwise the parsed units become the editable
        // outlays.
        if (!event.getEvent().getNote().isEmpty()) {
            outlays.addAll(AppUtils.parseUnits(event.getEvent().getNote()));
        }
        discountType = eventPresenter.getEvent().discountKind();
        discountValue = eventPresenter.getEvent().getDiscount();
        // Must run before the builder, because setView needs the contentView that setUpViews
        // inflates.
        setUpViews();
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setPositiveButton(R.string.string_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Without an edit, Save behaves like Cancel and leaves the event
                        // untouched.
                        if (changed) {
                            event.getEvent().setDiscount(discountValue);
                            // The price becomes the discounted income, not the raw total.
                            event.getEvent().setPrice(income);

                            // Replaces the event's units with the edited copies in one step, so an
                            // edit is never applied half-way.
                            event.getEvent().getUnits().clear();
                            event.getEvent().getUnits().addAll(incomes);
                            event.getEvent().refreshUnitText();
                            event.getEvent().setRate(outlayTotal);
                            // Outlays whose sum is 0 are left out of the note, so an outlay
                            // cleared to zero is gone the next time the dialog opens.
                            List<NameValue> units = new ArrayList<>();
                            for (NameValue unit : outlays) {
                                if (unit.getValue() > 0) units.add(unit);
                            }
                            event.getEvent().setNote(AppUtils.joinUnitNames(units));

                            // Refreshes the price display and reminders only after all event
                            // fields are set.
                            event.showPrice();
                            eventPresenter.updateReminders();
                        }
                    }
                })
                .setNegativeButton(R.string.string_cancel, null)
                .setCancelable(false)
                .create();
    }

    private void setUpViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_event_income_details, null);
        ButterKnife.bind(this, contentView);

        addOutlayField.setText(activity.getResources().getString(R.string.service_profile_outlays_add));

        // add income items
        try {
            // Any exception while building rows is logged below, and the rows after the failing
            // one are not added.
            for (int i=0; i<incomes.size(); i++) {
                final NamedValue item0 = incomes.get(i);
                LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_dialog_event_income_details_item, null);
                // The income unit's label and colour come from the event's services, looked up by
                // the unit's name.
                MeasureItem unit = event.getServices().get(item0.getName());
                String name = unit.getCode();
                // A repeated unit gets its index appended, e.g. index 2 gives "CODE (2)"; index 1
                // or lower shows the bare code.
                if (item0.getIndex() > 1) name += " (" + item0.getIndex() + ")";
                layout.findViewById(R.id.colorView).setBackgroundColor(unit.getQuantity());
                ((TextView) layout.findViewById(R.id.nameField)).setText(name);
                EditText sumField = layout.findViewById(R.id.sumField);
                sumField.setText(AppUtils.formatDouble(item0.getValue()));
                // Captures the position so that the watcher always updates the matching entry in
                // incomes.
                final int index0 = i;
                sumField.addTextChangedListener(new TextWatcherAdapter<EditText>(sumField) {
                    @Override
                    public void onChanged(EditText target, Editable s ) {
                        onIncomeSumEdited(target, index0);
                    }
                });
                dataContainer.addView(layout);

                itemRows.add(layout);
            }

            // add existing outlay items
            if (!outlays.isEmpty()) {
                for (int j = 0; j<outlays.size(); j++) {
                    final NameValue item = outlays.get(j);
                    addOutlayRow(item, j);
                }
            }
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }

        // The initial text is set before the watcher is attached, so opening the dialog does not
        // mark it as changed.
        discountField.setText(event.getEvent().discountText());
        updateDiscountTypeLabel();
        discountField.addTextChangedListener(new TextWatcherAdapter<EditText>(discountField) {
            @Override
            public void onChanged(EditText target, Editable s ) {
                // Passing true lets parseDiscountField rewrite an out-of-range entry. That rewrite
                // fires this watcher again with text that is in range, e.g. "150" as a percent
                // becomes "100", and the second pass rewrites nothing.
                recalculate(true);
                changed = true;
            }
        });
        // Fills the sums at open without touching the discount field's text.
        recalculate(false);
    }

    /**
     * Stores the typed value rounded down to two decimals, or 0.0 for empty or unparseable text,
     * then refreshes the sums.
     */
    private void onIncomeSumEdited(EditText target, int i) {
        changed = true;
        String newText = target.getText().toString().trim();
        NamedValue item = incomes.get(i);
        if (!newText.isEmpty()) {
            try {
                // Rounds down to cents, e.g. "12.349" gives 1234.9, floored to 1234, giving 12.34.
                item.setValue(Math.floor(Double.valueOf(Double.parseDouble(newText)) * 100.0) / 100.0);
                if (newText.indexOf('.') != -1) {
                    // 2 знаков после запятой
                    if (newText.length() - newText.indexOf('.') - 1 > 2) {
                        target.setText(AppUtils.formatDouble(item.getValue()));
                        target.setSelection(target.length());
                    }
                }
            } catch (Exception e) {
                item.setValue(0.0);
            }
        } else {
            item.setValue(0.0);
        }

        recalculate(false);
    }

    /**
     * Applies the same rules as income edits to outlays.get(i). Outlays are only ever appended, so
     * the position captured when the row was made stays valid.
     */
    private void onOutlaySumEdited(EditText target, int i) {
        changed = true;
        String newText = target.getText().toString().trim();
        NameValue item = outlays.get(i);

        if (!newText.isEmpty()) {
            try {
                item.setValue(Math.floor(Double.valueOf(Double.parseDouble(newText)) * 100.0) / 100.0);
                if (newText.indexOf('.') != -1) {
                    // 2 знаков после запятой
                    if (newText.length() - newText.indexOf('.') - 1 > 2) {
                        target.setText(AppUtils.formatDouble(item.getValue()));
                        target.setSelection(target.length());
                    }
                }
            } catch (Exception e) {
                item.setValue(0.0);
            }
        } else {
            item.setValue(0.0);
        }

        recalculate(false);
    }

    private void updateDiscountTypeLabel() {
        String caption = discountType == 0 ? "%" : SessionManager.getInstance().getUnitSettings().getName();
        discountTypeField.setText(caption);
    }

    /**
     * Order matters here. The raw sums come first, because parseDiscountField caps a fixed
     * discount against total; the discount is then applied, and the rounded results are displayed.
     */
    private void recalculate(boolean parse) {
        total = 0.0;
        for (NamedValue item : incomes) {
            total += item.getValue();
        }
        outlayTotal = 0.0;
        for (NameValue item : outlays) {
            outlayTotal += item.getValue();
        }

        // Re-reads the discount field every time, so a changed income total re-applies the cap on
        // a fixed discount.
        parseDiscountField(parse);

        // Keeps a fixed discount at or below the whole-number part of the total, e.g. total 45.7
        // with a stored -60 becomes -45.
        if (discountType == 1 && discountValue*(-1) > total.intValue()) {
            discountValue = total.intValue()*(-1);
        }

        total = AppUtils.roundTo2Decimals(total);
        // Percent example: total 200 at 15 gives 30.0. Fixed example: a stored -45 gives 45.0.
        if (discountType == 0) discountAmount = AppUtils.roundTo2Decimals(total*(discountValue.intValue()/100.0));
        else discountAmount = discountValue.intValue() * (-1.0);
        // Continuing the example: 200 - 30 = 170 income, and outlays of 50 leave a profit of 120.
        income = AppUtils.roundTo2Decimals(total - discountAmount);
        outlayTotal = AppUtils.roundTo2Decimals(outlayTotal);
        profit = AppUtils.roundTo2Decimals(income - outlayTotal);

        totalSum.setText(AppUtils.formatDouble(total));
        discountSum.setText(AppUtils.formatDouble(discountAmount));
        incomeSum.setText(AppUtils.formatDouble(income));
        outlaySum.setText(AppUtils.formatDouble(outlayTotal));
        profitSum.setText(AppUtils.formatDouble(profit));

        // Shows each income row's share of the discount and hides the label when there is no
        // discount.
        for (int i=0; i<itemRows.size(); i++) {
            // This is the discount label inside the row's own layout, not the dialog's discount
            // input that has the same id.
            TextView discountLabel = itemRows.get(i).findViewById(R.id.discountField);
            if (discountValue == 0) discountLabel.setVisibility(View.GONE);
            else {
                NamedValue item = incomes.get(i);
                if (discountType == 0) {
                    Double discount = AppUtils.roundTo2Decimals(item.getValue()*(discountValue.intValue()/100.0));
                    if (discount > 0) {
                        discountLabel.setVisibility(View.VISIBLE);
                        discountLabel.setText(activity.getResources().getString(R.string.client_profile_discount) + ": " + AppUtils.formatNumber(discount));
                    } else {
                        discountLabel.setVisibility(View.GONE);
                    }
                } else if (discountType == 1) {
                    // A fixed discount is split by each item's share of the total, e.g. an item of
                    // 50 out of 200 with a discount of 40 shows 10.
                    Double discount = AppUtils.roundTo2Decimals((item.getValue()/total)*(discountValue.intValue() * (-1.0)));
                    if (discount > 0) {
                        discountLabel.setVisibility(View.VISIBLE);
                        discountLabel.setText(activity.getResources().getString(R.string.client_profile_discount) + ": " + AppUtils.formatNumber(discount));
                    } else {
                        discountLabel.setVisibility(View.GONE);
                    }
                } else {
                    discountLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Turns the field's integer text into discountValue. Empty or non-integer text gives 0, and
     * parse decides whether the field's text is rewritten to the clamped value.
     */
    private void parseDiscountField(boolean parse) {
        int value = 0;
        try {
            int value0 = Integer.parseInt(discountField.getText().toString().trim());
            // A percent is clamped to 0..100.
            if (discountType == 0) {
                if (value0 < 0) {
                    if (parse) discountField.setText(String.valueOf(0));
                    value = 0;
                } else if (value0 > 100) {
                    if (parse) discountField.setText(String.valueOf(100));
                    value = 100;
                } else
                    value = value0;
            } else if (discountType == 1) {
                // A fixed amount above the total's whole part is capped and stored negated, e.g.
                // 80 with total 45.6 stores -45 and shows 45.
                if (value0 > total.intValue()) {
                    value = total.intValue() * (-1);
                    if (parse) discountField.setText(String.valueOf(value*-1));
                } else
                    value = value0 * (-1);
            } else
                value = value0;
        } catch (Exception e) {
            if (parse) discountField.setText(String.valueOf(0));
            value = 0;
        }

        discountValue = value;
    }

    /**
     * Reuses the income row layout for an outlay: label and colour come from the outlay types'
     * slot with the same name, and the sum and a "-" sign are drawn in the outlay colour. The row
     * is not put in itemRows, so it never gets a discount label.
     */
    private void addOutlayRow(final NameValue outlay, final int index) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_dialog_event_income_details_item, null);
        Slot unit = getOutlayTypes().getSlots().get(outlay.getName());
        layout.findViewById(R.id.colorView).setBackgroundColor(unit.getSlotDate());
        ((TextView) layout.findViewById(R.id.nameField)).setText(unit.getSlotName());
        EditText sumField = layout.findViewById(R.id.sumField);
        sumField.setText(AppUtils.formatDouble(outlay.getValue()));
        sumField.setTextColor(outlayColor);
        TextView signField = layout.findViewById(R.id.signField);
        signField.setText("-");
        signField.setTextColor(outlayColor);

        sumField.addTextChangedListener(new TextWatcherAdapter<EditText>(sumField) {
            @Override
            public void onChanged(EditText target, Editable s ) {
                onOutlaySumEdited(target, index);
            }
        });
        dataContainer.addView(layout);
    }

    @Override
    public void showDialog() {
        showCompact();
    }

    // Events
    //----------------------------------------------------------------------------------------------

    @OnClick
    void addOutlayFieldClick(View view) {
        // Hides the keyboard before the next dialog opens.
        hideKeyboard();

        // The chosen outlay is appended, and its row is tied to its new last position. The
        // existing outlays list is passed to AddOutlayDialog as well.
        AddOutlayDialog dlg = new AddOutlayDialog(activity, new ResultCallback<NameValue>() {
            @Override
            public void onResult(NameValue result) {
                outlays.add(result);

                addOutlayRow(result, outlays.size()-1);

                changed = true;
                recalculate(false);
            }
        }, getOutlayTypes(), outlays);
        dlg.showWithSoftInput();
    }

    @OnClick
    void discountTypeFieldClick(View view) {
        PopupMenu popup = new PopupMenu(activity, discountTypeField, 0, R.attr.actionOverflowMenuStyle, 0);
        // The menu item ids 0 and 1 become discountType directly, matching its 0 = percent and 1 =
        // fixed encoding.
        popup.getMenu().add(Menu.FIRST, 0, 0, "%");
        popup.getMenu().add(Menu.FIRST, 1, 1, SessionManager.getInstance().getUnitSettings().getName());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int newType = item.getItemId();
                discountType = newType;
                updateDiscountTypeLabel();

                changed = true;
                // Re-parses the current text under the new type and may rewrite it, e.g. switching
                // to percent with 150 typed shows 100.
                recalculate(true);
                return true;
            }
        });
        popup.show();
    }

    public LedgerPresenter getOutlayTypes() {
        if(outlayTypes == null)
            outlayTypes = new LedgerPresenter(2);
        return outlayTypes;
    }
}
