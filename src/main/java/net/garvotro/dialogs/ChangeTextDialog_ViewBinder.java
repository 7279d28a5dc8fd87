/*
 * Creates a ChangeTextDialogBinder for the given target, finder and source, and returns it as
 * ButterKnife's Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangeTextDialog_ViewBinder implements ViewBinder<ChangeTextDialog> {
	@Override
	public Unbinder bind(Finder finder, ChangeTextDialog target, Object source) {
		return new ChangeTextDialogBinder<>(target, finder, source);
	}
}
