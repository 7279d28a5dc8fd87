/*
 * Gives ButterKnife a binder for ReportsServicesDialog by wrapping the target, finder and source
 * in ReportsServicesDialogBinder.
 */
package net.garvotro.dialogs;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import butterknife.Unbinder;

public final class ReportsServicesDialog_ViewBinder implements ViewBinder<ReportsServicesDialog> {
  @Override
  public Unbinder bind(Finder finder, ReportsServicesDialog target, Object source) {
    return new ReportsServicesDialogBinder<>(target, finder, source);
  }
}
