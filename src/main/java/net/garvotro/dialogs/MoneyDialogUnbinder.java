/*
 * Binds ten views of the money-entry dialog, covering title, date, time, category spinner,
 * add-category link, sum, currency, category title, comment and delete button, into its fields,
 * and clears them on unbind. The constructor runs the lookups in order and stops with an exception
 * at the first missing or mistyped view. unbind releases all ten fields and then the dialog, so
 * only the first call succeeds.
 */
package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class MoneyDialogUnbinder<T extends MoneyDialog> implements Unbinder {
  protected T target;

  public MoneyDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    // The date and time are plain TextViews, not inputs. Only sumField and commentField are bound
    // as EditText.
    target.dateField = finder.findRequiredViewAsType(source, R.id.dateField, "field 'dateField'", TextView.class);
    target.timeField = finder.findRequiredViewAsType(source, R.id.timeField, "field 'timeField'", TextView.class);
    // The spinner must be an AppCompatSpinner in the layout. A plain Spinner with this id fails
    // the type check.
    target.moneyCategoriesSpinner = finder.findRequiredViewAsType(source, R.id.moneyCategoriesSpinner, "field 'moneyCategoriesSpinner'", AppCompatSpinner.class);
    target.addMoneyCategoryField = finder.findRequiredViewAsType(source, R.id.addMoneyCategoryField, "field 'addMoneyCategoryField'", TextView.class);
    target.sumField = finder.findRequiredViewAsType(source, R.id.sumField, "field 'sumField'", EditText.class);
    target.currencyField = finder.findRequiredViewAsType(source, R.id.currencyField, "field 'currencyField'", TextView.class);
    target.categoryTitle = finder.findRequiredViewAsType(source, R.id.categoryTitle, "field 'categoryTitle'", TextView.class);
    target.commentField = finder.findRequiredViewAsType(source, R.id.commentField, "field 'commentField'", EditText.class);
    target.deleteButton = finder.findRequiredViewAsType(source, R.id.deleteButton, "field 'deleteButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The guard relies on target being set to null as the last step of a successful unbind.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Every field bound in the constructor has a matching null assignment here. A field added
    // above without one here stays set after unbind.
    target.titleField = null;
    target.dateField = null;
    target.timeField = null;
    target.moneyCategoriesSpinner = null;
    target.addMoneyCategoryField = null;
    target.sumField = null;
    target.currencyField = null;
    target.categoryTitle = null;
    target.commentField = null;
    target.deleteButton = null;

    this.target = null;
  }
}
