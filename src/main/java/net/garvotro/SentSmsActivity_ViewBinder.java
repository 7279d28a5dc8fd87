/*
 * Binds a SentSmsActivity by returning a new SentSmsActivityBinding built from the target, finder
 * and source it receives.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SentSmsActivity_ViewBinder implements ViewBinder<SentSmsActivity> {
  @Override
  public Unbinder bind(Finder finder, SentSmsActivity target, Object source) {
    return new SentSmsActivityBinding<>(target, finder, source);
  }
}
