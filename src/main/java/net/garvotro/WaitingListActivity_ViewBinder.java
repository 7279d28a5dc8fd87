/*
 * Creates the binding object for a WaitingListActivity and returns it as the Unbinder that
 * releases it.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WaitingListActivity_ViewBinder implements ViewBinder<WaitingListActivity> {
  @Override
  public Unbinder bind(Finder finder, WaitingListActivity target, Object source) {
    return new WaitingListActivityBinding<>(target, finder, source);
  }
}
