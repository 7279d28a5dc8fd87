/*
 * ButterKnife ViewBinder for the nested SpecialWeekScheduleModule: bind passes target, finder and
 * source to a new SpecialWeekScheduleBinder and returns it as the Unbinder.
 */
package net.garvotro.modules;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ScheduleMasterModule$SpecialWeekScheduleModule_ViewBinder implements ViewBinder<ScheduleMasterModule.SpecialWeekScheduleModule> {
  @Override
  public Unbinder bind(Finder finder, ScheduleMasterModule.SpecialWeekScheduleModule target,
      Object source) {
    return new SpecialWeekScheduleBinder<>(target, finder, source);
  }
}
