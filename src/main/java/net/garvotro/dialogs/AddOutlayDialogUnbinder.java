/*
 * Binds the add-outlay dialog's category spinner, add-category link, sum input and currency label
 * into its fields, and clears them on unbind. The constructor does the lookups and unbind undoes
 * them. A second unbind throws because the dialog reference is gone.
 */
package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class AddOutlayDialogUnbinder<T extends AddOutlayDialog> implements Unbinder {
  protected T target;

  public AddOutlayDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // The spinner is looked up as AppCompatSpinner and the sum as EditText. The two text-only
    // views are plain TextView, so their dialog fields must be at least that type.
    target.moneyCategoriesSpinner = finder.findRequiredViewAsType(source, R.id.moneyCategoriesSpinner, "field 'moneyCategoriesSpinner'", AppCompatSpinner.class);
    target.addMoneyCategoryField = finder.findRequiredViewAsType(source, R.id.addMoneyCategoryField, "field 'addMoneyCategoryField'", TextView.class);
    target.sumField = finder.findRequiredViewAsType(source, R.id.sumField, "field 'sumField'", EditText.class);
    target.currencyField = finder.findRequiredViewAsType(source, R.id.currencyField, "field 'currencyField'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind. target is null only after a previous call completed.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.moneyCategoriesSpinner = null;
    target.addMoneyCategoryField = null;
    target.sumField = null;
    target.currencyField = null;

    this.target = null;
  }
}
