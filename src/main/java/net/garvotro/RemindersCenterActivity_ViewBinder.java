package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * All binding is handed to RemindersCenterBinder, which is also the returned Unbinder.
 */
public final class RemindersCenterActivity_ViewBinder implements ViewBinder<RemindersCenterActivity> {
  @Override
  public Unbinder bind(final Finder finder, final RemindersCenterActivity target, Object source) {
    return new RemindersCenterBinder<>(target, finder, source);
  }
}
