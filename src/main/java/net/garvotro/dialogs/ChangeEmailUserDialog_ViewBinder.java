package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Returns the ButterKnife binding that fills this dialog's annotated view fields.
 */
public final class ChangeEmailUserDialog_ViewBinder implements x0.c_2<ChangeEmailUserDialog> {
  @Override
  public Unbinder a(x0.b_2 finder, ChangeEmailUserDialog target, Object source) {
    return new ChangeEmailUserDialog_ViewBinding<>(target, finder, source);
  }
}
