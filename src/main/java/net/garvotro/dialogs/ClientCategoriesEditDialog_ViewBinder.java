package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Builds the binding that fills this dialog's annotated fields from source.
 */
public final class ClientCategoriesEditDialog_ViewBinder implements x0.c_2<ClientCategoriesEditDialog> {
	@Override
	public Unbinder a(x0.b_2 finder, ClientCategoriesEditDialog target, Object source) {
		return new ClientCategoriesEditDialog_ViewBinding<>(target, finder, source);
	}
}
