package net.garvotro.dialogs;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import butterknife.Unbinder;

public final class ServicesCountDialog_ViewBinder implements ViewBinder<ServicesCountDialog> {
  @Override
  public Unbinder bind(Finder finder, final ServicesCountDialog target, Object source) {
    // Each call returns a new ServicesCountDialogBinding built from the given target, finder
    // and source.
    return new ServicesCountDialogBinding<>(target, finder, source);
  }
}
