/*
 * Implements ButterKnife's ViewBinder for ProfessionAddDialog, returning a new binding object for
 * the target as its Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfessionAddDialog_ViewBinder implements ViewBinder<ProfessionAddDialog> {
  @Override
  public Unbinder bind(Finder finder, ProfessionAddDialog target, Object source) {
    return new ProfessionAddDialogBinding<>(target, finder, source);
  }
}
