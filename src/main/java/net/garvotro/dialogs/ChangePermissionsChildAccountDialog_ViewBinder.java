/*
 * Creates a ChangePermissionsChildAccountDialogBinding for the given target, finder and source,
 * and returns it as ButterKnife's Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangePermissionsChildAccountDialog_ViewBinder implements ViewBinder<ChangePermissionsChildAccountDialog> {
	@Override
	public Unbinder bind(Finder finder, ChangePermissionsChildAccountDialog target, Object source) {
		return new ChangePermissionsChildAccountDialogBinding<>(target, finder, source);
	}
}
