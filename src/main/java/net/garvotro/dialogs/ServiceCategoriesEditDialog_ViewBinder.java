/*
 * Supplies the ViewBinder for ServiceCategoriesEditDialog; bind builds a
 * ServiceCategoriesEditDialogBinding from the target, finder and source and returns it as the
 * Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ServiceCategoriesEditDialog_ViewBinder implements ViewBinder<ServiceCategoriesEditDialog> {
  @Override
  public Unbinder bind(Finder finder, final ServiceCategoriesEditDialog target,
      Object source) {
    return new ServiceCategoriesEditDialogBinding<>(target, finder, source);
  }
}
