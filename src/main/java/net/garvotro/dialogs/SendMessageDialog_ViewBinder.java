/*
 * Supplies the ViewBinder for SendMessageDialog; bind builds a SendMessageDialogBinding from the
 * target, finder and source and returns it as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SendMessageDialog_ViewBinder implements ViewBinder<SendMessageDialog> {
  @Override
  public Unbinder bind(Finder finder, final SendMessageDialog target, Object source) {
    return new SendMessageDialogBinding<>(target, finder, source);
  }
}
