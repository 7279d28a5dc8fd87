/*
 * Lets ButterKnife bind a RemindersCenterModule by creating a RemindersCenterBinder from the
 * target, view finder and source, returned as its Unbinder.
 */
package net.garvotro.modules;

import butterknife.Unbinder;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RemindersCenterModule_ViewBinder implements ViewBinder<RemindersCenterModule> {
    @Override
    public Unbinder bind(Finder finder, RemindersCenterModule target, Object source) {
        return new RemindersCenterBinder<>(target, finder, source);
    }
}
