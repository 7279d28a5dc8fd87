/*
 * Creates the binding object for a SupportActivity and returns it as the Unbinder that releases
 * it.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SupportActivity_ViewBinder implements ViewBinder<SupportActivity> {
  @Override
  public Unbinder bind(Finder finder, SupportActivity target, Object source) {
    return new SupportActivityBinding<>(target, finder, source);
  }
}
