/*
 * Binds a ServiceCostDialog to its layout. The cost input, the currency text and three layouts for
 * dates and periods are stored as fields. Four text views are stored and also forward clicks to
 * their matching handlers. The add-dates button only forwards clicks to actualDatesAddButtonClick.
 * Each clickable view is also kept in a private field here, because unbind nulls the dialog's
 * fields before it detaches the five listeners. The constructor looks everything up in one pass
 * and throws at the first missing or mistyped view.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ServiceCostDialogBinding<T extends ServiceCostDialog>
    implements Unbinder {
  protected T target;

  /**
   * Private references to the five clickable views. Only these let unbind remove the listeners,
   * and the add-dates button has no dialog field at all.
   */
  private View actualTypeFieldView;
  private View actualDateToFieldView;
  private View actualPeriodStartFieldView;
  private View actualPeriodEndFieldView;
  private View actualDatesAddButtonView;

  public ServiceCostDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.costField = finder.findRequiredViewAsType(source, R.id.costField, "field 'costField'", EditText.class);
    // The layout id is currencyField while the dialog field is fieldCurrency. The description
    // string uses the field name, so an error message names fieldCurrency.
    target.fieldCurrency = finder.findRequiredViewAsType(source, R.id.currencyField, "field 'fieldCurrency'", TextView.class);
    // Each clickable field follows the same steps: find the raw view, cast it for the dialog
    // field, save it privately, then attach a debouncing listener that calls the dialog with the
    // clicked view.
    View view = finder.findRequiredView(source, R.id.actualTypeField, "field 'actualTypeField' and method 'actualTypeFieldClick'");
    target.actualTypeField = finder.castView(view, R.id.actualTypeField, "field 'actualTypeField'", TextView.class);
    actualTypeFieldView = view;
    actualTypeFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actualTypeFieldClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.actualDateToField, "field 'actualDateToField' and method 'actualDateToFieldClick'");
    target.actualDateToField = finder.castView(view, R.id.actualDateToField, "field 'actualDateToField'", TextView.class);
    actualDateToFieldView = view;
    actualDateToFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actualDateToFieldClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.actualPeriodStartField, "field 'actualPeriodStartField' and method 'actualPeriodStartFieldClick'");
    target.actualPeriodStartField = finder.castView(view, R.id.actualPeriodStartField, "field 'actualPeriodStartField'", TextView.class);
    actualPeriodStartFieldView = view;
    actualPeriodStartFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actualPeriodStartFieldClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.actualPeriodEndField, "field 'actualPeriodEndField' and method 'actualPeriodEndFieldClick'");
    target.actualPeriodEndField = finder.castView(view, R.id.actualPeriodEndField, "field 'actualPeriodEndField'", TextView.class);
    actualPeriodEndFieldView = view;
    actualPeriodEndFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actualPeriodEndFieldClick(v);
      }
    });
    // The three containers are only stored, and no listener or visibility is set on them here.
    target.actualDatesLayout = finder.findRequiredViewAsType(source, R.id.actualDatesLayout, "field 'actualDatesLayout'", LinearLayout.class);
    target.actualDatesContainer = finder.findRequiredViewAsType(source, R.id.actualDatesContainer, "field 'actualDatesContainer'", LinearLayout.class);
    target.actualPeriodLayout = finder.findRequiredViewAsType(source, R.id.actualPeriodLayout, "field 'actualPeriodLayout'", LinearLayout.class);
    // Looked up without a cast because no dialog field receives it.
    view = finder.findRequiredView(source, R.id.actualDatesAddButton, "method 'actualDatesAddButtonClick'");
    actualDatesAddButtonView = view;
    actualDatesAddButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actualDatesAddButtonClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.costField = null;
    target.fieldCurrency = null;
    target.actualTypeField = null;
    target.actualDateToField = null;
    target.actualPeriodStartField = null;
    target.actualPeriodEndField = null;
    target.actualDatesLayout = null;
    target.actualDatesContainer = null;
    target.actualPeriodLayout = null;

    // Each listener captured the target passed to the constructor, so removing them takes the
    // dialog off the views' listener chain.
    actualTypeFieldView.setOnClickListener(null);
    actualTypeFieldView = null;
    actualDateToFieldView.setOnClickListener(null);
    actualDateToFieldView = null;
    actualPeriodStartFieldView.setOnClickListener(null);
    actualPeriodStartFieldView = null;
    actualPeriodEndFieldView.setOnClickListener(null);
    actualPeriodEndFieldView = null;
    actualDatesAddButtonView.setOnClickListener(null);
    actualDatesAddButtonView = null;

    this.target = null;
  }
}
