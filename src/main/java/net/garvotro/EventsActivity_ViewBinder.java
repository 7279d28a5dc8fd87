package net.garvotro;

import butterknife.Unbinder;

public final class EventsActivity_ViewBinder implements x0.c_2<EventsActivity> {
  /**
   * Hands binding of this activity to EventsActivityBinder with target, finder and source.
   */
  @Override
  public Unbinder a(x0.b_2 finder, EventsActivity target, Object source) {
    return new EventsActivityBinder<>(target, finder, source);
  }
}
