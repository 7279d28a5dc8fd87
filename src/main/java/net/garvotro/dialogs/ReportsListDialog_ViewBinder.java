/*
 * Gives ButterKnife a binder for ReportsListDialog by wrapping the target, finder and source in
 * ReportsListDialogBinder.
 */
package net.garvotro.dialogs;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import butterknife.Unbinder;

public final class ReportsListDialog_ViewBinder implements ViewBinder<ReportsListDialog> {
  @Override
  public Unbinder bind(Finder finder, ReportsListDialog target, Object source) {
    return new ReportsListDialogBinder<>(target, finder, source);
  }
}
