package net.garvotro;

import butterknife.Unbinder;

public final class ClientsAnalyticsActivity_ViewBinder implements x0.c_2<ClientsAnalyticsActivity> {
  /**
   * Hands binding of this activity to ClientsAnalyticsBinder, passing target, finder and source.
   */
  @Override
  public Unbinder a(x0.b_2 finder, ClientsAnalyticsActivity target, Object source) {
    return new ClientsAnalyticsBinder<>(target, finder, source);
  }
}
