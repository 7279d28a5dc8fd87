/*
 * Supplies the ViewBinder for SelectMenuDialog; bind builds a SelectMenuDialogBinding from the
 * target, finder and source and returns it as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectMenuDialog_ViewBinder implements ViewBinder<SelectMenuDialog> {
  @Override
  public Unbinder bind(Finder finder, final SelectMenuDialog target, Object source) {
    return new SelectMenuDialogBinding<>(target, finder, source);
  }
}
