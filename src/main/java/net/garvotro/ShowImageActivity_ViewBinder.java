/*
 * Binds a ShowImageActivity by returning a new ShowImageActivityBinding built from the target,
 * finder and source it receives.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShowImageActivity_ViewBinder implements ViewBinder<ShowImageActivity> {
  @Override
  public Unbinder bind(Finder finder, ShowImageActivity target, Object source) {
    return new ShowImageActivityBinding<>(target, finder, source);
  }
}
