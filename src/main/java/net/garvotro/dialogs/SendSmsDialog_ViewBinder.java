/*
 * Supplies the ButterKnife view binding for SendSmsDialog: bind passes the target, finder and
 * source to a new SendSmsDialogUnbinder and returns it as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Class to bind views of {@link SendSmsDialog}
 */
public final class SendSmsDialog_ViewBinder implements ViewBinder<SendSmsDialog> {
    @Override
    public Unbinder bind(final Finder finder, final SendSmsDialog target, Object source) {
        return new SendSmsDialogUnbinder<>(target, finder, source);
    }
}
