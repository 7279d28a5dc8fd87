/*
 * Implements ButterKnife's ViewBinder for MoneyLongPressDialog: bind passes target, finder and
 * source to a new MoneyLongPressDialogUnbinder and returns it.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoneyLongPressDialog_ViewBinder implements ViewBinder<MoneyLongPressDialog> {
  @Override
  public Unbinder bind(Finder finder, MoneyLongPressDialog target, Object source) {
    return new MoneyLongPressDialogUnbinder<>(target, finder, source);
  }
}
