package net.garvotro.modules;

import butterknife.Unbinder;

import x0.b_2;
import x0.c_2;

public final class RemindersCenterModule_ViewBinder implements c_2<RemindersCenterModule> {
    @Override
    public Unbinder a(b_2 finder, RemindersCenterModule target, Object source) {
        // Each call builds a new binder for the given target and source.
        return new RemindersCenterBinder<>(target, finder, source);
    }
}
