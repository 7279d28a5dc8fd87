/*
 * Implements ButterKnife's ViewBinder for MoneyCategoryDialog: bind passes target, finder and
 * source to a new MoneyCategoryDialogUnbinder and returns it.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoneyCategoryDialog_ViewBinder implements ViewBinder<MoneyCategoryDialog> {
  @Override
  public Unbinder bind(Finder finder, MoneyCategoryDialog target, Object source) {
    return new MoneyCategoryDialogUnbinder<>(target, finder, source);
  }
}
