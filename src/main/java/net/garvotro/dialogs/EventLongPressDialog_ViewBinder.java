package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Each call builds a new binding object for the given target and source.
 */
public final class EventLongPressDialog_ViewBinder implements x0.c_2<EventLongPressDialog> {
  @Override
  public Unbinder a(x0.b_2 finder, EventLongPressDialog target, Object source) {
    return new EventLongPressDialogBinding<>(target, finder, source);
  }
}
