package net.garvotro.modules;

import butterknife.Unbinder;

import x0.b_2;
import x0.c_2;

/**
 * Returns the Unbinder created by SpecialWeekScheduleBinder for this target and source.
 */
public final class ScheduleMasterModule$SpecialWeekScheduleModule_ViewBinder implements c_2<ScheduleMasterModule.SpecialWeekScheduleModule> {
  @Override
  public Unbinder a(b_2 finder, ScheduleMasterModule.SpecialWeekScheduleModule target,
      Object source) {
    return new SpecialWeekScheduleBinder<>(target, finder, source);
  }
}
