/*
 * Builds the ButterKnife binding object for ShareDialog from the given finder and source.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ShareDialog_ViewBinder implements ViewBinder<ShareDialog> {
    @Override
    public Unbinder bind(Finder finder, ShareDialog target, Object source) {
        return new ShareDialogBinding<ShareDialog>(target, finder, source);
    }
}
