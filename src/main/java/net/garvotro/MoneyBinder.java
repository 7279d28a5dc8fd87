/*
 * Connects a MoneyActivity to its layout. It looks up the toolbar, two lists, the period start and
 * end fields, the income, outlay and profit sums, a switch, a pie chart, the chart container, the
 * floating action button and the tabs, and assigns each to an activity field. The period fields,
 * the income and outlay sums and the button also forward taps through debouncing listeners to the
 * activity. unbind nulls every field, removes the listeners it installed and then forgets the
 * target, so a second call throws IllegalStateException.
 */
package net.garvotro;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import lecho.lib.hellocharts.view.PieChartView;

/**
 * T lets any MoneyActivity subclass be bound; only members declared by MoneyActivity are accessed.
 */
public class MoneyBinder<T extends MoneyActivity> implements Unbinder {
    protected T target;
    /**
     * These hold the views that got a listener, so unbind can detach each one after the matching
     * activity field is nulled.
     */
    private View dayOrMonthFromView;
    private View fabView;
    private View dayOrMonthToView;
    private View incomeSumView;
    private View outlaySumView;

    /**
     * Each lookup throws IllegalStateException if obj lacks the id or the view is not of the
     * requested class, so the layout must contain every id used here. Fields assigned before a
     * failing lookup stay set.
     */
    public MoneyBinder(final T target, Finder viewFinder, Object obj) {
        this.target = target;
        target.toolbar = viewFinder.findRequiredViewAsType(obj, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = viewFinder.findRequiredViewAsType(obj, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.recyclerViewChart = viewFinder.findRequiredViewAsType(obj, R.id.recyclerViewChart, "field 'recyclerViewChart'", RecyclerView.class);
        // The id is dayOrMonthFromField, but the activity field is timeFromField and the handler
        // is clickTimeFrom. The description string names the field and method, so a lookup failure
        // reports those names rather than the id.
        View dayOrMonthFromField = viewFinder.findRequiredView(obj, R.id.dayOrMonthFromField, "field 'timeFromField' and method 'clickTimeFrom'");
        target.timeFromField = viewFinder.castView(dayOrMonthFromField, R.id.dayOrMonthFromField, "field 'timeFromField'", TextView.class);
        dayOrMonthFromView = dayOrMonthFromField;
        dayOrMonthFromField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickTimeFrom(view);
            }
        });
        // The end of the period uses the same pattern: id dayOrMonthToField, field timeToField,
        // handler clickTimeTo.
        View dayOrMonthToField = viewFinder.findRequiredView(obj, R.id.dayOrMonthToField, "field 'timeToField' and method 'clickTimeTo'");
        target.timeToField = viewFinder.castView(dayOrMonthToField, R.id.dayOrMonthToField, "field 'timeToField'", TextView.class);
        dayOrMonthToView = dayOrMonthToField;
        dayOrMonthToField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickTimeTo(view);
            }
        });
        // The income and outlay sums are found once as plain Views and cast to TextView, so one
        // lookup feeds both the activity field and the listener.
        View incomeSumField = viewFinder.findRequiredView(obj, R.id.incomeSumField, "field 'incomeSumField' and method 'clickIncomeSumField'");
        target.incomeSumField = viewFinder.castView(incomeSumField, R.id.incomeSumField, "field 'incomeSumField'", TextView.class);
        incomeSumView = incomeSumField;
        incomeSumField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickIncomeSumField(view);
            }
        });
        View outlaySumField = viewFinder.findRequiredView(obj, R.id.outlaySumField, "field 'outlaySumField' and method 'clickOutlaySumField'");
        target.outlaySumField = viewFinder.castView(outlaySumField, R.id.outlaySumField, "field 'outlaySumField'", TextView.class);
        outlaySumView = outlaySumField;
        outlaySumField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickOutlaySumField(view);
            }
        });
        // profitSumField is stored without a listener, unlike the income and outlay sums, so taps
        // on it reach no handler bound here.
        target.profitSumField = viewFinder.findRequiredViewAsType(obj, R.id.profitSumField, "field 'profitSumField'", TextView.class);
        target.switchFromServices = viewFinder.findRequiredViewAsType(obj, R.id.switchFromServices, "field 'switchFromServices'", SwitchCompat.class);
        target.chartView = viewFinder.findRequiredViewAsType(obj, R.id.chartView, "field 'chartView'", PieChartView.class);
        target.chartLayout = viewFinder.findRequiredViewAsType(obj, R.id.chartLayout, "field 'chartLayout'", LinearLayout.class);
        View fab = viewFinder.findRequiredView(obj, R.id.fab, "field 'fab' and method 'fabClick'");
        target.fab = viewFinder.castView(fab, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = fab;
        fab.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // fabClick takes no argument, so the tapped view is not passed on, unlike the
                // other handlers in this binder.
                target.fabClick();
            }
        });
        target.tabLayout = viewFinder.findRequiredViewAsType(obj, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        // A null target means bindings were already cleared. Throwing here stops the listener
        // resets below from dereferencing nulled view fields.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.toolbar = null;
        target.recyclerView = null;
        target.recyclerViewChart = null;
        target.timeFromField = null;
        target.timeToField = null;
        target.incomeSumField = null;
        target.outlaySumField = null;
        target.profitSumField = null;
        target.switchFromServices = null;
        target.chartView = null;
        target.chartLayout = null;
        target.fab = null;
        target.tabLayout = null;
        // Listeners are removed through the binder's own references because the activity fields
        // were nulled just above. This releases the anonymous listeners, which hold the activity
        // through the captured constructor parameter.
        dayOrMonthFromView.setOnClickListener(null);
        dayOrMonthFromView = null;
        dayOrMonthToView.setOnClickListener(null);
        dayOrMonthToView = null;
        incomeSumView.setOnClickListener(null);
        incomeSumView = null;
        outlaySumView.setOnClickListener(null);
        outlaySumView = null;
        fabView.setOnClickListener(null);
        fabView = null;
        // Cleared last, so a repeated unbind fails at the null check.
        this.target = null;
    }
}
