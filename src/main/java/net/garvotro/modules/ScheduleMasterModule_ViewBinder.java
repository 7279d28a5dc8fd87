package net.garvotro.modules;

import butterknife.Unbinder;

import x0.b_2;
import x0.c_2;

/**
 * Returns the Unbinder created by ScheduleMasterBinder for this target and source.
 */
public final class ScheduleMasterModule_ViewBinder implements c_2<ScheduleMasterModule> {
  @Override
  public Unbinder a(b_2 finder, ScheduleMasterModule target,
      Object source) {
    return new ScheduleMasterBinder<>(target, finder, source);
  }
}
