/*
 * Creates a ClientCategoriesEditDialogBinder for the given target, finder and source, and returns
 * it as ButterKnife's Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClientCategoriesEditDialog_ViewBinder implements ViewBinder<ClientCategoriesEditDialog> {
	@Override
	public Unbinder bind(Finder finder, ClientCategoriesEditDialog target, Object source) {
		return new ClientCategoriesEditDialogBinder<>(target, finder, source);
	}
}
