/*
 * Implements ButterKnife's ViewBinder for RemindPasswordDialog, returning a new binding object for
 * the target as its Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RemindPasswordDialog_ViewBinder implements ViewBinder<RemindPasswordDialog> {
  @Override
  public Unbinder bind(Finder finder, RemindPasswordDialog target, Object source) {
    return new RemindPasswordDialogBinder<>(target, finder, source);
  }
}
