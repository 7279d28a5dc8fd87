/*
 * Binds a WorkingPeriodDialog by handing the dialog, finder and source unchanged to a new
 * WorkingPeriodDialogBinder, which is returned as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import butterknife.Unbinder;

public final class WorkingPeriodDialog_ViewBinder implements ViewBinder<WorkingPeriodDialog> {
  @Override
  public Unbinder bind(Finder finder, WorkingPeriodDialog target, Object source) {
    return new WorkingPeriodDialogBinder<>(target, finder, source);
  }
}
