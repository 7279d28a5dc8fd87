/*
 * Connects ClientsAnalyticsDialog to the view-binding framework: bind passes the target, finder
 * and source to a ClientsAnalyticsDialogBinding, which it returns as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClientsAnalyticsDialog_ViewBinder implements ViewBinder<ClientsAnalyticsDialog> {
    @Override
    public Unbinder bind(Finder finder, ClientsAnalyticsDialog target, Object source) {
        return new ClientsAnalyticsDialogBinding<>(target, finder, source);
    }
}
