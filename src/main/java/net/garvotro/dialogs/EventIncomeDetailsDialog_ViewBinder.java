package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Each call builds a new binding object for the given target and source.
 */
public final class EventIncomeDetailsDialog_ViewBinder implements x0.c_2<EventIncomeDetailsDialog> {
  @Override
  public Unbinder a(x0.b_2 finder, EventIncomeDetailsDialog target, Object source) {
    return new EventIncomeDetailsDialogBinding<>(target, finder, source);
  }
}
