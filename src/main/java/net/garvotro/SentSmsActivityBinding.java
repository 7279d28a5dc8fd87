/*
 * Looks up the toolbar, list and title views of a SentSmsActivity layout by id and stores each in
 * the activity's field; a missing id makes the finder throw. unbind nulls those fields and may run
 * only once.
 */
package net.garvotro;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class SentSmsActivityBinding<T extends SentSmsActivity> implements Unbinder {
    protected T target;

    public SentSmsActivityBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.titleToolBar = finder.findRequiredViewAsType(source, R.id.titleToolBar, "field 'titleToolBar'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of quietly doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.recyclerView = null;
        target.titleToolBar = null;
    }
}
