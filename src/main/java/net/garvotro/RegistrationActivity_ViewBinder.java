package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * All binding is handed to RegistrationBinder, which is also the returned Unbinder.
 */
public final class RegistrationActivity_ViewBinder implements ViewBinder<RegistrationActivity> {
  @Override
  public Unbinder bind(final Finder finder, final RegistrationActivity target, Object source) {
    return new RegistrationBinder<>(target, finder, source);
  }
}
