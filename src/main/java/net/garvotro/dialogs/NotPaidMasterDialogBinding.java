/*
 * Binds a NotPaidMasterDialog. Only payCheckLayout is stored on the dialog; the pay, pay-check and
 * info buttons are looked up just to attach debounced listeners that call the dialog's handlers
 * with the tapped view. unbind clears that field, detaches the three listeners through the
 * binding's own references, and can run only once.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class NotPaidMasterDialogBinding<T extends NotPaidMasterDialog> implements Unbinder {
  protected T target;

  /**
   * These three buttons have no fields on the target, so these references are the only way unbind
   * can reach them.
   */
  private View payButtonView;

  private View payCheckButtonView;

  private View infoButtonView;

  public NotPaidMasterDialogBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    // Stored without a listener; payCheckButton, looked up separately below, is the view that
    // receives taps.
    target.payCheckLayout = finder.findRequiredViewAsType(source, R.id.payCheckLayout, "field 'payCheckLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.payButton, "method 'payButtonClick'");
    payButtonView = view;
    // Debounced, so a double tap calls payButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.payCheckButton, "method 'payCheckButtonClick'");
    payCheckButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payCheckButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.infoButton, "method 'infoButtonClick'");
    infoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, before it would reach the button references that are already
    // null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.payCheckLayout = null;

    payButtonView.setOnClickListener(null);
    payButtonView = null;
    payCheckButtonView.setOnClickListener(null);
    payCheckButtonView = null;
    infoButtonView.setOnClickListener(null);
    infoButtonView = null;

    this.target = null;
  }
}
