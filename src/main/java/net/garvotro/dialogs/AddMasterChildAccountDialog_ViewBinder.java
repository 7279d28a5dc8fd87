/*
 * ButterKnife view binder for AddMasterChildAccountDialog: bind returns a new
 * AddMasterChildAccountDialogUnbinder built from the target dialog, the finder and the source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddMasterChildAccountDialog_ViewBinder implements ViewBinder<AddMasterChildAccountDialog> {
  @Override
  public Unbinder bind(Finder finder, AddMasterChildAccountDialog target, Object source) {
    return new AddMasterChildAccountDialogUnbinder<>(target, finder, source);
  }
}
