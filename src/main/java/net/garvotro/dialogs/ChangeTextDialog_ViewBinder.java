package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Builds the binding that fills this dialog's annotated fields from source.
 */
public final class ChangeTextDialog_ViewBinder implements x0.c_2<ChangeTextDialog> {
	@Override
	public Unbinder a(x0.b_2 finder, ChangeTextDialog target, Object source) {
		return new ChangeTextDialog_ViewBinding<>(target, finder, source);
	}
}
