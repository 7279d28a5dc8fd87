/*
 * Implements ButterKnife's ViewBinder for HelpChildPermissionsDialog by returning a new
 * HelpChildPermissionsDialogBinding built from the target, finder and source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HelpChildPermissionsDialog_ViewBinder implements ViewBinder<HelpChildPermissionsDialog> {
  @Override
  public Unbinder bind(final Finder finder, final HelpChildPermissionsDialog target,
      Object source) {
    return new HelpChildPermissionsDialogBinding<>(target, finder, source);
  }
}
