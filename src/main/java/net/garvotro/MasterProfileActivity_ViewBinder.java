/*
 * Links ButterKnife to MasterProfileActivity: bind passes the target, finder and source into a new
 * MasterProfileBinder and returns it as the Unbinder.
 */
package net.garvotro;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MasterProfileActivity_ViewBinder implements ViewBinder<MasterProfileActivity> {
  @Override
  public Unbinder bind(Finder finder, MasterProfileActivity target, Object source) {
    return new MasterProfileBinder<>(target, finder, source);
  }
}
