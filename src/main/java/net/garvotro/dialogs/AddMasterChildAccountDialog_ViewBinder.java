package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Returns the ButterKnife binding that fills this dialog's annotated view fields.
 */
public final class AddMasterChildAccountDialog_ViewBinder implements x0.c_2<AddMasterChildAccountDialog> {
  @Override
  public Unbinder a(x0.b_2 finder, AddMasterChildAccountDialog target, Object source) {
    return new AddMasterChildAccountDialog_ViewBinding<>(target, finder, source);
  }
}
