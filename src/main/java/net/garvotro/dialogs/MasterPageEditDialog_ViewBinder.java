/*
 * Implements ButterKnife's ViewBinder for MasterPageEditDialog: bind passes target, finder and
 * source to a new MasterPageEditDialogUnbinder and returns it.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MasterPageEditDialog_ViewBinder implements ViewBinder<MasterPageEditDialog> {
  @Override
  public Unbinder bind(Finder finder, MasterPageEditDialog target, Object source) {
    return new MasterPageEditDialogUnbinder<>(target, finder, source);
  }
}
