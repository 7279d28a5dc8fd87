package net.garvotro.modules;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

import x0.b_2;

/**
 * Binds only the reminders list. With no click handlers, this binder keeps no views of its own.
 */
public class RemindersCenterBinder<T extends RemindersCenterModule> implements Unbinder {

    protected T target;


    public RemindersCenterBinder(T target, b_2 finder, Object source) {
        this.target = target;

        target.recyclerView = finder.j(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }
}
