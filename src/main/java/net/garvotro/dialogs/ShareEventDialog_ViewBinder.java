/*
 * Supplies ButterKnife's binder for ShareEventDialog: bind wraps the target, finder and source in
 * a ShareEventDialogUnbinder and returns it as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShareEventDialog_ViewBinder implements ViewBinder<net.garvotro.dialogs.ShareEventDialog> {
    @Override
    public Unbinder bind(Finder finder, net.garvotro.dialogs.ShareEventDialog target, Object source) {
        return new net.garvotro.dialogs.ShareEventDialogUnbinder<>(target, finder, source);
    }
}
