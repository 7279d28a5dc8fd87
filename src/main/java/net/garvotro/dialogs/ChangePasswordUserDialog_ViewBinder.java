package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Builds the binding that fills this dialog's annotated fields from source.
 */
public final class ChangePasswordUserDialog_ViewBinder implements x0.c_2<ChangePasswordUserDialog> {
	@Override
	public Unbinder a(x0.b_2 finder, ChangePasswordUserDialog target, Object source) {
		return new ChangePasswordUserDialog_ViewBinding<>(target, finder, source);
	}
}
