/*
 * Connects an EventsListModule to its layout. The constructor looks up the required list view and
 * tab view in source and writes them into the target. unbind nulls them and the target reference,
 * so the module no longer holds those views.
 */
package net.garvotro.modules;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.google.android.material.tabs.TabLayout;

import net.garvotro.R;

public class EventsListModuleUnbinder<T extends EventsListModule>
        implements Unbinder {
    protected T target;

    public EventsListModuleUnbinder(T target,
                                                                            Finder finder,
                                                                            Object source) {
        this.target = target;

        target.recyclerView = finder.findRequiredViewAsType(source,
                R.id.recyclerView, "field 'recyclerView'",
                RecyclerView.class);
        target.tabLayout = finder.findRequiredViewAsType(source,
                R.id.tabLayout, "field 'tabLayout'",
                TabLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind; after the first call target is null and this throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.recyclerView = null;
        target.tabLayout = null;

        this.target = null;
    }
}
