package net.garvotro.dialogs;

import binding.ViewBinder;
import binding.ViewFinder;

import butterknife.Unbinder;

/**
 * Delegates to WorkingPeriodDialogBinder, whose instance is returned as the Unbinder.
 */
public final class WorkingPeriodDialog_ViewBinder implements ViewBinder<WorkingPeriodDialog> {
  @Override
  public Unbinder bind(ViewFinder finder, WorkingPeriodDialog target, Object source) {
    return new WorkingPeriodDialogBinder<>(target, finder, source);
  }
}
