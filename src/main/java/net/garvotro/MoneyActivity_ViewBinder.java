package net.garvotro;

import butterknife.Unbinder;

import binding.ViewBinder;
import binding.ViewFinder;

/**
 * Binds MoneyActivity's views and returns a MoneyBinder as the Unbinder.
 */
public final class MoneyActivity_ViewBinder implements ViewBinder<MoneyActivity> {
  @Override
  public Unbinder bind(ViewFinder finder, MoneyActivity target, Object source) {
    return new MoneyBinder<>(target, finder, source);
  }
}
