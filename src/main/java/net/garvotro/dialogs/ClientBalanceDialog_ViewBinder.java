package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Builds the binding that fills this dialog's annotated fields from source.
 */
public final class ClientBalanceDialog_ViewBinder implements x0.c_2<ClientBalanceDialog> {
	@Override
	public Unbinder a(x0.b_2 finder, ClientBalanceDialog target, Object source) {
		return new ClientBalanceDialog_ViewBinding<>(target, finder, source);
	}
}
