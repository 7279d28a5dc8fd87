/*
 * Binds eight views of the event-reminder dialog, including three spinners, a number field and
 * several layouts, into the dialog's fields, and releases them in unbind. The constructor does all
 * the lookups in one pass. unbind clears each of those fields and then drops the dialog reference,
 * so it can succeed only once per binder.
 */
package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class AddEventReminderDialogUnbinder<T extends AddEventReminderDialog> implements Unbinder {
  protected T target;

  public AddEventReminderDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Two spinners are looked up as AppCompatSpinner and spinnerType as a plain Spinner. Each
    // class passed here must fit the declared type of the matching dialog field, or the lookup
    // fails with an exception.
    target.spinnerTimeUnit = finder.findRequiredViewAsType(source, R.id.spinnerTimeUnit, "field 'spinnerTimeUnit'", AppCompatSpinner.class);
    target.spinnerType = finder.findRequiredViewAsType(source, R.id.spinnerType, "field 'spinnerType'", Spinner.class);
    target.spinnerWhen = finder.findRequiredViewAsType(source, R.id.spinnerWhen, "field 'spinnerWhen'", AppCompatSpinner.class);
    target.timeValue = finder.findRequiredViewAsType(source, R.id.timeValue, "field 'timeValue'", EditText.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.quickRemindersLayout = finder.findRequiredViewAsType(source, R.id.quickRemindersLayout, "field 'quickRemindersLayout'", LinearLayout.class);
    target.timeLayout = finder.findRequiredViewAsType(source, R.id.timeLayout, "field 'timeLayout'", LinearLayout.class);
    // spinnerWhenWrapper is bound as its own LinearLayout, apart from spinnerWhen, so the dialog
    // can reach the wrapper and the spinner separately.
    target.spinnerWhenWrapper = finder.findRequiredViewAsType(source, R.id.spinnerWhenWrapper, "field 'spinnerWhenWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The field is read into a local first, so the null check and the clearing below work on the
    // same reference.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.spinnerTimeUnit = null;
    target.spinnerType = null;
    target.spinnerWhen = null;
    target.timeValue = null;
    target.recyclerView = null;
    target.quickRemindersLayout = null;
    target.timeLayout = null;
    target.spinnerWhenWrapper = null;

    // This reset must come last. It is the state the null check above tests to reject a repeat
    // unbind.
    this.target = null;
  }
}
