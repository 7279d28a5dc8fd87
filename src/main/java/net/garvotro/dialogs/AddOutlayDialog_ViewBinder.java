package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Returns the ButterKnife binding that fills this dialog's annotated view fields.
 */
public final class AddOutlayDialog_ViewBinder implements x0.c_2<AddOutlayDialog> {
  @Override
  public Unbinder a(x0.b_2 finder, AddOutlayDialog target, Object source) {
    return new AddOutlayDialog_ViewBinding<>(target, finder, source);
  }
}
