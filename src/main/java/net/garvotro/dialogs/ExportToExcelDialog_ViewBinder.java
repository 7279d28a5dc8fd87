/*
 * Implements ButterKnife's ViewBinder for ExportToExcelDialog by returning a new
 * ExportToExcelDialogBinding built from the target, finder and source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ExportToExcelDialog_ViewBinder implements ViewBinder<ExportToExcelDialog> {
  @Override
  public Unbinder bind(final Finder finder, final ExportToExcelDialog target, Object source) {
    return new ExportToExcelDialogBinding<>(target, finder, source);
  }
}
