package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Hands back a new unbinder for the given target, finder and source.
 */
public final class SomeNameDialog_ViewBinder implements x0.c_2<net.garvotro.dialogs.SomeNameDialog> {
    @Override
    public Unbinder a(x0.b_2 finder, net.garvotro.dialogs.SomeNameDialog target, Object source) {
        return new net.garvotro.dialogs.SomeNameDialogUnbinder<>(target, finder, source);
    }
}
