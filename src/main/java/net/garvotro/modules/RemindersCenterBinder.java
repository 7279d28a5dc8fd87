/*
 * Binds the single recyclerView field of a RemindersCenterModule from the given source and clears
 * it in unbind. No listeners are attached. Unbinding twice throws IllegalStateException, because
 * the target reference is dropped after the first call.
 */
package net.garvotro.modules;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

import butterknife.internal.Finder;

public class RemindersCenterBinder<T extends RemindersCenterModule> implements Unbinder {

    protected T target;


    public RemindersCenterBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;

        this.target = null;
    }
}
