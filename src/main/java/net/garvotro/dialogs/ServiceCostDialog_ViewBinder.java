package net.garvotro.dialogs;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import butterknife.Unbinder;

public final class ServiceCostDialog_ViewBinder implements ViewBinder<ServiceCostDialog> {
  @Override
  public Unbinder bind(Finder finder, final ServiceCostDialog target, Object source) {
    // Each call returns a new ServiceCostDialogBinding built from the given target, finder
    // and source.
    return new ServiceCostDialogBinding<>(target, finder, source);
  }
}
