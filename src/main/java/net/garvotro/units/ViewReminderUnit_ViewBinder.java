/*
 * Supplies the binder for ViewReminderUnit: bind passes target, finder and source to a new
 * ReminderUnitViewBinding and returns it as the Unbinder.
 */
package net.garvotro.units;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewReminderUnit_ViewBinder implements ViewBinder<ViewReminderUnit> {
  @Override
  public Unbinder bind(Finder finder, ViewReminderUnit target, Object source) {
    return new ReminderUnitViewBinding<>(target, finder, source);
  }
}
