/*
 * Binds an AddContactsDialog's views by returning an unbinder built from the target, the finder
 * and the source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddContactsDialog_ViewBinder implements ViewBinder<AddContactsDialog> {
  @Override
  public Unbinder bind(Finder finder, AddContactsDialog target, Object source) {
    return new AddContactsDialogUnbinder<>(target, finder, source);
  }
}
