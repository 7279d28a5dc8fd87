/*
 * Implements ButterKnife's ViewBinder for ReminderTemplateDialog, returning a new binding object
 * for the target as its Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReminderTemplateDialog_ViewBinder implements ViewBinder<ReminderTemplateDialog> {
  @Override
  public Unbinder bind(Finder finder, ReminderTemplateDialog target, Object source) {
    return new ReminderTemplateDialogBinder<>(target, finder, source);
  }
}
