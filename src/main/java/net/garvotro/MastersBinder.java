/*
 * Binds a MastersActivity's toolbar, list, default master row and that row's name text. It routes
 * taps on the default master row, the floating action button and the default master info row to
 * the activity's handlers. unbind clears those fields and listeners and may run only once.
 */
package net.garvotro;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class MastersBinder<T extends MastersActivity> implements Unbinder {
    protected T target;
    private View defaultMasterLayoutView;
    private View fabView;
    private View defaultMasterInfoLayoutView;

    public MastersBinder(final T target, Finder viewFinder, Object obj) {
        this.target = target;
        target.toolbar = viewFinder.findRequiredViewAsType(obj, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The layout id is recyclerView, but the activity field is recyclerViewMain. The
        // description string uses the field name, which is what a missing-view error reports.
        target.recyclerViewMain = viewFinder.findRequiredViewAsType(obj, R.id.recyclerView, "field 'recyclerViewMain'", RecyclerView.class);
        View defaultMasterLayout = viewFinder.findRequiredView(obj, R.id.defaultMasterLayout, "field 'defaultMasterLayout' and method 'defaultMasterLayoutClick'");
        target.defaultMasterLayout = viewFinder.castView(defaultMasterLayout, R.id.defaultMasterLayout, "field 'defaultMasterLayout'", LinearLayout.class);
        defaultMasterLayoutView = defaultMasterLayout;
        defaultMasterLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.defaultMasterLayoutClick(view);
            }
        });
        target.defaultMasterNameField = viewFinder.findRequiredViewAsType(obj, R.id.defaultMasterNameField, "field 'defaultMasterNameField'", TextView.class);
        // The button and the info row are click targets only. The activity keeps no field for
        // them, so the binder's own references are the only way unbind can remove their listeners.
        fabView = viewFinder.findRequiredView(obj, R.id.fab, "method 'fabClick'");
        fabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fabClick(view);
            }
        });
        defaultMasterInfoLayoutView = viewFinder.findRequiredView(obj, R.id.infoDefaultMasterLayout, "method 'defaultMasterInfoLayoutClick'");
        defaultMasterInfoLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.defaultMasterInfoLayoutClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran. Throwing here keeps the listener resets below
        // from dereferencing view fields that the earlier call nulled.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.toolbar = null;
        target.recyclerViewMain = null;
        target.defaultMasterLayout = null;
        target.defaultMasterNameField = null;
        // Removing listeners releases the anonymous classes, which reach the activity through the
        // captured constructor parameter.
        defaultMasterLayoutView.setOnClickListener(null);
        defaultMasterLayoutView = null;
        fabView.setOnClickListener(null);
        fabView = null;
        defaultMasterInfoLayoutView.setOnClickListener(null);
        defaultMasterInfoLayoutView = null;
        this.target = null;
    }
}
