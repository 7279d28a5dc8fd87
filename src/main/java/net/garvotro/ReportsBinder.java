/*
 * Binds a ReportsActivity's toolbar, list, tabs and report period controls: the day-or-month start
 * and end fields, the year start and end fields, a unit type text and the unit type layout. Each
 * period field and the unit type layout is stored on the activity and forwards taps through a
 * debouncing listener to a matching handler. The unit type text is stored but not clickable.
 * unbind clears the activity fields, removes the five listeners through the binder's own
 * references, and finally drops the target, so it can succeed only once.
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

import com.google.android.material.tabs.TabLayout;

public class ReportsBinder<T extends ReportsActivity> implements Unbinder {
    protected T target;
    /**
     * These hold the views that got listeners, kept separately so unbind can detach them after the
     * activity's fields are nulled.
     */
    private View dayOrMonthFromView;
    private View dayOrMonthToView;
    private View yearFromView;
    private View yearToView;
    private View unitTypeLayoutView;

    /**
     * Every lookup throws IllegalStateException if obj lacks the id or the view has another class.
     * The description string names the field and handler that the failure concerns.
     */
    public ReportsBinder(final T target, Finder viewFinder, Object obj) {
        this.target = target;
        target.toolbar = viewFinder.findRequiredViewAsType(obj, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = viewFinder.findRequiredViewAsType(obj, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        // The view is found once as a plain View and then cast, so one lookup serves both the
        // activity field and the listener.
        View dayOrMonthFromField = viewFinder.findRequiredView(obj, R.id.dayOrMonthFromField, "field 'dayOrMonthFromField' and method 'dayOrMonthFromFieldClick'");
        target.dayOrMonthFromField = viewFinder.castView(dayOrMonthFromField, R.id.dayOrMonthFromField, "field 'dayOrMonthFromField'", TextView.class);
        dayOrMonthFromView = dayOrMonthFromField;
        dayOrMonthFromField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.dayOrMonthFromFieldClick(view);
            }
        });
        View dayOrMonthToField = viewFinder.findRequiredView(obj, R.id.dayOrMonthToField, "field 'dayOrMonthToField' and method 'dayOrMonthToFieldClick'");
        target.dayOrMonthToField = viewFinder.castView(dayOrMonthToField, R.id.dayOrMonthToField, "field 'dayOrMonthToField'", TextView.class);
        dayOrMonthToView = dayOrMonthToField;
        dayOrMonthToField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.dayOrMonthToFieldClick(view);
            }
        });
        View yearFromField = viewFinder.findRequiredView(obj, R.id.yearFromField, "field 'yearFromField' and method 'yearFromFieldClick'");
        target.yearFromField = viewFinder.castView(yearFromField, R.id.yearFromField, "field 'yearFromField'", TextView.class);
        yearFromView = yearFromField;
        yearFromField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.yearFromFieldClick(view);
            }
        });
        View yearToField = viewFinder.findRequiredView(obj, R.id.yearToField, "field 'yearToField' and method 'yearToFieldClick'");
        target.yearToField = viewFinder.castView(yearToField, R.id.yearToField, "field 'yearToField'", TextView.class);
        yearToView = yearToField;
        yearToField.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.yearToFieldClick(view);
            }
        });
        // unitTypeField is stored without a listener; only unitTypeLayout below receives clicks.
        target.unitTypeField = viewFinder.findRequiredViewAsType(obj, R.id.unitTypeField, "field 'unitTypeField'", TextView.class);
        // Clicks on unitTypeLayout go to unitPeriodLayoutClick, whose name differs from the id, so
        // both names matter when renaming.
        View unitTypeLayout = viewFinder.findRequiredView(obj, R.id.unitTypeLayout, "field 'unitTypeLayout' and method 'unitPeriodLayoutClick'");
        target.unitTypeLayout = viewFinder.castView(unitTypeLayout, R.id.unitTypeLayout, "field 'unitTypeLayout'", LinearLayout.class);
        unitTypeLayoutView = unitTypeLayout;
        unitTypeLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.unitPeriodLayoutClick(view);
            }
        });
        target.tabLayout = viewFinder.findRequiredViewAsType(obj, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        // The null check makes a repeated unbind throw IllegalStateException before the listener
        // resets reach view fields that the first call nulled.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.toolbar = null;
        target.recyclerView = null;
        target.dayOrMonthFromField = null;
        target.dayOrMonthToField = null;
        target.yearFromField = null;
        target.yearToField = null;
        target.unitTypeField = null;
        target.unitTypeLayout = null;
        target.tabLayout = null;
        // Removing the listeners drops the anonymous classes, which reference the activity through
        // the captured final target parameter rather than this.target.
        dayOrMonthFromView.setOnClickListener(null);
        dayOrMonthFromView = null;
        dayOrMonthToView.setOnClickListener(null);
        dayOrMonthToView = null;
        yearFromView.setOnClickListener(null);
        yearFromView = null;
        yearToView.setOnClickListener(null);
        yearToView = null;
        unitTypeLayoutView.setOnClickListener(null);
        unitTypeLayoutView = null;
        this.target = null;
    }
}
