/*
 * Connects four views from a layout to an OnlineMasterModule's fields and routes taps on a fifth
 * view, onlineInfo, to target.onlineInfoClick through a debounced listener. The constructor does
 * every lookup at once and throws if any id is missing. unbind reverses the work: it clears the
 * fields, removes the listener and drops the target, and a second call throws
 * IllegalStateException because the target is already null.
 */
package net.garvotro.modules;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import net.garvotro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class OnlineMasterModuleBinder<T extends OnlineMasterModule> implements Unbinder {

    /**
     * Kept only so unbind can remove the listener, because the target has no field for this view.
     */
    private View onlineInfoView;

    protected T target;


    public OnlineMasterModuleBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.onlineSwitch = finder.findRequiredViewAsType(source, R.id.onlineSwitch, "field 'onlineSwitch'", SwitchCompat.class);
        target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.onlineDataLayout = finder.findRequiredViewAsType(source, R.id.onlineDataLayout, "field 'onlineDataLayout'", LinearLayout.class);
        target.onlineDataContainer = finder.findRequiredViewAsType(source, R.id.onlineDataContainer, "field 'onlineDataContainer'", LinearLayout.class);
        onlineInfoView = finder.findRequiredView(source, R.id.onlineInfo, "method 'onlineInfoClick'");
        onlineInfoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onlineInfoClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.onlineSwitch = null;
        target.tabLayout = null;
        target.onlineDataLayout = null;
        target.onlineDataContainer = null;

        onlineInfoView.setOnClickListener(null);
        onlineInfoView = null;

        this.target = null;
    }
}
