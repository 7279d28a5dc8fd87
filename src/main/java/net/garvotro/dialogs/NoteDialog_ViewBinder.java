/*
 * Implements ButterKnife's ViewBinder for NoteDialog by returning a new binding object as its
 * Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NoteDialog_ViewBinder implements ViewBinder<NoteDialog> {
  @Override
  public Unbinder bind(Finder finder, NoteDialog target, Object source) {
    return new NoteDialogBinding<>(target, finder, source);
  }
}
