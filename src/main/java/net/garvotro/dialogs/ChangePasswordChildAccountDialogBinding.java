package net.garvotro.dialogs;

import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;

import net.garvotro.R;

import viewbinding.ViewFinder;

/**
 * Binds the new password, its repeat and the email label. Unlike the user password dialog, there
 * is no current-password field and no forgot-password button.
 */
public class ChangePasswordChildAccountDialogBinding<T extends ChangePasswordChildAccountDialog> implements Unbinder {
  protected T target;

  public ChangePasswordChildAccountDialogBinding(T target, ViewFinder finder,
      Object source) {
    this.target = target;

    target.newPasswordField = finder.findRequiredViewAsType(source, R.id.newPasswordField, "field 'newPasswordField'", TextInputEditText.class);
    target.newPasswordRepeatField = finder.findRequiredViewAsType(source, R.id.newPasswordRepeatField, "field 'newPasswordRepeatField'", TextInputEditText.class);
    target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", TextView.class);
  }
}
