/*
 * Gives ButterKnife a binder for ReportsMastersDialog by wrapping the target, finder and source in
 * ReportsMastersDialogBinder.
 */
package net.garvotro.dialogs;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import butterknife.Unbinder;

public final class ReportsMastersDialog_ViewBinder implements ViewBinder<ReportsMastersDialog> {
  @Override
  public Unbinder bind(Finder finder, ReportsMastersDialog target, Object source) {
    return new ReportsMastersDialogBinder<>(target, finder, source);
  }
}
