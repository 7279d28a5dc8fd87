package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Each call builds a new binding object for the given target and source.
 */
public final class DeleteAccountUserDialog_ViewBinder implements x0.c_2<DeleteAccountUserDialog> {
  @Override
  public Unbinder a(x0.b_2 finder, DeleteAccountUserDialog target, Object source) {
    return new DeleteAccountUserDialogBinding<>(target, finder, source);
  }
}
