/*
 * Binds a WaitingListActivity layout: the toolbar, list, title and loading layout go into the
 * activity's fields, and the floating button's clicks are forwarded to fabClick. unbind nulls
 * those fields, removes the button's listener and throws if called again.
 */
package net.garvotro;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;


public class WaitingListActivityBinding<T extends WaitingListActivity> implements Unbinder {
    protected T target;

    private View fabView;

    public WaitingListActivityBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.titleToolBar = finder.findRequiredViewAsType(source, R.id.titleToolBar, "field 'titleToolBar'", TextView.class);
        target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", RelativeLayout.class);

        View fabView;
        // The button has a handler but no activity field, so its view is held only here for
        // unbind. A missing id throws with the method name in the message.
        fabView = finder.findRequiredView(source, R.id.fab, "method 'fabClick'");
        this.fabView = fabView;
        fabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fabClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing this.target first makes a repeated unbind fail with a clear message. The
        // button's listener is removed because it calls the activity through the captured target.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.recyclerView = null;
        target.titleToolBar = null;
        target.loadingLayout = null;

        fabView.setOnClickListener(null);
        fabView = null;
    }
}
