package net.garvotro.modules;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import net.garvotro.R;

import x0.a_2;
import x0.b_2;

/**
 * Binds one day row of the special week schedule onto the nested SpecialWeekScheduleModule.
 */
public class SpecialWeekScheduleBinder<T extends ScheduleMasterModule.SpecialWeekScheduleModule> implements Unbinder {

    private View addBreakButtonView;

    protected T target;


    public SpecialWeekScheduleBinder(T target, b_2 finder, Object source) {
        this.target = target;

        target.name_day_of_week = finder.j(source, R.id.name_day_of_week, "field 'name_day_of_week'", TextView.class);
        target.layout_special_schedule_day = finder.j(source, R.id.layout_special_schedule_day, "field 'layout_special_schedule_day'", LinearLayout.class);
        target.switch_special_schedule_day = finder.j(source, R.id.switch_special_schedule_day, "field 'switch_special_schedule_day'", SwitchCompat.class);
        target.switch_special_schedule_day_none = finder.j(source, R.id.switch_special_schedule_day_none, "field 'switch_special_schedule_day_none'", TextView.class);
        target.work_time_from = finder.j(source, R.id.work_time_from, "field 'work_time_from'", TextView.class);
        target.work_time_to = finder.j(source, R.id.work_time_to, "field 'work_time_to'", TextView.class);
        target.break_time_from = finder.j(source, R.id.break_time_from, "field 'break_time_from'", TextView.class);
        target.break_time_to = finder.j(source, R.id.break_time_to, "field 'break_time_to'", TextView.class);
        target.switch_break_time = finder.j(source, R.id.switch_break_time, "field 'switch_break_time'", SwitchCompat.class);
        // These field names differ from their ids: break_time_layout reads layout_break_time and
        // break_none_layout reads layout_break_none. Renaming either side does not carry over.
        target.break_time_layout = finder.j(source, R.id.layout_break_time, "field 'break_time_layout'", LinearLayout.class);
        target.break_none_layout = finder.j(source, R.id.layout_break_none, "field 'break_none_layout'", LinearLayout.class);

        View view;
        // addBreakLayout is both stored on the target and made clickable. The private field
        // holding this same view is named addBreakButtonView.
        view = finder.h(source, R.id.addBreakLayout, "field 'addBreakLayout' and method 'clickAddBreakLayout'");
        target.addBreakLayout = finder.e(view, R.id.addBreakLayout, "field 'addBreakLayout'", LinearLayout.class);
        addBreakButtonView = view;
        addBreakButtonView.setOnClickListener(new a_2() {
            @Override
            public void a(View view) {
                target.clickAddBreakLayout(view);
            }
        });

        // addedBreaksContainer is bound after the listener is set, and no step above depends on
        // it.
        target.addedBreaksContainer = finder.j(source, R.id.addedBreaksContainer, "field 'addedBreaksContainer'", LinearLayout.class);
    }
}
