/*
 * Supplies the ButterKnife view binding for SendSmsChangeEventDialog: bind passes the target,
 * finder and source to a new SendSmsChangeEventDialogUnbinder and returns it as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Class to bind views of {@link SendSmsChangeEventDialog}
 */
public final class SendSmsChangeEventDialog_ViewBinder implements ViewBinder<SendSmsChangeEventDialog> {
    @Override
    public Unbinder bind(final Finder finder, final SendSmsChangeEventDialog target, Object source) {
        return new SendSmsChangeEventDialogUnbinder<>(target, finder, source);
    }
}
