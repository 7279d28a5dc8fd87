package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Looked up by name by ButterKnife.bind; hands binding of this activity to ClientProfileBinder.
 */
public final class ClientProfileActivity_ViewBinder implements ViewBinder<ClientProfileActivity> {
  @Override
  public Unbinder bind(Finder finder, ClientProfileActivity target, Object source) {
    return new ClientProfileBinder<>(target, finder, source);
  }
}
