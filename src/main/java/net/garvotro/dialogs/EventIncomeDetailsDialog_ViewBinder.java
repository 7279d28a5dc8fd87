/*
 * Implements Butter Knife's ViewBinder for EventIncomeDetailsDialog by building an
 * EventIncomeDetailsDialogBinding from the target, finder and source. The returned Unbinder
 * releases the bindings.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventIncomeDetailsDialog_ViewBinder implements ViewBinder<EventIncomeDetailsDialog> {
  @Override
  public Unbinder bind(Finder finder, EventIncomeDetailsDialog target, Object source) {
    return new EventIncomeDetailsDialogBinding<>(target, finder, source);
  }
}
