/*
 * Creates a ClientBalanceDialogBinder for the given target, finder and source, and returns it as
 * ButterKnife's Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClientBalanceDialog_ViewBinder implements ViewBinder<ClientBalanceDialog> {
	@Override
	public Unbinder bind(Finder finder, ClientBalanceDialog target, Object source) {
		return new ClientBalanceDialogBinder<>(target, finder, source);
	}
}
