/*
 * Creates a ChangePasswordUserDialogBinding for the given target, finder and source, and returns
 * it as ButterKnife's Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangePasswordUserDialog_ViewBinder implements ViewBinder<ChangePasswordUserDialog> {
	@Override
	public Unbinder bind(Finder finder, ChangePasswordUserDialog target, Object source) {
		return new ChangePasswordUserDialogBinding<>(target, finder, source);
	}
}
