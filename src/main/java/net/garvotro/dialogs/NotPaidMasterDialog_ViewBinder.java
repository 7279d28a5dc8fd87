/*
 * Implements ButterKnife's ViewBinder for NotPaidMasterDialog by returning a new binding object
 * for the target as its Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotPaidMasterDialog_ViewBinder implements ViewBinder<NotPaidMasterDialog> {
  @Override
  public Unbinder bind(Finder finder, NotPaidMasterDialog target, Object source) {
    return new NotPaidMasterDialogBinding<>(target, finder, source);
  }
}
