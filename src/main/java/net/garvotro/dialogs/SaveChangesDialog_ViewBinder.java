/*
 * Gives ButterKnife a binder for SaveChangesDialog by wrapping the target, finder and source in
 * SaveChangesDialogBinding.
 */
package net.garvotro.dialogs;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;
import butterknife.Unbinder;

public final class SaveChangesDialog_ViewBinder implements ViewBinder<SaveChangesDialog> {
  @Override
  public Unbinder bind(Finder finder, SaveChangesDialog target, Object source) {
    return new SaveChangesDialogBinding<>(target, finder, source);
  }
}
