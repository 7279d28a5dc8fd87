package net.garvotro.modules;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;

import net.garvotro.R;

import x0.a_2;
import x0.b_2;

/**
 * Binds the online toggle, tabs and data containers onto target. Only onlineInfo gets a click
 * handler, and its view is kept in this binder rather than on the target.
 */
public class OnlineMasterModuleBinder<T extends OnlineMasterModule> implements Unbinder {

    private View onlineInfoView;

    protected T target;


    public OnlineMasterModuleBinder(T target, b_2 finder, Object source) {
        this.target = target;

        target.onlineSwitch = finder.j(source, R.id.onlineSwitch, "field 'onlineSwitch'", SwitchCompat.class);
        target.tabLayout = finder.j(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.onlineDataLayout = finder.j(source, R.id.onlineDataLayout, "field 'onlineDataLayout'", LinearLayout.class);
        target.onlineDataContainer = finder.j(source, R.id.onlineDataContainer, "field 'onlineDataContainer'", LinearLayout.class);
        onlineInfoView = finder.h(source, R.id.onlineInfo, "method 'onlineInfoClick'");
        // The listener calls the captured constructor parameter, so clicks keep going to the
        // original target.
        onlineInfoView.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.onlineInfoClick(view);
            }
        });
    }
}
