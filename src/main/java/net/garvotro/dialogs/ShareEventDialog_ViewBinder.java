package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Hands back a new unbinder for the given target, finder and source.
 */
public final class ShareEventDialog_ViewBinder implements x0.c_2<net.garvotro.dialogs.ShareEventDialog> {
    @Override
    public Unbinder a(x0.b_2 finder, net.garvotro.dialogs.ShareEventDialog target, Object source) {
        return new net.garvotro.dialogs.ShareEventDialogUnbinder<>(target, finder, source);
    }
}
