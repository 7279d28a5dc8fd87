/*
 * ButterKnife view binder for AddOutlayDialog: bind returns a new AddOutlayDialogUnbinder over the
 * target, the finder and the source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddOutlayDialog_ViewBinder implements ViewBinder<AddOutlayDialog> {
  @Override
  public Unbinder bind(Finder finder, AddOutlayDialog target, Object source) {
    return new AddOutlayDialogUnbinder<>(target, finder, source);
  }
}
