/*
 * Binds a PermissionsActivity's toolbar, its scrolling permissions list and the layout shown when
 * all permissions are granted. It also binds two rows, notifications and exact alarm, that are
 * both stored on the activity and clickable. A close button forwards taps to closeButtonClick
 * without being stored on the activity. unbind resets the activity fields, removes the three
 * listeners through the binder's own references, and finally drops the target.
 */
package net.garvotro;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class PermissionsBinder<T extends PermissionsActivity> implements Unbinder {
    protected T target;
    /**
     * One field per view that got a click listener. unbind uses them to detach listeners after the
     * matching activity fields have been nulled.
     */
    private View closeButtonView;
    private View exactAlarmLayoutView;
    private View notificationsLayoutView;

    public PermissionsBinder(final T target, Finder viewFinder, Object obj) {
        this.target = target;
        target.toolbar = viewFinder.findRequiredViewAsType(obj, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.permissionsLayout = viewFinder.findRequiredViewAsType(obj, R.id.permissionsLayout, "field 'permissionsLayout'", ScrollView.class);
        target.allPermissionsGrantedLayout = viewFinder.findRequiredViewAsType(obj, R.id.allPermissionsGrantedLayout, "field 'allPermissionsGrantedLayout'", LinearLayout.class);
        // Found once as a plain View, then cast to LinearLayout for the activity field. castView
        // throws IllegalStateException if the view has another class, and the message names
        // notificationsLayout.
        View notificationsLayout = viewFinder.findRequiredView(obj, R.id.notificationsLayout, "field 'notificationsLayout' and method 'notificationsLayoutClick'");
        target.notificationsLayout = viewFinder.castView(notificationsLayout, R.id.notificationsLayout, "field 'notificationsLayout'", LinearLayout.class);
        notificationsLayoutView = notificationsLayout;
        notificationsLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.notificationsLayoutClick(view);
            }
        });
        View exactAlarmLayout = viewFinder.findRequiredView(obj, R.id.exactAlarmLayout, "field 'exactAlarmLayout' and method 'exactAlarmLayoutClick'");
        target.exactAlarmLayout = viewFinder.castView(exactAlarmLayout, R.id.exactAlarmLayout, "field 'exactAlarmLayout'", LinearLayout.class);
        exactAlarmLayoutView = exactAlarmLayout;
        exactAlarmLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.exactAlarmLayoutClick(view);
            }
        });
        // closeButton is needed only as a click source, so its description names just the method
        // and the activity gets no field for it.
        closeButtonView = viewFinder.findRequiredView(obj, R.id.closeButton, "method 'closeButtonClick'");
        closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.closeButtonClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran. Throwing here avoids dereferencing the view
        // fields that the first call nulled.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.toolbar = null;
        target.permissionsLayout = null;
        target.allPermissionsGrantedLayout = null;
        target.notificationsLayout = null;
        target.exactAlarmLayout = null;
        // Removing the listeners releases the anonymous classes, which hold the activity through
        // the captured target parameter.
        notificationsLayoutView.setOnClickListener(null);
        notificationsLayoutView = null;
        exactAlarmLayoutView.setOnClickListener(null);
        exactAlarmLayoutView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        this.target = null;
    }
}
