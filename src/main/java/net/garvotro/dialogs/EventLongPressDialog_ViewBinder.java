/*
 * Implements Butter Knife's ViewBinder for EventLongPressDialog by building an
 * EventLongPressDialogBinding from the target, finder and source. The returned Unbinder releases
 * the bindings.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventLongPressDialog_ViewBinder implements ViewBinder<EventLongPressDialog> {
  @Override
  public Unbinder bind(Finder finder, EventLongPressDialog target, Object source) {
    return new EventLongPressDialogBinding<>(target, finder, source);
  }
}
