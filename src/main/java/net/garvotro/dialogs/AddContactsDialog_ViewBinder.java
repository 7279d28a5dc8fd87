package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Builds the unbinder that links this dialog's fields to their views.
 */
public final class AddContactsDialog_ViewBinder implements x0.c_2<AddContactsDialog> {
  @Override
  public Unbinder a(x0.b_2 finder, AddContactsDialog target, Object source) {
    return new AddContactsDialogUnbinder<>(target, finder, source);
  }
}
