package net.garvotro.dialogs;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import net.garvotro.R;

import viewbinding.ClickListener;
import viewbinding.ViewFinder;

/**
 * Only payCheckLayout is stored as a field. The pay, pay-check and info buttons are bound solely
 * for clicks, so the dialog reaches them only through the view passed to its handlers.
 */
public class NotPaidMasterDialogBinding<T extends NotPaidMasterDialog> implements Unbinder {
  protected T target;

  private View payButtonView;

  private View payCheckButtonView;

  private View infoButtonView;

  public NotPaidMasterDialogBinding(final T target, ViewFinder finder,
      Object source) {
    this.target = target;

    View view;
    target.payCheckLayout = finder.findRequiredViewAsType(source, R.id.payCheckLayout, "field 'payCheckLayout'", LinearLayout.class);
    // Each handler receives the clicked view and is called on the target given to this
    // constructor.
    view = finder.findRequiredView(source, R.id.payButton, "method 'payButtonClick'");
    payButtonView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.payButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.payCheckButton, "method 'payCheckButtonClick'");
    payCheckButtonView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.payCheckButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.infoButton, "method 'infoButtonClick'");
    infoButtonView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoButtonClick(p0);
      }
    });
  }
}
