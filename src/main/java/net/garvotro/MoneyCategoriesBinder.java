/*
 * Binds a MoneyCategoriesActivity's toolbar and list and sends taps on the floating action button
 * to fabClick. unbind clears both fields, removes the listener and forgets the target, and it
 * throws IllegalStateException if called again.
 */
package net.garvotro;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class MoneyCategoriesBinder<T extends MoneyCategoriesActivity> implements Unbinder {
    protected T target;
    private View fabView;

    public MoneyCategoriesBinder(T target, Finder viewFinder, Object obj) {
        this.target = target;
        target.toolbar = viewFinder.findRequiredViewAsType(obj, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = viewFinder.findRequiredViewAsType(obj, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // The button has no activity field, so the description names only the method. fabView is
        // the only reference unbind can use to remove the listener, which otherwise keeps the
        // activity reachable.
        View fab = viewFinder.findRequiredView(obj, R.id.fab, "method 'fabClick'");
        this.fabView = fab;
        fab.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fabClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.toolbar = null;
        target.recyclerView = null;
        fabView.setOnClickListener(null);
        fabView = null;
        this.target = null;
    }
}
