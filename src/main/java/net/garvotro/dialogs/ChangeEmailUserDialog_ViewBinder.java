/*
 * ButterKnife view binder for ChangeEmailUserDialog: bind returns a new
 * ChangeEmailUserDialogBinding built from the target, the finder and the source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangeEmailUserDialog_ViewBinder implements ViewBinder<ChangeEmailUserDialog> {
  @Override
  public Unbinder bind(Finder finder, ChangeEmailUserDialog target, Object source) {
    return new ChangeEmailUserDialogBinding<>(target, finder, source);
  }
}
