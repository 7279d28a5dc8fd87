/*
 * Binds the change-email dialog's views to fields of a ChangeEmailUserDialog and routes taps on
 * the forgot-password button to its buttonForgotPasswordClick. The constructor looks up each view
 * in source through the ButterKnife Finder, which throws an error naming the field if a required
 * view is missing. unbind reverses this by clearing the fields, detaching the listener and
 * dropping the target, and calling it a second time throws.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputEditText;

import net.garvotro.R;

public class ChangeEmailUserDialogBinding<T extends ChangeEmailUserDialog> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener, since the button has no field on the
   * target.
   */
  private View forgotPasswordButtonView;

  public ChangeEmailUserDialogBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    target.currentPasswordField = finder.findRequiredViewAsType(source, R.id.currentPasswordField, "field 'currentPasswordField'", TextInputEditText.class);
    target.newEmailField = finder.findRequiredViewAsType(source, R.id.newEmailField, "field 'newEmailField'", TextInputEditText.class);
    target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", TextView.class);
    view = finder.findRequiredView(source, R.id.buttonForgotPassword, "method 'buttonForgotPasswordClick'");
    forgotPasswordButtonView = view;
    // ButterKnife's debouncing listener drops a tap that arrives before the previous tap's
    // re-enable step has run on the main thread, so a quick double tap calls the handler once.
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
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.currentPasswordField = null;
    target.newEmailField = null;
    target.emailField = null;

    forgotPasswordButtonView.setOnClickListener(null);
    forgotPasswordButtonView = null;

    this.target = null;
  }
}
