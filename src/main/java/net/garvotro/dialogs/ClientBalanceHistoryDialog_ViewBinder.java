package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Builds the binding that fills this dialog's annotated fields from source.
 */
public final class ClientBalanceHistoryDialog_ViewBinder implements x0.c_2<ClientBalanceHistoryDialog> {
	@Override
	public Unbinder a(x0.b_2 finder, ClientBalanceHistoryDialog target, Object source) {
		return new ClientBalanceHistoryDialog_ViewBinding<>(target, finder, source);
	}
}
