/*
 * Supplies ButterKnife's binder for SingleChoiceDialog: bind wraps the target, finder and source
 * in a SingleChoiceDialogUnbinder and returns it as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SingleChoiceDialog_ViewBinder implements ViewBinder<net.garvotro.dialogs.SingleChoiceDialog> {
    @Override
    public Unbinder bind(Finder finder, net.garvotro.dialogs.SingleChoiceDialog target, Object source) {
        return new net.garvotro.dialogs.SingleChoiceDialogUnbinder<>(target, finder, source);
    }
}
