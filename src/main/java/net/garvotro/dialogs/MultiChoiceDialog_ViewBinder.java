/*
 * Implements ButterKnife's ViewBinder for MultiChoiceDialog: bind passes target, finder and source
 * to a new MultiChoiceDialogUnbinder and returns it.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MultiChoiceDialog_ViewBinder implements ViewBinder<MultiChoiceDialog> {
  @Override
  public Unbinder bind(Finder finder, MultiChoiceDialog target, Object source) {
    return new MultiChoiceDialogUnbinder<>(target, finder, source);
  }
}
