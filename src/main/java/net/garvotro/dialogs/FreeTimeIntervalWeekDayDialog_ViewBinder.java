/*
 * Implements ButterKnife's ViewBinder for FreeTimeIntervalWeekDayDialog by returning a new
 * FreeTimeIntervalWeekDayDialogBinding built from the target, finder and source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FreeTimeIntervalWeekDayDialog_ViewBinder implements ViewBinder<FreeTimeIntervalWeekDayDialog> {
  @Override
  public Unbinder bind(final Finder finder, final FreeTimeIntervalWeekDayDialog target,
      Object source) {
    return new FreeTimeIntervalWeekDayDialogBinding<>(target, finder, source);
  }
}
