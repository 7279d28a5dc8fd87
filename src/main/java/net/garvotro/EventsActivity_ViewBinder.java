/*
 * Lets ButterKnife bind EventsActivity: bind passes the target, finder and source to a new
 * EventsActivityBinder and returns it as the Unbinder.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventsActivity_ViewBinder implements ViewBinder<EventsActivity> {
  @Override
  public Unbinder bind(Finder finder, EventsActivity target, Object source) {
    return new EventsActivityBinder<>(target, finder, source);
  }
}
