/*
 * Fills the view fields of a ScheduleMasterModule.SpecialWeekScheduleModule from a layout and
 * wires one debounced tap handler. Most views are fetched by id and typed in one step.
 * addBreakLayout is fetched once and cast for the target's field, and the same instance also gets
 * the listener that calls clickAddBreakLayout. unbind reverses this: it clears all thirteen target
 * fields, detaches that listener and drops the target, so a repeat call throws.
 */
package net.garvotro.modules;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import net.garvotro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class SpecialWeekScheduleBinder<T extends ScheduleMasterModule.SpecialWeekScheduleModule> implements Unbinder {

    /**
     * Holds the same view as target.addBreakLayout. A separate copy is kept because unbind nulls
     * the target's field before it removes the listener.
     */
    private View addBreakButtonView;

    protected T target;


    public SpecialWeekScheduleBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.name_day_of_week = finder.findRequiredViewAsType(source, R.id.name_day_of_week, "field 'name_day_of_week'", TextView.class);
        target.layout_special_schedule_day = finder.findRequiredViewAsType(source, R.id.layout_special_schedule_day, "field 'layout_special_schedule_day'", LinearLayout.class);
        target.switch_special_schedule_day = finder.findRequiredViewAsType(source, R.id.switch_special_schedule_day, "field 'switch_special_schedule_day'", SwitchCompat.class);
        // switch_special_schedule_day_none is typed as TextView, unlike the SwitchCompat above it.
        // The layout must declare a TextView or subclass with that id, or findRequiredViewAsType
        // throws.
        target.switch_special_schedule_day_none = finder.findRequiredViewAsType(source, R.id.switch_special_schedule_day_none, "field 'switch_special_schedule_day_none'", TextView.class);
        target.work_time_from = finder.findRequiredViewAsType(source, R.id.work_time_from, "field 'work_time_from'", TextView.class);
        target.work_time_to = finder.findRequiredViewAsType(source, R.id.work_time_to, "field 'work_time_to'", TextView.class);
        target.break_time_from = finder.findRequiredViewAsType(source, R.id.break_time_from, "field 'break_time_from'", TextView.class);
        target.break_time_to = finder.findRequiredViewAsType(source, R.id.break_time_to, "field 'break_time_to'", TextView.class);
        target.switch_break_time = finder.findRequiredViewAsType(source, R.id.switch_break_time, "field 'switch_break_time'", SwitchCompat.class);
        // Field and id names differ here and on the next line: break_time_layout comes from
        // layout_break_time, and break_none_layout from layout_break_none. Renaming either side
        // needs the other updated separately.
        target.break_time_layout = finder.findRequiredViewAsType(source, R.id.layout_break_time, "field 'break_time_layout'", LinearLayout.class);
        target.break_none_layout = finder.findRequiredViewAsType(source, R.id.layout_break_none, "field 'break_none_layout'", LinearLayout.class);

        View view;
        // The description string names both the field and the method, so the error message for a
        // missing view covers both uses.
        view = finder.findRequiredView(source, R.id.addBreakLayout, "field 'addBreakLayout' and method 'clickAddBreakLayout'");
        target.addBreakLayout = finder.castView(view, R.id.addBreakLayout, "field 'addBreakLayout'", LinearLayout.class);
        addBreakButtonView = view;
        addBreakButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickAddBreakLayout(view);
            }
        });

        target.addedBreaksContainer = finder.findRequiredViewAsType(source, R.id.addedBreaksContainer, "field 'addedBreaksContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.name_day_of_week = null;
        target.layout_special_schedule_day = null;
        target.switch_special_schedule_day = null;
        target.switch_special_schedule_day_none = null;
        target.work_time_from = null;
        target.work_time_to = null;
        target.break_time_from = null;
        target.break_time_to = null;
        target.switch_break_time = null;
        target.break_time_layout = null;
        target.break_none_layout = null;
        target.addBreakLayout = null;
        target.addedBreaksContainer = null;

        addBreakButtonView.setOnClickListener(null);
        addBreakButtonView = null;

        this.target = null;
    }
}
