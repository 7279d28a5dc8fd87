/*
 * ButterKnife binder for MoneyCategoriesActivity: bind passes target, finder and source to a
 * MoneyCategoriesBinder and returns it.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoneyCategoriesActivity_ViewBinder implements ViewBinder<MoneyCategoriesActivity> {
  @Override
  public Unbinder bind(Finder finder, MoneyCategoriesActivity target, Object source) {
    return new MoneyCategoriesBinder<>(target, finder, source);
  }
}
