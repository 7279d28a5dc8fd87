/*
 * Binds a SpecialScheduleDialog's title, its holiday and schedule sections with their switches,
 * its break-section views and four time text views. The four time views are also clickable: each
 * gets a debounced listener that calls the dialog's matching click method with the tapped view,
 * and the binding keeps its own references to them for detaching. unbind clears all thirteen
 * target fields, removes the four listeners and drops the target; a second call throws.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import net.garvotro.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class SpecialScheduleDialogBinding<T extends SpecialScheduleDialog> implements Unbinder {
  protected T target;

  /**
   * Mirror references to the four time views, used only by unbind to remove their listeners.
   */
  private View workTimeFromView;

  private View workTimeToView;

  private View breakTimeFromView;

  private View breakTimeToView;

  public SpecialScheduleDialogBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    // Plain lookups: these views get no listeners here, so this binding forwards no switch
    // changes.
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.holidayLayout = finder.findRequiredViewAsType(source, R.id.holidayLayout, "field 'holidayLayout'", LinearLayout.class);
    target.scheduleLayout = finder.findRequiredViewAsType(source, R.id.scheduleLayout, "field 'scheduleLayout'", LinearLayout.class);
    target.holidaySwitcher = finder.findRequiredViewAsType(source, R.id.holidaySwitcher, "field 'holidaySwitcher'", SwitchCompat.class);
    target.scheduleSwitcher = finder.findRequiredViewAsType(source, R.id.scheduleSwitcher, "field 'scheduleSwitcher'", SwitchCompat.class);
    target.scheduleBodyLayout = finder.findRequiredViewAsType(source, R.id.scheduleBodyLayout, "field 'scheduleBodyLayout'", LinearLayout.class);
    // The time views are TextViews that act as buttons: each is found, cast into the target field,
    // remembered and then given a listener, in that order.
    view = finder.findRequiredView(source, R.id.work_time_from, "field 'work_time_from' and method 'clickWorkFrom'");
    target.work_time_from = finder.castView(view, R.id.work_time_from, "field 'work_time_from'", TextView.class);
    workTimeFromView = view;
    // Debounced; the handler receives the tapped view, which is the same object just stored in
    // target.work_time_from.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWorkFrom(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.work_time_to, "field 'work_time_to' and method 'clickWorkTo'");
    target.work_time_to = finder.castView(view, R.id.work_time_to, "field 'work_time_to'", TextView.class);
    workTimeToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWorkTo(p0);
      }
    });
    // The break start and end views follow the same pattern, each with its own handler.
    view = finder.findRequiredView(source, R.id.break_time_from, "field 'break_time_from' and method 'clickBreakFrom'");
    target.break_time_from = finder.castView(view, R.id.break_time_from, "field 'break_time_from'", TextView.class);
    breakTimeFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBreakFrom(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.break_time_to, "field 'break_time_to' and method 'clickBreakTo'");
    target.break_time_to = finder.castView(view, R.id.break_time_to, "field 'break_time_to'", TextView.class);
    breakTimeToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBreakTo(p0);
      }
    });
    // The break section's two layouts and its switch are bound after the time views and get no
    // listeners.
    target.layout_break_none = finder.findRequiredViewAsType(source, R.id.layout_break_none, "field 'layout_break_none'", LinearLayout.class);
    target.layout_break_time = finder.findRequiredViewAsType(source, R.id.layout_break_time, "field 'layout_break_time'", LinearLayout.class);
    target.switch_break_time = finder.findRequiredViewAsType(source, R.id.switch_break_time, "field 'switch_break_time'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, before the mirror views that the first call nulled would be
    // dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's fields lets the views be freed while the dialog object itself may
    // still be referenced.
    target.titleField = null;
    target.holidayLayout = null;
    target.scheduleLayout = null;
    target.holidaySwitcher = null;
    target.scheduleSwitcher = null;
    target.scheduleBodyLayout = null;
    target.work_time_from = null;
    target.work_time_to = null;
    target.break_time_from = null;
    target.break_time_to = null;
    target.layout_break_none = null;
    target.layout_break_time = null;
    target.switch_break_time = null;

    // The listeners are removed through the mirror fields because the target's time fields were
    // just nulled; each removal also drops the listener's captured reference to the target.
    workTimeFromView.setOnClickListener(null);
    workTimeFromView = null;
    workTimeToView.setOnClickListener(null);
    workTimeToView = null;
    breakTimeFromView.setOnClickListener(null);
    breakTimeFromView = null;
    breakTimeToView.setOnClickListener(null);
    breakTimeToView = null;

    this.target = null;
  }
}
