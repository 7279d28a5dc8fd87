/*
 * Connects a LoginActivity to its layout. The constructor fills the target's toolbar, the email
 * and password input wrappers and fields, and the support email text. It also gives five views
 * debounced listeners that call no-argument methods on the target. Four of those clickable views
 * are referenced only by this binder. unbind may be called once; it nulls the target's fields and
 * removes all five listeners.
 */
package net.garvotro;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LoginActivityBinder<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Private handles for the five clickable views. unbind needs them because four have no field on
   * the target, and the fifth's target field is nulled before the listeners are cleared.
   */
  private View supportEmailFieldView;

  private View buttonLoginView;

  private View buttonRegistrationView;

  private View buttonForgotPasswordView;

  private View answersFieldView;

  /**
   * Lookups run in order. On a missing id or a wrong type they throw IllegalStateException naming
   * the field or method.
   */
  public LoginActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.wrapperEmail = finder.findRequiredViewAsType(source, R.id.wrapperEmail, "field 'wrapperEmail'", TextInputLayout.class);
    target.wrapperPassword = finder.findRequiredViewAsType(source, R.id.wrapperPassword, "field 'wrapperPassword'", TextInputLayout.class);
    target.fieldEmail = finder.findRequiredViewAsType(source, R.id.fieldEmail, "field 'fieldEmail'", TextInputEditText.class);
    target.fieldPassword = finder.findRequiredViewAsType(source, R.id.fieldPassword, "field 'fieldPassword'", TextInputEditText.class);
    View view;
    view = finder.findRequiredView(source, R.id.supportEmailField, "field 'supportEmailField' and method 'supportEmailFieldClick'");
    target.supportEmailField = finder.castView(view, R.id.supportEmailField, "field 'supportEmailField'", TextView.class);
    supportEmailFieldView = view;
    supportEmailFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Unlike the handlers in the other binders, these take no arguments, so the clicked view
        // is not passed on.
        target.supportEmailFieldClick();
      }
    });
    // The login button gets no field on the target; only this binder keeps the view.
    view = finder.findRequiredView(source, R.id.buttonLogin, "method 'loginClick'");
    buttonLoginView = view;
    buttonLoginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.loginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonRegistration, "method 'registrationClick'");
    buttonRegistrationView = view;
    buttonRegistrationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.registrationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonForgotPassword, "method 'buttonForgotPasswordClick'");
    buttonForgotPasswordView = view;
    buttonForgotPasswordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.buttonForgotPasswordClick();
      }
    });
    view = finder.findRequiredView(source, R.id.answersField, "method 'answersFieldClick'");
    answersFieldView = view;
    answersFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.answersFieldClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbar = null;
    target.wrapperEmail = null;
    target.wrapperPassword = null;
    target.fieldEmail = null;
    target.fieldPassword = null;
    target.supportEmailField = null;

    // Detaching each listener releases the target that the anonymous listener captured, so the
    // views no longer keep the activity reachable.
    supportEmailFieldView.setOnClickListener(null);
    supportEmailFieldView = null;
    buttonLoginView.setOnClickListener(null);
    buttonLoginView = null;
    buttonRegistrationView.setOnClickListener(null);
    buttonRegistrationView = null;
    buttonForgotPasswordView.setOnClickListener(null);
    buttonForgotPasswordView = null;
    answersFieldView.setOnClickListener(null);
    answersFieldView = null;
  }
}
