/*
 * Links ButterKnife to MastersActivity: bind passes the target, finder and source to a new
 * MastersBinder and returns it as the Unbinder.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MastersActivity_ViewBinder implements ViewBinder<MastersActivity> {
  @Override
  public Unbinder bind(Finder finder, MastersActivity target, Object source) {
    return new MastersBinder<>(target, finder, source);
  }
}
