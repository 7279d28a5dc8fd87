package net.garvotro.dialogs;

import binding.ViewBinder;
import binding.ViewFinder;
import butterknife.Unbinder;

public final class ServiceCostDialog_ViewBinder implements ViewBinder<ServiceCostDialog> {
  @Override
  public Unbinder bind(ViewFinder finder, final ServiceCostDialog target, Object source) {
    // Each call returns a new ServiceCostDialog_ViewBinding built from the given target, finder
    // and source.
    return new ServiceCostDialog_ViewBinding(target, finder, source);
  }
}
