/*
 * Creates a ChooseMasterDialogBinder for the given target, finder and source, and returns it as
 * ButterKnife's Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChooseMasterDialog_ViewBinder implements ViewBinder<ChooseMasterDialog> {
	@Override
	public Unbinder bind(Finder finder, ChooseMasterDialog target, Object source) {
		return new ChooseMasterDialogBinder<>(target, finder, source);
	}
}
