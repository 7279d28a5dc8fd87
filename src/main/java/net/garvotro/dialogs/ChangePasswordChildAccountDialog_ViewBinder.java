/*
 * ButterKnife view binder for ChangePasswordChildAccountDialog: bind returns a new
 * ChangePasswordChildAccountDialogBinding built from the target dialog, the finder and the source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangePasswordChildAccountDialog_ViewBinder implements ViewBinder<ChangePasswordChildAccountDialog> {
  @Override
  public Unbinder bind(Finder finder, ChangePasswordChildAccountDialog target, Object source) {
    return new ChangePasswordChildAccountDialogBinding<>(target, finder, source);
  }
}
