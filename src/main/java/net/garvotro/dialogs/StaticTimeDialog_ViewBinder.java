/*
 * Each bind call builds a new StaticTimeDialogBinding from the target dialog, the finder and the
 * source, and returns it as its Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands ButterKnife binding for StaticTimeDialog to StaticTimeDialogBinding.
 */
public final class StaticTimeDialog_ViewBinder implements ViewBinder<StaticTimeDialog> {
  @Override
  public Unbinder bind(Finder finder, StaticTimeDialog target, Object source) {
    return new StaticTimeDialogBinding<>(target, finder, source);
  }
}
