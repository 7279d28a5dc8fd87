/*
 * Supplies ButterKnife's binder for SharePriceListDialog: bind wraps the target, finder and source
 * in a SharePriceListDialogUnbinder and returns it as the Unbinder.
 */
package net.garvotro.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SharePriceListDialog_ViewBinder implements ViewBinder<net.garvotro.dialogs.SharePriceListDialog> {
    @Override
    public Unbinder bind(Finder finder, net.garvotro.dialogs.SharePriceListDialog target, Object source) {
        return new net.garvotro.dialogs.SharePriceListDialogUnbinder<>(target, finder, source);
    }
}
