package net.garvotro.dialogs;

import butterknife.Unbinder;

import viewbinding.ViewBinder;
import viewbinding.ViewFinder;

/**
 * Creates the binding for SelectMenuDialog's annotated view fields.
 */
public final class SelectMenuDialog_ViewBinder implements ViewBinder<SelectMenuDialog> {
  @Override
  public Unbinder bind(ViewFinder finder, final SelectMenuDialog target, Object source) {
    return new SelectMenuDialogBinding<>(target, finder, source);
  }
}
