package net.garvotro;

import butterknife.Unbinder;

public final class EventProfileActivity_ViewBinder implements x0.c_2<EventProfileActivity> {
  /**
   * Hands binding of this activity to EventProfileActivityBinder with target, finder and source.
   */
  @Override
  public Unbinder a(x0.b_2 finder, EventProfileActivity target, Object source) {
    return new EventProfileActivityBinder<>(target, finder, source);
  }
}
