package net.garvotro.dialogs;

import binder.ViewBinder;
import binder.ViewFinder;
import butterknife.Unbinder;

/**
 * Creates the ClientsAnalyticsDialogBinding that binds the annotated views of the given dialog.
 */
public final class ClientsAnalyticsDialog_ViewBinder implements ViewBinder<ClientsAnalyticsDialog> {
    @Override
    public Unbinder bind(ViewFinder finder, ClientsAnalyticsDialog target, Object source) {
        return new ClientsAnalyticsDialogBinding<>(target, finder, source);
    }
}
