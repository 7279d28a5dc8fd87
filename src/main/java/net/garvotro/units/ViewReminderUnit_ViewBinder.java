package net.garvotro.units;

import butterknife.Unbinder;

import binding.TargetBinder;
import binding.ViewFinder;

public final class ViewReminderUnit_ViewBinder implements TargetBinder<ViewReminderUnit> {
  @Override
  public Unbinder bind(ViewFinder finder, ViewReminderUnit target, Object source) {
    // Each call creates a new binding; the caller keeps the returned Unbinder to release it.
    return new ReminderUnitViewBinding<>(target, finder, source);
  }
}
