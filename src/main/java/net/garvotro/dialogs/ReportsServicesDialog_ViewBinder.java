package net.garvotro.dialogs;

import binding.ViewBinder;
import binding.ViewFinder;
import butterknife.Unbinder;

/**
 * Binding is handed to ReportsServicesDialogBinder, which is returned as the Unbinder.
 */
public final class ReportsServicesDialog_ViewBinder implements ViewBinder<ReportsServicesDialog> {
  @Override
  public Unbinder bind(ViewFinder finder, ReportsServicesDialog target, Object source) {
    return new ReportsServicesDialogBinder<>(target, finder, source);
  }
}
