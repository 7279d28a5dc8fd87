/*
 * ButterKnife binder for MoneyActivity: bind passes target, finder and source to a MoneyBinder and
 * returns it.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoneyActivity_ViewBinder implements ViewBinder<MoneyActivity> {
  @Override
  public Unbinder bind(Finder finder, MoneyActivity target, Object source) {
    return new MoneyBinder<>(target, finder, source);
  }
}
