/*
 * ButterKnife binder for EventsListModule, returning a new unbinder built from the target module,
 * the view finder and the source.
 */
package net.garvotro.modules;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventsListModule_ViewBinder implements ViewBinder<EventsListModule> {
  @Override
  public Unbinder bind(Finder finder, final EventsListModule target, Object source) {
    return new EventsListModuleUnbinder<>(target, finder, source);
  }
}
