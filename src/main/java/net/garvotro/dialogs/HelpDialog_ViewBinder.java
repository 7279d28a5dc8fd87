/*
 * Implements ButterKnife's ViewBinder for HelpDialog by returning a new HelpDialogBinding built
 * from the target, finder and source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HelpDialog_ViewBinder implements ViewBinder<HelpDialog> {
  @Override
  public Unbinder bind(final Finder finder, final HelpDialog target, Object source) {
    return new HelpDialogBinding<>(target, finder, source);
  }
}
