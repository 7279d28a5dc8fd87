/*
 * Connects five views of a reminder layout to fields of a ViewReminderUnit target and disconnects
 * them again. The constructor looks each view up by id and type through the ButterKnife Finder on
 * the given source, and unbind clears the same fields and then the target reference.
 */
package net.garvotro.units;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ReminderUnitViewBinding<T extends ViewReminderUnit> implements Unbinder {
    protected T target;

    public ReminderUnitViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType fails when a view is missing or has another type, so the layout
        // must contain all five ids.
        target.reminderHeader = finder.findRequiredViewAsType(source, R.id.reminderHeader, "field 'reminderHeader'", TextView.class);
        target.reminderTime = finder.findRequiredViewAsType(source, R.id.reminderTime, "field 'reminderTime'", TextView.class);
        target.reminderBody = finder.findRequiredViewAsType(source, R.id.reminderBody, "field 'reminderBody'", TextView.class);
        target.reminderDelete = finder.findRequiredViewAsType(source, R.id.reminderDelete, "field 'reminderDelete'", LinearLayout.class);
        target.reminderTimeLayout = finder.findRequiredViewAsType(source, R.id.reminderTimeLayout, "field 'reminderTimeLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind returns here, since the first one cleared target.
        if (target == null) {
            return;
        }
        target.reminderHeader = null;
        target.reminderTime = null;
        target.reminderBody = null;
        target.reminderDelete = null;
        target.reminderTimeLayout = null;
        this.target = null;
    }
}
