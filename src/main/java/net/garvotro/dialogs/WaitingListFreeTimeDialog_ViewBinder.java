/*
 * Each bind call builds a new WaitingListFreeTimeDialogBinding from the target dialog, the finder
 * and the source, and returns it as the Unbinder that releases it.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands ButterKnife binding for WaitingListFreeTimeDialog to
 * WaitingListFreeTimeDialogBinding.
 */
public final class WaitingListFreeTimeDialog_ViewBinder implements ViewBinder<WaitingListFreeTimeDialog> {
  @Override
  public Unbinder bind(Finder finder, WaitingListFreeTimeDialog target, Object source) {
    return new WaitingListFreeTimeDialogBinding<>(target, finder, source);
  }
}
