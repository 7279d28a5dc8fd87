package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Builds the binding that fills this dialog's annotated fields from source.
 */
public final class ChangePermissionsChildAccountDialog_ViewBinder implements x0.c_2<ChangePermissionsChildAccountDialog> {
	@Override
	public Unbinder a(x0.b_2 finder, ChangePermissionsChildAccountDialog target, Object source) {
		return new ChangePermissionsChildAccountDialog_ViewBinding<>(target, finder, source);
	}
}
