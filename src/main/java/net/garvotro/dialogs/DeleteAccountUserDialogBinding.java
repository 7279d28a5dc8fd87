/*
 * Binds a DeleteAccountUserDialog's password input and email text, and routes clicks on the
 * forgot-password button to buttonForgotPasswordClick, which takes no view argument. unbind
 * reverses this once, and calling it again throws.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputEditText;

import net.garvotro.R;

public class DeleteAccountUserDialogBinding<T extends DeleteAccountUserDialog>
    implements Unbinder {
  protected T target;

  private View buttonForgotPasswordView;

  public DeleteAccountUserDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.currentPasswordField = finder.findRequiredViewAsType(source, R.id.currentPasswordField, "field 'currentPasswordField'", TextInputEditText.class);
    target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", TextView.class);
    // The dialog has no field for this button. The only reference lives here, where unbind needs
    // it to detach the listener.
    View view = finder.findRequiredView(source, R.id.buttonForgotPassword, "method 'buttonForgotPasswordClick'");
    buttonForgotPasswordView = view;
    buttonForgotPasswordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
    target.emailField = null;

    // Removing the listener breaks the view's hold on the target captured by the constructor.
    buttonForgotPasswordView.setOnClickListener(null);
    buttonForgotPasswordView = null;

    this.target = null;
  }
}
