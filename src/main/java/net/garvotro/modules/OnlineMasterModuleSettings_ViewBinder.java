/*
 * Lets ButterKnife bind an OnlineMasterModuleSettings by creating an
 * OnlineMasterModuleSettingsBinder from the target, view finder and source, returned as its
 * Unbinder.
 */
package net.garvotro.modules;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OnlineMasterModuleSettings_ViewBinder implements ViewBinder<OnlineMasterModuleSettings> {
    @Override
    public Unbinder bind(Finder finder, OnlineMasterModuleSettings target, Object source) {
        return new OnlineMasterModuleSettingsBinder<>(target, finder, source);
    }
}
