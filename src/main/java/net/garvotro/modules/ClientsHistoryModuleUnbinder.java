/*
 * Connects a ClientsHistoryModule to its layout. The constructor looks up the required list view
 * and empty-state view in source and stores them in the target's fields. unbind clears those
 * fields and drops the target, after which a second unbind throws.
 */
package net.garvotro.modules;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ClientsHistoryModuleUnbinder<T extends ClientsHistoryModule>
        implements Unbinder {
    protected T target;

    public ClientsHistoryModuleUnbinder(T target,
                                                                            Finder finder,
                                                                            Object source) {
        this.target = target;

        target.recyclerView = finder.findRequiredViewAsType(source,
                R.id.recyclerView, "field 'recyclerView'",
                RecyclerView.class);
        target.emptyView = finder.findRequiredViewAsType(source,
                R.id.emptyView,
                "field 'emptyView'",
                TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeated call fails instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.emptyView = null;

        this.target = null;
    }
}
