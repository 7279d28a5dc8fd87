/*
 * ButterKnife binder for DefaultRemindersMasterModule: bind hands the target, view finder and
 * source to a new unbinder and returns it.
 */
package net.garvotro.modules;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DefaultRemindersMasterModule_ViewBinder implements ViewBinder<DefaultRemindersMasterModule> {
  @Override
  public Unbinder bind(Finder finder, final DefaultRemindersMasterModule target, Object source) {
    return new DefaultRemindersMasterModuleUnbinder<>(target, finder, source);
  }
}
