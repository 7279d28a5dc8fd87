/*
 * Supplies ButterKnife's binder for SoundNotificationChoiceDialog: bind wraps the target, finder
 * and source in a SoundNotificationChoiceDialogBinding and returns it as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SoundNotificationChoiceDialog_ViewBinder implements ViewBinder<net.garvotro.dialogs.SoundNotificationChoiceDialog> {
    @Override
    public Unbinder bind(Finder finder, net.garvotro.dialogs.SoundNotificationChoiceDialog target, Object source) {
        return new net.garvotro.dialogs.SoundNotificationChoiceDialogBinding<>(target, finder, source);
    }
}
