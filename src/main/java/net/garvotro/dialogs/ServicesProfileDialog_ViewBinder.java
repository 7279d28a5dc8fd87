/*
 * Implements `ViewBinder` for the dialog by wrapping target, finder and source in a
 * `ServicesProfileDialogBinding`, which is returned as its `Unbinder`.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ServicesProfileDialog_ViewBinder implements ViewBinder<ServicesProfileDialog> {
  @Override
  public Unbinder bind(Finder finder, ServicesProfileDialog target, Object source) {
    return new ServicesProfileDialogBinding<>(target, finder, source);
  }
}
