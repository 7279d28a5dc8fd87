/*
 * Builds the ButterKnife binding object for ServicesSimpleDialog from the given finder and source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ServicesSimpleDialog_ViewBinder implements ViewBinder<ServicesSimpleDialog> {
    @Override
    public Unbinder bind(Finder finder, ServicesSimpleDialog target, Object source) {
        return new ServicesSimpleDialogBinding<ServicesSimpleDialog>(target, finder, source);
    }
}
