/*
 * Fills a ChangePasswordUserDialog's current-password, new-password, repeat-password and email
 * view fields from source and forwards taps on the forgot-password button to the dialog. If a view
 * is missing or has the wrong type, construction stops with an exception naming the field. unbind
 * must come after construction and run only once: it nulls the fields, removes the click listener
 * and drops the target.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputEditText;

import net.garvotro.R;

public class ChangePasswordUserDialogBinding<T extends ChangePasswordUserDialog> implements Unbinder {
  protected T target;

  /**
   * Holds the forgot-password button only so that unbind can detach its listener.
   */
  private View forgotPasswordButtonView;

  public ChangePasswordUserDialogBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    target.currentPasswordField = finder.findRequiredViewAsType(source, R.id.currentPasswordField, "field 'currentPasswordField'", TextInputEditText.class);
    target.newPasswordField = finder.findRequiredViewAsType(source, R.id.newPasswordField, "field 'newPasswordField'", TextInputEditText.class);
    target.newPasswordRepeatField = finder.findRequiredViewAsType(source, R.id.newPasswordRepeatField, "field 'newPasswordRepeatField'", TextInputEditText.class);
    target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", TextView.class);
    view = finder.findRequiredView(source, R.id.buttonForgotPassword, "method 'buttonForgotPasswordClick'");
    forgotPasswordButtonView = view;
    // Debounced: a repeat tap that arrives before the listener has re-enabled itself is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonForgotPasswordClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise reach the button reference that the
    // first call already set to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.currentPasswordField = null;
    target.newPasswordField = null;
    target.newPasswordRepeatField = null;
    target.emailField = null;

    forgotPasswordButtonView.setOnClickListener(null);
    forgotPasswordButtonView = null;

    this.target = null;
  }
}
