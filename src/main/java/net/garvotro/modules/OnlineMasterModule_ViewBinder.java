/*
 * Lets ButterKnife bind an OnlineMasterModule by creating an OnlineMasterModuleBinder from the
 * target, view finder and source, returned as its Unbinder.
 */
package net.garvotro.modules;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OnlineMasterModule_ViewBinder implements ViewBinder<OnlineMasterModule> {
    @Override
    public Unbinder bind(Finder finder, OnlineMasterModule target, Object source) {
        return new OnlineMasterModuleBinder<>(target, finder, source);
    }
}
