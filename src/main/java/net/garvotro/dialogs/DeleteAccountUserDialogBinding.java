package net.garvotro.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;

import net.garvotro.R;

/**
 * Binds the password input and email text of the account deletion dialog, and wires the
 * forgot-password button.
 */
public class DeleteAccountUserDialogBinding<T extends DeleteAccountUserDialog>
    implements Unbinder {
  protected T target;

  private View buttonForgotPasswordView;

  public DeleteAccountUserDialogBinding(T target, ViewBindingUtils.ViewFinder finder, Object source) {
    this.target = target;

    target.currentPasswordField = finder.findRequiredViewAs(source, R.id.currentPasswordField, "field 'currentPasswordField'", TextInputEditText.class);
    target.emailField = finder.findRequiredViewAs(source, R.id.emailField, "field 'emailField'", TextView.class);
    // The forgot-password button gets only a listener and no target field. Its handler takes no
    // arguments, so the clicked view is not passed on.
    View view = finder.findRequiredView(source, R.id.buttonForgotPassword, "method 'buttonForgotPasswordClick'");
    buttonForgotPasswordView = view;
    buttonForgotPasswordView.setOnClickListener(new ViewBindingUtils.ViewClickHandler() {
      @Override
      public void doClick(View v) {
        target.buttonForgotPasswordClick();
      }
    });
  }
}
