/*
 * Wires a schedule screen's views to a ScheduleMasterModule through ButterKnife. The constructor
 * looks up each required view in source and stores typed references in the module's fields. It
 * also routes clicks on ten views to the module's click methods. The views that carry listeners
 * are kept in private fields of the binder, because unbind needs them to detach those listeners
 * after the module's fields are cleared. Calls must go construct, then unbind at most once: a
 * second unbind throws, and after unbind the module's view fields are null.
 */
package net.garvotro.modules;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Binds the views and click handlers of a {@link ScheduleMasterModule}.
 */
public class ScheduleMasterBinder<T extends ScheduleMasterModule> implements Unbinder {
  /**
   * The module that receives the bindings. It is non-null from construction until unbind, and
   * unbind treats a null value as the sign of a repeated call. It is protected, so a subclass
   * binder can read it.
   */
  protected T target;

  /**
   * Each View field below holds a view that got a click listener in the constructor, so unbind can
   * remove that listener later. Views bound only as module fields are not kept here.
   */
  private View workTimeFromView;

  private View workTimeToView;

  private View breakTimeFromView;

  private View breakTimeToView;

  private View addBreakLayoutView;

  private View workingPeriodView;

  private View workingPeriodStartView;

  private View holidaysView;

  private View generalScheduleInfoView;

  private View weekScheduleInfoView;

  /**
   * Binds everything in one pass. The Finder throws IllegalStateException as soon as a required id
   * is absent from source, or its view has a class other than the one requested, so every id below
   * must exist in the layout being bound.
   */
  public ScheduleMasterBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType is a lookup followed by a cast. Both steps fail with
    // IllegalStateException rather than returning null, so these module fields are never left null
    // after a successful constructor.
    target.switch_break_time = finder.findRequiredViewAsType(source, R.id.switch_break_time, "field 'switch_break_time'", SwitchCompat.class);
    target.working_period_value = finder.findRequiredViewAsType(source, R.id.working_period_value, "field 'working_period_value'", TextView.class);
    target.working_period_start_value = finder.findRequiredViewAsType(source, R.id.working_period_start_value, "field 'working_period_start_value'", TextView.class);
    // When a view is both a field and a click target, it is fetched once, untyped. The same object
    // is then cast for the module field and kept for listener removal. The quoted text is used
    // only in the error message when the lookup or cast fails.
    view = finder.findRequiredView(source, R.id.work_time_from, "field 'work_time_from' and method 'clickWorkTimeFrom'");
    target.work_time_from = finder.castView(view, R.id.work_time_from, "field 'work_time_from'", TextView.class);
    workTimeFromView = view;
    // ButterKnife's debouncing listener runs doClick and then ignores further clicks until the
    // main thread runs its posted re-enable. The flag is shared by all such listeners, so a second
    // tap on any bound view in that window is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Calls through the constructor parameter captured by the listener, not through
        // this.target. Clearing the binder's field in unbind therefore does not stop clicks;
        // removing the listener does.
        target.clickWorkTimeFrom(view);
      }
    });
    view = finder.findRequiredView(source, R.id.work_time_to, "field 'work_time_to' and method 'clickWorkTimeTo'");
    target.work_time_to = finder.castView(view, R.id.work_time_to, "field 'work_time_to'", TextView.class);
    workTimeToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickWorkTimeTo(view);
      }
    });
    view = finder.findRequiredView(source, R.id.break_time_from, "field 'break_time_from' and method 'clickBreakTimeFrom'");
    target.break_time_from = finder.castView(view, R.id.break_time_from, "field 'break_time_from'", TextView.class);
    breakTimeFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBreakTimeFrom(view);
      }
    });
    view = finder.findRequiredView(source, R.id.break_time_to, "field 'break_time_to' and method 'clickBreakTimeTo'");
    target.break_time_to = finder.castView(view, R.id.break_time_to, "field 'break_time_to'", TextView.class);
    breakTimeToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBreakTimeTo(view);
      }
    });
    // The resource id and the field name differ here: R.id.layout_break_time fills
    // break_time_layout, and the next line pairs names the same way. Renaming either side must
    // keep the pair matched.
    target.break_time_layout = finder.findRequiredViewAsType(source, R.id.layout_break_time, "field 'break_time_layout'", LinearLayout.class);
    target.break_none_layout = finder.findRequiredViewAsType(source, R.id.layout_break_none, "field 'break_none_layout'", LinearLayout.class);
    target.week_layouts_container = finder.findRequiredViewAsType(source, R.id.week_layouts_container, "field 'week_layouts_container'", LinearLayout.class);
    target.holidays_value = finder.findRequiredViewAsType(source, R.id.holidays_value, "field 'holidays_value'", TextView.class);
    view = finder.findRequiredView(source, R.id.addBreakLayout, "field 'addBreakLayout' and method 'clickAddBreakLayout'");
    target.addBreakLayout = finder.castView(view, R.id.addBreakLayout, "field 'addBreakLayout'", LinearLayout.class);
    addBreakLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickAddBreakLayout(view);
      }
    });
    target.addedBreaksContainer = finder.findRequiredViewAsType(source, R.id.addedBreaksContainer, "field 'addedBreaksContainer'", LinearLayout.class);
    // Bound for its click only. The module gets no field for this view, so the binder's reference
    // is the only one unbind can use to detach the listener.
    view = finder.findRequiredView(source, R.id.working_period, "method 'clickWorkingPeriod'");
    workingPeriodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickWorkingPeriod(view);
      }
    });
    view = finder.findRequiredView(source, R.id.working_period_start, "method 'clickWorkingPeriodStart'");
    workingPeriodStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickWorkingPeriodStart(view);
      }
    });
    view = finder.findRequiredView(source, R.id.holidays, "method 'clickHolidays'");
    holidaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickHolidays(view);
      }
    });
    view = finder.findRequiredView(source, R.id.generalScheduleInfo, "method 'generalScheduleInfoClick'");
    generalScheduleInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.generalScheduleInfoClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.weekScheduleInfo, "method 'weekScheduleInfoClick'");
    weekScheduleInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.weekScheduleInfoClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleMasterModule target = this.target;
    // target doubles as the bound flag. A second call finds it null and throws here, before the
    // view fields below, which are already null by then, would cause a NullPointerException.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulls every module field the constructor filled, so the module stops referencing the
    // layout's views. Module code that reads these fields after unbind gets null.
    target.switch_break_time = null;
    target.working_period_value = null;
    target.working_period_start_value = null;
    target.work_time_from = null;
    target.work_time_to = null;
    target.break_time_from = null;
    target.break_time_to = null;
    target.break_time_layout = null;
    target.break_none_layout = null;
    target.week_layouts_container = null;
    target.holidays_value = null;
    target.addBreakLayout = null;
    target.addedBreaksContainer = null;

    // Each listener holds the module through its captured parameter. Detaching the listeners keeps
    // the views from calling into, or referencing, the module after unbind, and each binder
    // reference is dropped right after.
    workTimeFromView.setOnClickListener(null);
    workTimeFromView = null;
    workTimeToView.setOnClickListener(null);
    workTimeToView = null;
    breakTimeFromView.setOnClickListener(null);
    breakTimeFromView = null;
    breakTimeToView.setOnClickListener(null);
    breakTimeToView = null;
    addBreakLayoutView.setOnClickListener(null);
    addBreakLayoutView = null;
    workingPeriodView.setOnClickListener(null);
    workingPeriodView = null;
    workingPeriodStartView.setOnClickListener(null);
    workingPeriodStartView = null;
    holidaysView.setOnClickListener(null);
    holidaysView = null;
    generalScheduleInfoView.setOnClickListener(null);
    generalScheduleInfoView = null;
    weekScheduleInfoView.setOnClickListener(null);
    weekScheduleInfoView = null;

  }
}
