/*
 * Lets ButterKnife bind an OnlineMasterModulePortfolio by creating an
 * OnlineMasterModulePortfolioBinder from the target, view finder and source, returned as its
 * Unbinder.
 */
package net.garvotro.modules;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OnlineMasterModulePortfolio_ViewBinder implements ViewBinder<OnlineMasterModulePortfolio> {
    @Override
    public Unbinder bind(Finder finder, OnlineMasterModulePortfolio target, Object source) {
        return new OnlineMasterModulePortfolioBinder<>(target, finder, source);
    }
}
