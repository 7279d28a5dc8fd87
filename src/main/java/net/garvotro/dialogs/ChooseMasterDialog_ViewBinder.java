package net.garvotro.dialogs;

import butterknife.Unbinder;

/**
 * Builds the binding that fills this dialog's annotated fields from source.
 */
public final class ChooseMasterDialog_ViewBinder implements x0.c_2<ChooseMasterDialog> {
	@Override
	public Unbinder a(x0.b_2 finder, ChooseMasterDialog target, Object source) {
		return new ChooseMasterDialog_ViewBinding<>(target, finder, source);
	}
}
