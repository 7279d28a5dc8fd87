/*
 * Supplies the ViewBinder for SelectContactDialog; bind builds a SelectContactDialogBinding from
 * the target, finder and source and returns it as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectContactDialog_ViewBinder implements ViewBinder<SelectContactDialog> {
  @Override
  public Unbinder bind(Finder finder, final SelectContactDialog target, Object source) {
    return new SelectContactDialogBinding<>(target, finder, source);
  }
}
