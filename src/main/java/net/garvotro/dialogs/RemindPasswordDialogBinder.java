/*
 * Binds the dialog's email TextView from the layout and clears it in unbind, after which the
 * binder holds no target and any further unbind throws IllegalStateException.
 */
package net.garvotro.dialogs;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class RemindPasswordDialogBinder<T extends RemindPasswordDialog> implements Unbinder {
  protected T target;

  public RemindPasswordDialogBinder(T target, Finder finder, Object source) {
    this.target = target;

    // The field is typed TextView, so an EditText in the layout also matches.
    target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emailField = null;

    this.target = null;
  }
}
