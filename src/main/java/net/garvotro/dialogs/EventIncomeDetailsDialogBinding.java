/*
 * Connects an EventIncomeDetailsDialog to its layout. Nine views are stored as plain fields. Two
 * text views, addOutlayField and discountTypeField, are also stored, and their clicks go to
 * addOutlayFieldClick and discountTypeFieldClick. The two clickable views are kept privately as
 * well, because unbind first nulls every target field and then needs them to remove the listeners.
 * All lookups happen in the constructor in a fixed order. A missing id stops it partway, with the
 * earlier fields already assigned.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class EventIncomeDetailsDialogBinding<T extends EventIncomeDetailsDialog>
    implements Unbinder {
  protected T target;

  /**
   * Private copies of the two clickable views, used only by unbind to detach their listeners.
   */
  private View addOutlayFieldView;
  private View discountTypeFieldView;

  public EventIncomeDetailsDialogBinding(T target, Finder finder,
                                         Object source) {
    this.target = target;

    target.dataContainer = finder.findRequiredViewAsType(source, R.id.dataContainer, "field 'dataContainer'", LinearLayout.class);
    target.totalSum = finder.findRequiredViewAsType(source, R.id.totalSum, "field 'totalSum'", TextView.class);
    target.discountField = finder.findRequiredViewAsType(source, R.id.discountField, "field 'discountField'", EditText.class);
    target.discountSum = finder.findRequiredViewAsType(source, R.id.discountSum, "field 'discountSum'", TextView.class);
    target.incomeSum = finder.findRequiredViewAsType(source, R.id.incomeSum, "field 'incomeSum'", TextView.class);
    target.outlaySum = finder.findRequiredViewAsType(source, R.id.outlaySum, "field 'outlaySum'", TextView.class);
    target.profitSum = finder.findRequiredViewAsType(source, R.id.profitSum, "field 'profitSum'", TextView.class);
    View view = finder.findRequiredView(source, R.id.addOutlayField, "field 'addOutlayField' and method 'addOutlayFieldClick'");
    target.addOutlayField = finder.castView(view, R.id.addOutlayField, "field 'addOutlayField'", TextView.class);
    addOutlayFieldView = view;
    addOutlayFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addOutlayFieldClick(v);
      }
    });
    target.coordinatorLayout = finder.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // Fetched as a plain View with no cast, so a view of any type under this id is accepted.
    target.viewForBottomFocus = finder.findRequiredView(source, R.id.viewForBottomFocus, "field 'viewForBottomFocus'");
    // Reusing the local variable for the second clickable lookup is fine, because
    // addOutlayFieldView already holds the first view.
    view = finder.findRequiredView(source, R.id.discountTypeField, "field 'discountTypeField' and method 'discountTypeFieldClick'");
    target.discountTypeField = finder.castView(view, R.id.discountTypeField, "field 'discountTypeField'", TextView.class);
    discountTypeFieldView = view;
    discountTypeFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.discountTypeFieldClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.dataContainer = null;
    target.totalSum = null;
    target.discountField = null;
    target.discountSum = null;
    target.incomeSum = null;
    target.outlaySum = null;
    target.profitSum = null;
    target.addOutlayField = null;
    target.coordinatorLayout = null;
    target.viewForBottomFocus = null;
    target.discountTypeField = null;

    // Each listener has to be cleared through its private copy, since target.addOutlayField and
    // target.discountTypeField were just set to null.
    addOutlayFieldView.setOnClickListener(null);
    addOutlayFieldView = null;
    discountTypeFieldView.setOnClickListener(null);
    discountTypeFieldView = null;

    this.target = null;
  }
}
