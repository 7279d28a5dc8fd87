/*
 * Looks up a NotificationsActivity's toolbar, list, toolbar title text and tabs, and assigns them
 * to the activity's fields. No click handlers are installed, so unbind only nulls those fields and
 * the target.
 */
package net.garvotro;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.google.android.material.tabs.TabLayout;

public class NotificationsBinder<T extends NotificationsActivity> implements Unbinder {
    protected T target;

    public NotificationsBinder(T target, Finder viewFinder, Object obj) {
        this.target = target;
        target.toolbar = viewFinder.findRequiredViewAsType(obj, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = viewFinder.findRequiredViewAsType(obj, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.titleToolBar = viewFinder.findRequiredViewAsType(obj, R.id.titleToolBar, "field 'titleToolBar'", TextView.class);
        target.tabLayout = viewFinder.findRequiredViewAsType(obj, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        // With no listeners to remove, this null check is what makes a second unbind throw
        // IllegalStateException instead of quietly succeeding again.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.toolbar = null;
        target.recyclerView = null;
        target.titleToolBar = null;
        target.tabLayout = null;
        this.target = null;
    }
}
