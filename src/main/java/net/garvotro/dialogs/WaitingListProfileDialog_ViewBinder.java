/*
 * Each bind call builds a new WaitingListProfileDialogBinder from the target dialog, the finder
 * and the source, and returns it as the Unbinder that releases it.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Hands ButterKnife binding for WaitingListProfileDialog to WaitingListProfileDialogBinder.
 */
public final class WaitingListProfileDialog_ViewBinder implements ViewBinder<WaitingListProfileDialog> {
  @Override
  public Unbinder bind(Finder finder, WaitingListProfileDialog target, Object source) {
    return new WaitingListProfileDialogBinder<>(target, finder, source);
  }
}
