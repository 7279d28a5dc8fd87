/*
 * Implements ButterKnife's ViewBinder for NewEventOrNoteDialog: bind passes target, finder and
 * source to a new NewEventOrNoteDialogBinding and returns it.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewEventOrNoteDialog_ViewBinder implements ViewBinder<NewEventOrNoteDialog> {
  @Override
  public Unbinder bind(Finder finder, NewEventOrNoteDialog target, Object source) {
    return new NewEventOrNoteDialogBinding<>(target, finder, source);
  }
}
