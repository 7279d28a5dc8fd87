/*
 * Lets ButterKnife bind EventProfileActivity: bind passes the target, finder and source to a new
 * EventProfileActivityBinder and returns it as the Unbinder.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventProfileActivity_ViewBinder implements ViewBinder<EventProfileActivity> {
  @Override
  public Unbinder bind(Finder finder, EventProfileActivity target, Object source) {
    return new EventProfileActivityBinder<>(target, finder, source);
  }
}
