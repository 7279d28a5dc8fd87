package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Returns the ButterKnife binding that fills this dialog's annotated view fields.
 */
public final class ChangePasswordChildAccountDialog_ViewBinder implements x0.c_2<ChangePasswordChildAccountDialog> {
  @Override
  public Unbinder a(x0.b_2 finder, ChangePasswordChildAccountDialog target, Object source) {
    return new ChangePasswordChildAccountDialog_ViewBinding<>(target, finder, source);
  }
}
