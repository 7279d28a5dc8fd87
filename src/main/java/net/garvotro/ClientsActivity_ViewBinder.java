package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by name by ButterKnife.bind; hands binding of this activity to ClientsBinder.
 */
public final class ClientsActivity_ViewBinder implements ViewBinder<ClientsActivity> {
  @Override
  public Unbinder bind(Finder finder, ClientsActivity target, Object source) {
    return new ClientsBinder<>(target, finder, source);
  }
}
