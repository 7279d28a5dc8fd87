/*
 * Each bind call builds a new SpecialScheduleDialogBinding from the target dialog, the finder and
 * the source, and returns it as the Unbinder used later to release the binding.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands ButterKnife binding for SpecialScheduleDialog to SpecialScheduleDialogBinding.
 */
public final class SpecialScheduleDialog_ViewBinder implements ViewBinder<SpecialScheduleDialog> {
  @Override
  public Unbinder bind(Finder finder, SpecialScheduleDialog target, Object source) {
    return new SpecialScheduleDialogBinding<>(target, finder, source);
  }
}
