/*
 * ButterKnife ViewBinder for ScheduleMasterModule: bind returns a new ScheduleMasterBinder built
 * from the target, finder and source.
 */
package net.garvotro.modules;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScheduleMasterModule_ViewBinder implements ViewBinder<ScheduleMasterModule> {
  @Override
  public Unbinder bind(Finder finder, ScheduleMasterModule target,
      Object source) {
    return new ScheduleMasterBinder<>(target, finder, source);
  }
}
