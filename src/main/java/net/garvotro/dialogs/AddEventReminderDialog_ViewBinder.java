package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Builds the unbinder that links this dialog's fields to their views.
 */
public final class AddEventReminderDialog_ViewBinder implements x0.c_2<AddEventReminderDialog> {
  @Override
  public Unbinder a(x0.b_2 finder, AddEventReminderDialog target, Object source) {
    return new AddEventReminderDialogUnbinder<>(target, finder, source);
  }
}
