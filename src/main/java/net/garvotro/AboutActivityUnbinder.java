/*
 * Wires an AboutActivity-type target to its layout and clears that wiring again. The constructor
 * looks up each view through the Finder, stores toolbar, version, email and support-button views
 * on the target, and gives five views click listeners that call the target's matching click
 * methods. Each clickable view is also kept in a private field so that unbind can remove its
 * listener. unbind may run only once per instance: it nulls the target's bound fields, detaches
 * all five listeners and drops the stored views.
 */
package net.garvotro;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.DebouncingOnClickListener;

public class AboutActivityUnbinder<T extends AboutActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept here only so unbind can detach their listeners; answers, rate and
   * privacy-policy views are never stored on the target itself.
   */
  private View viewSupportEmailField;

  private View viewSupportButton;

  private View viewAnswersField;

  private View viewRateButton;

  private View viewPrivacyPolicyField;

  public AboutActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.currentVersionField = finder.findRequiredViewAsType(source, R.id.currentVersionField, "field 'currentVersionField'", TextView.class);
    // The view is looked up once and then cast, because the same view serves both as a target
    // field and as a click source.
    view = finder.findRequiredView(source, R.id.supportEmailField, "field 'supportEmailField' and method 'supportEmailFieldClick'");
    target.supportEmailField = finder.castView(view, R.id.supportEmailField, "field 'supportEmailField'", TextView.class);
    viewSupportEmailField = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to the target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.supportEmailFieldClick();
      }
    });
    view = finder.findRequiredView(source, R.id.supportButton, "field 'supportButton' and method 'supportButtonClick'");
    target.supportButton = finder.castView(view, R.id.supportButton, "field 'supportButton'", AppCompatButton.class);
    viewSupportButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.supportButtonClick();
      }
    });
    // This view and the two after it only get a click handler, so a missing view fails with a
    // message naming just the method.
    view = finder.findRequiredView(source, R.id.answersField, "method 'answersFieldClick'");
    viewAnswersField = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.answersFieldClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rateButton, "method 'rateButtonClick'");
    viewRateButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rateButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.privacyPolicyField, "method 'privacyPolicyFieldClick'");
    viewPrivacyPolicyField = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacyPolicyFieldClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds the target already null and fails instead of silently clearing
    // again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target reference is cleared before its fields, so even if a later step throws, this
    // binding is treated as released.
    this.target = null;

    target.toolbar = null;
    target.currentVersionField = null;
    target.supportEmailField = null;
    target.supportButton = null;

    viewSupportEmailField.setOnClickListener(null);
    viewSupportEmailField = null;
    viewSupportButton.setOnClickListener(null);
    viewSupportButton = null;
    viewAnswersField.setOnClickListener(null);
    viewAnswersField = null;
    viewRateButton.setOnClickListener(null);
    viewRateButton = null;
    viewPrivacyPolicyField.setOnClickListener(null);
    viewPrivacyPolicyField = null;
  }
}
