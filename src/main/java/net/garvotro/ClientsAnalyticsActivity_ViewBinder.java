/*
 * Lets ButterKnife bind ClientsAnalyticsActivity: bind passes the target, finder and source to a
 * new ClientsAnalyticsBinder and returns it as the Unbinder.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClientsAnalyticsActivity_ViewBinder implements ViewBinder<ClientsAnalyticsActivity> {
  @Override
  public Unbinder bind(Finder finder, ClientsAnalyticsActivity target, Object source) {
    return new ClientsAnalyticsBinder<>(target, finder, source);
  }
}
