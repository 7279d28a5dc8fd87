/*
 * Lets Butter Knife bind a TemplatesMasterModule by returning a new TemplatesMasterModuleBinding,
 * built from the target, finder and source, as the Unbinder.
 */
package net.garvotro.modules;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TemplatesMasterModule_ViewBinder implements ViewBinder<TemplatesMasterModule> {
    @Override
    public Unbinder bind(Finder finder, TemplatesMasterModule target,
                         Object source) {
        return new TemplatesMasterModuleBinding<>(target, finder, source);
    }
}
