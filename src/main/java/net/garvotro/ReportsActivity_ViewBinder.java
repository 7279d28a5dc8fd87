package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * All binding is handed to ReportsBinder, which is also the returned Unbinder.
 */
public final class ReportsActivity_ViewBinder implements ViewBinder<ReportsActivity> {
  @Override
  public Unbinder bind(final Finder finder, final ReportsActivity target, Object source) {
    return new ReportsBinder<>(target, finder, source);
  }
}
