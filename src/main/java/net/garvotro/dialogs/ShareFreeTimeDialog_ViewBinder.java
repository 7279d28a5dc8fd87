/*
 * Supplies ButterKnife's binder for ShareFreeTimeDialog: bind wraps the target, finder and source
 * in a ShareFreeTimeDialogUnbinder and returns it as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShareFreeTimeDialog_ViewBinder implements ViewBinder<net.garvotro.dialogs.ShareFreeTimeDialog> {
    @Override
    public Unbinder bind(Finder finder, net.garvotro.dialogs.ShareFreeTimeDialog target, Object source) {
        return new net.garvotro.dialogs.ShareFreeTimeDialogUnbinder<>(target, finder, source);
    }
}
