/*
 * Binds an AddEventReminderDialog's views by returning an unbinder built from the target, the
 * finder and the source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddEventReminderDialog_ViewBinder implements ViewBinder<AddEventReminderDialog> {
  @Override
  public Unbinder bind(Finder finder, AddEventReminderDialog target, Object source) {
    return new AddEventReminderDialogUnbinder<>(target, finder, source);
  }
}
