/*
 * Creates a ClientBalanceHistoryDialogBinder for the given target, finder and source, and returns
 * it as ButterKnife's Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClientBalanceHistoryDialog_ViewBinder implements ViewBinder<ClientBalanceHistoryDialog> {
	@Override
	public Unbinder bind(Finder finder, ClientBalanceHistoryDialog target, Object source) {
		return new ClientBalanceHistoryDialogBinder<>(target, finder, source);
	}
}
