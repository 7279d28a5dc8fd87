package net.garvotro.dialogs;

import binder.ViewBinder;
import binder.ViewFinder;
import butterknife.Unbinder;

/**
 * Creates the ClientsDialogBinding that binds the annotated views of the given dialog.
 */
public final class ClientsDialog_ViewBinder implements ViewBinder<ClientsDialog> {
    @Override
    public Unbinder bind(ViewFinder finder, ClientsDialog target, Object source) {
        return new ClientsDialogBinding<>(target, finder, source);
    }
}
