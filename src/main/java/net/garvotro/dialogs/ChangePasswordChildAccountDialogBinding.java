/*
 * Looks up the two new-password inputs and the email text view of the child-account password
 * dialog in source and stores them in the target's fields; it attaches no click handling. unbind
 * clears those fields and the target reference, and a second call throws IllegalStateException, so
 * it may run at most once.
 */
package net.garvotro.dialogs;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputEditText;

import net.garvotro.R;

public class ChangePasswordChildAccountDialogBinding<T extends ChangePasswordChildAccountDialog> implements Unbinder {
  /**
   * Set to null by unbind; the check in unbind relies on this.
   */
  protected T target;

  public ChangePasswordChildAccountDialogBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    target.newPasswordField = finder.findRequiredViewAsType(source, R.id.newPasswordField, "field 'newPasswordField'", TextInputEditText.class);
    target.newPasswordRepeatField = finder.findRequiredViewAsType(source, R.id.newPasswordRepeatField, "field 'newPasswordRepeatField'", TextInputEditText.class);
    target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.newPasswordField = null;
    target.newPasswordRepeatField = null;
    target.emailField = null;

    this.target = null;
  }
}
