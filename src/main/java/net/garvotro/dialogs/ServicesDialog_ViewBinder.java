/*
 * Connects ServicesDialog to ButterKnife by returning a binder that holds the dialog, the view
 * finder and the source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Creates a new ServicesDialogBinding for each bind call.
 */
public final class ServicesDialog_ViewBinder implements ViewBinder<ServicesDialog> {
  @Override
  public Unbinder bind(Finder finder, ServicesDialog target, Object source) {
    return new ServicesDialogBinding<>(target, finder, source);
  }
}
