/*
 * Connects ClientsDialog to the view-binding framework by returning a ClientsDialogBinding built
 * from the target, finder and source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClientsDialog_ViewBinder implements ViewBinder<ClientsDialog> {
    @Override
    public Unbinder bind(Finder finder, ClientsDialog target, Object source) {
        return new ClientsDialogBinding<>(target, finder, source);
    }
}
