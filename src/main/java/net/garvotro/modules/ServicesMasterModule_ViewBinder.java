/*
 * Lets Butter Knife bind a ServicesMasterModule by returning a new ServicesMasterBinder, built
 * from the target, finder and source, as the Unbinder.
 */
package net.garvotro.modules;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ServicesMasterModule_ViewBinder implements ViewBinder<ServicesMasterModule> {
    @Override
    public Unbinder bind(Finder finder, ServicesMasterModule target,
                         Object source) {
        return new ServicesMasterBinder<>(target, finder, source);
    }
}
