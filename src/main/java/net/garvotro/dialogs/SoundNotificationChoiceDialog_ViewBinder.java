package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Hands back a new unbinder for the given target, finder and source.
 */
public final class SoundNotificationChoiceDialog_ViewBinder implements x0.c_2<net.garvotro.dialogs.SoundNotificationChoiceDialog> {
    @Override
    public Unbinder a(x0.b_2 finder, net.garvotro.dialogs.SoundNotificationChoiceDialog target, Object source) {
        return new net.garvotro.dialogs.SoundNotificationChoiceDialogUnbinder<>(target, finder, source);
    }
}
