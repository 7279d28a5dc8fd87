package net.garvotro;

import butterknife.Unbinder;

import binding.ViewBinder;
import binding.ViewFinder;

/**
 * Binds MoneyCategoriesActivity's views and returns a MoneyCategoriesBinder as the Unbinder.
 */
public final class MoneyCategoriesActivity_ViewBinder implements ViewBinder<MoneyCategoriesActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, MoneyCategoriesActivity target, Object source) {
    return new MoneyCategoriesBinder<>(target, finder, source);
  }
}
