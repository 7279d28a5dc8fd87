/*
 * Lets Butter Knife bind a SettingsMasterModule by returning a new SettingsMasterBinder, built
 * from the target, finder and source, as the Unbinder.
 */
package net.garvotro.modules;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingsMasterModule_ViewBinder implements ViewBinder<SettingsMasterModule> {
    @Override
    public Unbinder bind(Finder finder, SettingsMasterModule target,
                         Object source) {
        return new SettingsMasterBinder<>(target, finder, source);
    }
}
