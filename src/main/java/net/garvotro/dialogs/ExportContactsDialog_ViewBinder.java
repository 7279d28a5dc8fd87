/*
 * Implements ButterKnife's ViewBinder for ExportContactsDialog by returning a new
 * ExportContactsDialogBinding built from the target, finder and source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExportContactsDialog_ViewBinder implements ViewBinder<ExportContactsDialog> {
  @Override
  public Unbinder bind(final Finder finder, final ExportContactsDialog target, Object source) {
    return new ExportContactsDialogBinding<>(target, finder, source);
  }
}
