/*
 * ButterKnife binder for ClientsHistoryModule: bind creates that module's unbinder from the
 * target, the view finder and the source object.
 */
package net.garvotro.modules;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClientsHistoryModule_ViewBinder implements ViewBinder<ClientsHistoryModule> {
  @Override
  public Unbinder bind(Finder finder, final ClientsHistoryModule target, Object source) {
    return new ClientsHistoryModuleUnbinder<>(target, finder, source);
  }
}
