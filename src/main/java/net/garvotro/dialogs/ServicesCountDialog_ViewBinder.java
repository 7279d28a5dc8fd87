package net.garvotro.dialogs;

import binding.ViewBinder;
import binding.ViewFinder;
import butterknife.Unbinder;

public final class ServicesCountDialog_ViewBinder implements ViewBinder<ServicesCountDialog> {
  @Override
  public Unbinder bind(ViewFinder finder, final ServicesCountDialog target, Object source) {
    // Each call returns a new ServicesCountDialog_ViewBinding built from the given target, finder
    // and source.
    return new ServicesCountDialog_ViewBinding(target, finder, source);
  }
}
