/*
 * Implements Butter Knife's ViewBinder for DeleteAccountUserDialog by building a
 * DeleteAccountUserDialogBinding from the target, finder and source. The returned Unbinder
 * releases those bindings.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DeleteAccountUserDialog_ViewBinder implements ViewBinder<DeleteAccountUserDialog> {
  @Override
  public Unbinder bind(Finder finder, DeleteAccountUserDialog target, Object source) {
    return new DeleteAccountUserDialogBinding<>(target, finder, source);
  }
}
