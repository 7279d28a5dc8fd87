package net.garvotro.dialogs;

import butterknife.Unbinder;

import viewbinding.ViewBinder;
import viewbinding.ViewFinder;

/**
 * Creates the binding that fills SelectContactDialog's annotated view fields from the given
 * source.
 */
public final class SelectContactDialog_ViewBinder implements ViewBinder<SelectContactDialog> {
  @Override
  public Unbinder bind(ViewFinder finder, final SelectContactDialog target, Object source) {
    return new SelectContactDialogBinding<>(target, finder, source);
  }
}
