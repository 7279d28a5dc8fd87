/*
 * Implements ButterKnife's ViewBinder for PaymentDialog by returning a new binding object as its
 * Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PaymentDialog_ViewBinder implements ViewBinder<PaymentDialog> {
  @Override
  public Unbinder bind(Finder finder, PaymentDialog target, Object source) {
    return new PaymentDialogBinding<>(target, finder, source);
  }
}
