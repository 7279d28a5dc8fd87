/*
 * Supplies ButterKnife's binder for SomeNameDialog: bind wraps the target, finder and source in a
 * SomeNameDialogUnbinder and returns it as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SomeNameDialog_ViewBinder implements ViewBinder<net.garvotro.dialogs.SomeNameDialog> {
    @Override
    public Unbinder bind(Finder finder, net.garvotro.dialogs.SomeNameDialog target, Object source) {
        return new net.garvotro.dialogs.SomeNameDialogUnbinder<>(target, finder, source);
    }
}
