/*
 * Implements ButterKnife's ViewBinder for MoneyDialog: bind passes target, finder and source to a
 * new MoneyDialogUnbinder and returns it.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoneyDialog_ViewBinder implements ViewBinder<MoneyDialog> {
  @Override
  public Unbinder bind(Finder finder, MoneyDialog target, Object source) {
    return new MoneyDialogUnbinder<>(target, finder, source);
  }
}
