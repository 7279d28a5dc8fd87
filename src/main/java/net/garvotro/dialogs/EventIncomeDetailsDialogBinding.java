package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Binds the income breakdown: the discount input, the total, discount, income, outlay and profit
 * sums, and two clickable fields that add an outlay and choose the discount type.
 */
public class EventIncomeDetailsDialogBinding<T extends EventIncomeDetailsDialog>
    implements Unbinder {
  protected T target;

  private View addOutlayFieldView;
  private View discountTypeFieldView;

  public EventIncomeDetailsDialogBinding(T target, ViewBindingUtils.ViewFinder finder,
                                         Object source) {
    this.target = target;

    target.dataContainer = finder.findRequiredViewAs(source, R.id.dataContainer, "field 'dataContainer'", LinearLayout.class);
    target.totalSum = finder.findRequiredViewAs(source, R.id.totalSum, "field 'totalSum'", TextView.class);
    target.discountField = finder.findRequiredViewAs(source, R.id.discountField, "field 'discountField'", EditText.class);
    target.discountSum = finder.findRequiredViewAs(source, R.id.discountSum, "field 'discountSum'", TextView.class);
    target.incomeSum = finder.findRequiredViewAs(source, R.id.incomeSum, "field 'incomeSum'", TextView.class);
    target.outlaySum = finder.findRequiredViewAs(source, R.id.outlaySum, "field 'outlaySum'", TextView.class);
    target.profitSum = finder.findRequiredViewAs(source, R.id.profitSum, "field 'profitSum'", TextView.class);
    View view = finder.findRequiredView(source, R.id.addOutlayField, "field 'addOutlayField' and method 'addOutlayFieldClick'");
    target.addOutlayField = finder.castView(view, R.id.addOutlayField, "field 'addOutlayField'", TextView.class);
    addOutlayFieldView = view;
    addOutlayFieldView.setOnClickListener(new ViewBindingUtils.ViewClickHandler() {
      @Override
      public void doClick(View v) {
        target.addOutlayFieldClick(v);
      }
    });
    target.coordinatorLayout = finder.findRequiredViewAs(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // Bound as a plain View with no cast, so any widget type with this id is accepted.
    target.viewForBottomFocus = finder.findRequiredView(source, R.id.viewForBottomFocus, "field 'viewForBottomFocus'");
    // Reassigning the local does not affect the listener already set on the outlay field above.
    view = finder.findRequiredView(source, R.id.discountTypeField, "field 'discountTypeField' and method 'discountTypeFieldClick'");
    target.discountTypeField = finder.castView(view, R.id.discountTypeField, "field 'discountTypeField'", TextView.class);
    discountTypeFieldView = view;
    discountTypeFieldView.setOnClickListener(new ViewBindingUtils.ViewClickHandler() {
      @Override
      public void doClick(View v) {
        target.discountTypeFieldClick(v);
      }
    });
  }
}
