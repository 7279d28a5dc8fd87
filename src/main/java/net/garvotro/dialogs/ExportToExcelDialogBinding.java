/*
 * Binds an ExportToExcelDialog's password input and two text views, and sends clicks on the
 * forgot-password button to buttonForgotPasswordClick with no argument. The button view is kept
 * only in buttonForgotPasswordView. unbind uses it to remove the listener before dropping target,
 * and a second unbind throws.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputEditText;

import net.garvotro.R;

public class ExportToExcelDialogBinding<T extends ExportToExcelDialog>
    implements Unbinder {
  protected T target;

  private View buttonForgotPasswordView;

  public ExportToExcelDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.currentPasswordField = finder.findRequiredViewAsType(source, R.id.currentPasswordField, "field 'currentPasswordField'", TextInputEditText.class);
    target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", TextView.class);
    target.sendToEmailField = finder.findRequiredViewAsType(source, R.id.sendToEmailField, "field 'sendToEmailField'", TextView.class);
    // The debouncing listener drops taps that arrive before its reset runs on the main thread, so
    // a quick double tap calls the handler once.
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
    target.sendToEmailField = null;

    buttonForgotPasswordView.setOnClickListener(null);
    buttonForgotPasswordView = null;

    this.target = null;
  }
}
