/*
 * Attaches a settings screen to a SettingsMasterModule using ButterKnife. The constructor resolves
 * three kinds of views: those the module only reads or toggles (text fields, switches, color
 * swatches), those that are both fields and click targets, and those that only take clicks. Each
 * click goes to a handler on the module. Every view given a listener is remembered in a private
 * field of the binder. unbind clears the module's fields, then detaches and forgets those
 * listeners; it must follow construction and may run only once, since a second call throws
 * IllegalStateException.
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
 * Binds the views and click handlers of a {@link SettingsMasterModule}.
 */
public class SettingsMasterBinder<T extends SettingsMasterModule> implements Unbinder {
  /**
   * The bound module, non-null between construction and unbind. unbind reads it as the indicator
   * of whether bindings are still live, and nulls it first.
   */
  protected T target;

  /**
   * The View fields that follow are the binder's own handles on views that received click
   * listeners. None of them reaches the module, and unbind is their only reader.
   */
  private View syncCalendarColorLayoutView;

  private View specNoteStartFieldView;

  private View specNoteEndFieldView;

  private View defaultColorEventLayoutView;

  private View defaultColorEventOnlineLayoutView;

  private View syncCalendarLayoutView;

  /**
   * Holds the view for R.id.eventBreakTimeLayout, whose clicks go to a handler named
   * eventBreakLayoutClick. The id, this field and the method name do not share one stem, so search
   * by all three when renaming.
   */
  private View eventBreakTimeLayoutView;

  private View stepFreeTransferLayoutView;

  private View stepClickTimeLayoutView;

  private View intervalFreeTimeLayoutView;

  private View firstDayOfWeekLayoutView;

  private View defaultColorNoteLayoutView;

  private View defaultColorCanceledLayoutView;

  private View defaultColorPastLayoutView;

  private View timezoneOffsetLayoutView;

  private View eventTitleTemplateLayoutView;

  private View specNoteIntervalLayoutView;

  /**
   * From here on the fields hold the views whose ids end in Info. Each has its own click handler
   * on the module and no module field.
   */
  private View eventTitleTemplateInfoView;

  private View onlineTimezoneInfoView;

  private View fitCalendarInfoView;

  private View firstDayOfWeekInfoView;

  private View stepFreeMoveInfoView;

  private View stepClickTimeInfoView;

  private View intervalFreeTimeInfoView;

  private View eventBreakTimeInfoView;

  private View allowLastFreeTimeInfoView;

  private View syncCalendarInfoView;

  private View specNoteIntervalInfoView;

  private View paintEventByServiceInfoView;

  /**
   * The last listener-holding view. unbind detaches the listeners in the same sequence as the
   * fields are declared, ending with this one.
   */
  private View hideCanceledEventsInfoView;

  /**
   * Resolves every id in source through the Finder, which throws IllegalStateException on the
   * first missing id or class mismatch. A layout used with this module must contain all of them,
   * including the Info views.
   */
  public SettingsMasterBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Cast to TextView through findRequiredViewAsType, so a view of any other class under this id
    // fails the bind instead of surfacing later in module code.
    target.stepFreeTransferField = finder.findRequiredViewAsType(source, R.id.stepFreeTransferField, "field 'stepFreeTransferField'", TextView.class);
    target.intervalFreeTimeField = finder.findRequiredViewAsType(source, R.id.intervalFreeTimeField, "field 'intervalFreeTimeField'", TextView.class);
    target.firstDayOfWeekField = finder.findRequiredViewAsType(source, R.id.firstDayOfWeekField, "field 'firstDayOfWeekField'", TextView.class);
    // findRequiredView without a cast: the module field takes a plain View. Any widget class under
    // this id is accepted, and the module can only use View methods on it.
    target.defaultColorEventView = finder.findRequiredView(source, R.id.defaultColorEventView, "field 'defaultColorEventView'");
    target.defaultColorEventOnlineView = finder.findRequiredView(source, R.id.defaultColorEventOnlineView, "field 'defaultColorEventOnlineView'");
    target.defaultColorNoteView = finder.findRequiredView(source, R.id.defaultColorNoteView, "field 'defaultColorNoteView'");
    target.syncCalendarColorView = finder.findRequiredView(source, R.id.syncCalendarColorView, "field 'syncCalendarColorView'");
    // Switches are cast to SwitchCompat. Binding registers no listener for them here, so toggles
    // are not routed through this binder.
    target.fitCalendarSwitch = finder.findRequiredViewAsType(source, R.id.fitCalendarSwitch, "field 'fitCalendarSwitch'", SwitchCompat.class);
    target.eventBreakTimeField = finder.findRequiredViewAsType(source, R.id.eventBreakTimeField, "field 'eventBreakTimeField'", TextView.class);
    target.paintEventByServiceSwitch = finder.findRequiredViewAsType(source, R.id.paintEventByServiceSwitch, "field 'paintEventByServiceSwitch'", SwitchCompat.class);
    target.syncCalendarSwitch = finder.findRequiredViewAsType(source, R.id.syncCalendarSwitch, "field 'syncCalendarSwitch'", SwitchCompat.class);
    // Looked up once and used twice: cast to LinearLayout for the module field, and kept in
    // syncCalendarColorLayoutView so unbind can detach the listener. Both references point to the
    // same object.
    view = finder.findRequiredView(source, R.id.syncCalendarColorLayout, "field 'syncCalendarColorLayout' and method 'syncCalendarColorLayoutClick'");
    target.syncCalendarColorLayout = finder.castView(view, R.id.syncCalendarColorLayout, "field 'syncCalendarColorLayout'", LinearLayout.class);
    syncCalendarColorLayoutView = view;
    // ButterKnife's debouncing listener disables a shared flag, posts its re-enable to the main
    // thread, then runs doClick. A second tap on this or any other bound view before that post
    // runs is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Uses the final constructor parameter, not this.target, so the call still reaches the
        // module after unbind nulls the binder's field, until the listener itself is removed.
        target.syncCalendarColorLayoutClick(view);
      }
    });
    // This TextView is read-only from the binder's side: no listener is attached, and only unbind
    // touches the reference again.
    target.syncCalendarAccount = finder.findRequiredViewAsType(source, R.id.syncCalendarAccount, "field 'syncCalendarAccount'", TextView.class);
    target.defaultColorCanceledSwitch = finder.findRequiredViewAsType(source, R.id.defaultColorCanceledSwitch, "field 'defaultColorCanceledSwitch'", SwitchCompat.class);
    target.defaultColorPastSwitch = finder.findRequiredViewAsType(source, R.id.defaultColorPastSwitch, "field 'defaultColorPastSwitch'", SwitchCompat.class);
    // Like the other color views, bound as a plain View with no cast, so the layout may use any
    // view class for it.
    target.defaultColorCanceledView = finder.findRequiredView(source, R.id.defaultColorCanceledView, "field 'defaultColorCanceledView'");
    target.defaultColorPastView = finder.findRequiredView(source, R.id.defaultColorPastView, "field 'defaultColorPastView'");
    target.timezoneOffsetField = finder.findRequiredViewAsType(source, R.id.timezoneOffsetField, "field 'timezoneOffsetField'", TextView.class);
    // A separate TextView next to timezoneOffsetField. Both must exist in the layout even if the
    // module hides one of them.
    target.timezoneOffsetWarnField = finder.findRequiredViewAsType(source, R.id.timezoneOffsetWarnField, "field 'timezoneOffsetWarnField'", TextView.class);
    target.eventTitleTemplateField = finder.findRequiredViewAsType(source, R.id.eventTitleTemplateField, "field 'eventTitleTemplateField'", TextView.class);
    target.specNoteIntervalSwitch = finder.findRequiredViewAsType(source, R.id.specNoteIntervalSwitch, "field 'specNoteIntervalSwitch'", SwitchCompat.class);
    target.allowLastFreeTimeSwitch = finder.findRequiredViewAsType(source, R.id.allowLastFreeTimeSwitch, "field 'allowLastFreeTimeSwitch'", SwitchCompat.class);
    // The root layout is cast to LinearLayout, so replacing it with another container type in the
    // layout makes binding throw.
    target.specNoteIntervalRootLayout = finder.findRequiredViewAsType(source, R.id.specNoteIntervalRootLayout, "field 'specNoteIntervalRootLayout'", LinearLayout.class);
    target.specNoteIntervalField = finder.findRequiredViewAsType(source, R.id.specNoteIntervalField, "field 'specNoteIntervalField'", TextView.class);
    // Field and click target: the cast result goes to the module's TextView field, and the untyped
    // view goes into the binder for listener removal.
    view = finder.findRequiredView(source, R.id.specNoteStartField, "field 'specNoteStartField' and method 'specNoteStartFieldClick'");
    target.specNoteStartField = finder.castView(view, R.id.specNoteStartField, "field 'specNoteStartField'", TextView.class);
    specNoteStartFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.specNoteStartFieldClick(view);
      }
    });
    // Same pairing as the previous block. The description string names both the field and the
    // method, so a failed lookup reports which binding needed the id.
    view = finder.findRequiredView(source, R.id.specNoteEndField, "field 'specNoteEndField' and method 'specNoteEndFieldClick'");
    target.specNoteEndField = finder.castView(view, R.id.specNoteEndField, "field 'specNoteEndField'", TextView.class);
    specNoteEndFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.specNoteEndFieldClick(view);
      }
    });
    // Fetched as a TextView only. Clicks on the stepClickTimeLayout view, bound further down, go
    // to the module instead.
    target.stepClickTimeField = finder.findRequiredViewAsType(source, R.id.stepClickTimeField, "field 'stepClickTimeField'", TextView.class);
    // Both the module's LinearLayout field and the binder's View field end up pointing at this
    // view. unbind clears each separately.
    view = finder.findRequiredView(source, R.id.defaultColorEventLayout, "field 'defaultColorEventLayout' and method 'defaultColorEventLayoutClick'");
    target.defaultColorEventLayout = finder.castView(view, R.id.defaultColorEventLayout, "field 'defaultColorEventLayout'", LinearLayout.class);
    defaultColorEventLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.defaultColorEventLayoutClick(view);
      }
    });
    // Mirrors the previous block for the online color layout. The handler receives the clicked
    // view itself as its argument.
    view = finder.findRequiredView(source, R.id.defaultColorEventOnlineLayout, "field 'defaultColorEventOnlineLayout' and method 'defaultColorEventOnlineLayoutClick'");
    target.defaultColorEventOnlineLayout = finder.castView(view, R.id.defaultColorEventOnlineLayout, "field 'defaultColorEventOnlineLayout'", LinearLayout.class);
    defaultColorEventOnlineLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.defaultColorEventOnlineLayoutClick(view);
      }
    });
    // The last field-only binding. Every lookup after this one registers a click handler without
    // giving the module a field.
    target.hideCanceledEventsSwitch = finder.findRequiredViewAsType(source, R.id.hideCanceledEventsSwitch, "field 'hideCanceledEventsSwitch'", SwitchCompat.class);
    // Method-only binding. The description string mentions just the method, and the binder's field
    // is the sole reference kept for this view.
    view = finder.findRequiredView(source, R.id.syncCalendarLayout, "method 'syncCalendarLayoutClick'");
    syncCalendarLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.syncCalendarLayoutClick(view);
      }
    });
    // The id eventBreakTimeLayout routes to eventBreakLayoutClick. The Finder description repeats
    // that method name, so an error message for this id names eventBreakLayoutClick.
    view = finder.findRequiredView(source, R.id.eventBreakTimeLayout, "method 'eventBreakLayoutClick'");
    eventBreakTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.eventBreakLayoutClick(view);
      }
    });
    // Each remaining layout row follows the same three steps: look up, store in the binder, attach
    // a debounced listener that forwards the view to its module method.
    view = finder.findRequiredView(source, R.id.stepFreeTransferLayout, "method 'stepFreeTransferLayoutClick'");
    stepFreeTransferLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.stepFreeTransferLayoutClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.stepClickTimeLayout, "method 'stepClickTimeLayoutClick'");
    stepClickTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.stepClickTimeLayoutClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.intervalFreeTimeLayout, "method 'intervalFreeTimeLayoutClick'");
    intervalFreeTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.intervalFreeTimeLayoutClick(view);
      }
    });
    // Forwards taps on the first-day-of-week row to the module. The related TextView was bound as
    // firstDayOfWeekField near the top.
    view = finder.findRequiredView(source, R.id.firstDayOfWeekLayout, "method 'firstDayOfWeekLayoutClick'");
    firstDayOfWeekLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.firstDayOfWeekLayoutClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.defaultColorNoteLayout, "method 'defaultColorNoteLayoutClick'");
    defaultColorNoteLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.defaultColorNoteLayoutClick(view);
      }
    });
    // The canceled-color row gets its own click handler, separate from defaultColorCanceledSwitch
    // bound earlier, which has no listener here.
    view = finder.findRequiredView(source, R.id.defaultColorCanceledLayout, "method 'defaultColorCanceledLayoutClick'");
    defaultColorCanceledLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.defaultColorCanceledLayoutClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.defaultColorPastLayout, "method 'defaultColorPastLayoutClick'");
    defaultColorPastLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.defaultColorPastLayoutClick(view);
      }
    });
    // Row click only. The displayed offset and warning texts live in the two TextView fields bound
    // above.
    view = finder.findRequiredView(source, R.id.timezoneOffsetLayout, "method 'timezoneOffsetLayoutClick'");
    timezoneOffsetLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.timezoneOffsetLayoutClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.eventTitleTemplateLayout, "method 'eventTitleTemplateLayoutClick'");
    eventTitleTemplateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.eventTitleTemplateLayoutClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.specNoteIntervalLayout, "method 'specNoteIntervalLayoutClick'");
    specNoteIntervalLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.specNoteIntervalLayoutClick(view);
      }
    });
    // The Info views start here. Each is required, so a layout that drops one of these icons makes
    // the constructor throw.
    view = finder.findRequiredView(source, R.id.eventTitleTemplateInfo, "method 'eventTitleTemplateInfoClick'");
    eventTitleTemplateInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.eventTitleTemplateInfoClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.onlineTimezoneInfo, "method 'onlineTimezoneInfoClick'");
    onlineTimezoneInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onlineTimezoneInfoClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fitCalendarInfo, "method 'fitCalendarInfoClick'");
    fitCalendarInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fitCalendarInfoClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.firstDayOfWeekInfo, "method 'firstDayOfWeekInfoClick'");
    firstDayOfWeekInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.firstDayOfWeekInfoClick(view);
      }
    });
    // The id stepFreeMoveInfo feeds stepFreeMoveInfoView and stepFreeMoveInfoClick, while the
    // matching row above uses the stem stepFreeTransfer.
    view = finder.findRequiredView(source, R.id.stepFreeMoveInfo, "method 'stepFreeMoveInfoClick'");
    stepFreeMoveInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.stepFreeMoveInfoClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.stepClickTimeInfo, "method 'stepClickTimeInfoClick'");
    stepClickTimeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.stepClickTimeInfoClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.intervalFreeTimeInfo, "method 'intervalFreeTimeInfoClick'");
    intervalFreeTimeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.intervalFreeTimeInfoClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.eventBreakTimeInfo, "method 'eventBreakTimeInfoClick'");
    eventBreakTimeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.eventBreakTimeInfoClick(view);
      }
    });
    // Info view for the allowLastFreeTime setting, whose switch was bound without a listener
    // earlier in the constructor.
    view = finder.findRequiredView(source, R.id.allowLastFreeTimeInfo, "method 'allowLastFreeTimeInfoClick'");
    allowLastFreeTimeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.allowLastFreeTimeInfoClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.syncCalendarInfo, "method 'syncCalendarInfoClick'");
    syncCalendarInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.syncCalendarInfoClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.specNoteIntervalInfo, "method 'specNoteIntervalInfoClick'");
    specNoteIntervalInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.specNoteIntervalInfoClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.paintEventByServiceInfo, "method 'paintEventByServiceInfoClick'");
    paintEventByServiceInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.paintEventByServiceInfoClick(view);
      }
    });
    // The final binding. If any earlier lookup threw, this listener and the ones after the failing
    // id were never attached.
    view = finder.findRequiredView(source, R.id.hideCanceledEventsInfo, "method 'hideCanceledEventsInfoClick'");
    hideCanceledEventsInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.hideCanceledEventsInfoClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsMasterModule target = this.target;
    // A null target means bindings were already cleared. The exception fires before any field
    // below is touched, so the binder's null View fields are never dereferenced.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the module's fields, so even if a later step throws, the next call still sees
    // the binder as unbound.
    this.target = null;

    // Nulls each module field set in the constructor, in the same order, so the module no longer
    // retains the layout's views. Module code running after unbind must expect null here.
    target.stepFreeTransferField = null;
    target.intervalFreeTimeField = null;
    target.firstDayOfWeekField = null;
    target.defaultColorEventView = null;
    target.defaultColorEventOnlineView = null;
    target.defaultColorNoteView = null;
    target.syncCalendarColorView = null;
    target.fitCalendarSwitch = null;
    target.eventBreakTimeField = null;
    target.paintEventByServiceSwitch = null;
    target.syncCalendarSwitch = null;
    // The module's reference to this layout is dropped here. The binder's own reference,
    // syncCalendarColorLayoutView, stays until its listener is removed below.
    target.syncCalendarColorLayout = null;
    target.syncCalendarAccount = null;
    target.defaultColorCanceledSwitch = null;
    target.defaultColorPastSwitch = null;
    target.defaultColorCanceledView = null;
    target.defaultColorPastView = null;
    target.timezoneOffsetField = null;
    target.timezoneOffsetWarnField = null;
    target.eventTitleTemplateField = null;
    target.specNoteIntervalSwitch = null;
    target.allowLastFreeTimeSwitch = null;
    target.specNoteIntervalRootLayout = null;
    target.specNoteIntervalField = null;
    target.specNoteStartField = null;
    target.specNoteEndField = null;
    target.stepClickTimeField = null;
    target.defaultColorEventLayout = null;
    target.defaultColorEventOnlineLayout = null;
    // The last module field. Views bound for clicks only never had a module field, so none of them
    // appears in this block.
    target.hideCanceledEventsSwitch = null;

    // Listeners are detached after the module fields are cleared. Each listener captured the
    // module, so removing it is what stops the view from keeping the module reachable and from
    // calling its handlers.
    syncCalendarColorLayoutView.setOnClickListener(null);
    syncCalendarColorLayoutView = null;
    specNoteStartFieldView.setOnClickListener(null);
    specNoteStartFieldView = null;
    specNoteEndFieldView.setOnClickListener(null);
    specNoteEndFieldView = null;
    defaultColorEventLayoutView.setOnClickListener(null);
    defaultColorEventLayoutView = null;
    defaultColorEventOnlineLayoutView.setOnClickListener(null);
    defaultColorEventOnlineLayoutView = null;
    // From here the views were bound for clicks only, so setting a null listener and dropping the
    // binder's field releases the last binder reference to each.
    syncCalendarLayoutView.setOnClickListener(null);
    syncCalendarLayoutView = null;
    eventBreakTimeLayoutView.setOnClickListener(null);
    eventBreakTimeLayoutView = null;
    stepFreeTransferLayoutView.setOnClickListener(null);
    stepFreeTransferLayoutView = null;
    stepClickTimeLayoutView.setOnClickListener(null);
    stepClickTimeLayoutView = null;
    intervalFreeTimeLayoutView.setOnClickListener(null);
    intervalFreeTimeLayoutView = null;
    firstDayOfWeekLayoutView.setOnClickListener(null);
    firstDayOfWeekLayoutView = null;
    defaultColorNoteLayoutView.setOnClickListener(null);
    defaultColorNoteLayoutView = null;
    defaultColorCanceledLayoutView.setOnClickListener(null);
    defaultColorCanceledLayoutView = null;
    defaultColorPastLayoutView.setOnClickListener(null);
    defaultColorPastLayoutView = null;
    timezoneOffsetLayoutView.setOnClickListener(null);
    timezoneOffsetLayoutView = null;
    eventTitleTemplateLayoutView.setOnClickListener(null);
    eventTitleTemplateLayoutView = null;
    specNoteIntervalLayoutView.setOnClickListener(null);
    specNoteIntervalLayoutView = null;
    // Info views are released in the order they were bound, each listener removed before its
    // reference is dropped.
    eventTitleTemplateInfoView.setOnClickListener(null);
    eventTitleTemplateInfoView = null;
    onlineTimezoneInfoView.setOnClickListener(null);
    onlineTimezoneInfoView = null;
    fitCalendarInfoView.setOnClickListener(null);
    fitCalendarInfoView = null;
    firstDayOfWeekInfoView.setOnClickListener(null);
    firstDayOfWeekInfoView = null;
    stepFreeMoveInfoView.setOnClickListener(null);
    stepFreeMoveInfoView = null;
    stepClickTimeInfoView.setOnClickListener(null);
    stepClickTimeInfoView = null;
    intervalFreeTimeInfoView.setOnClickListener(null);
    intervalFreeTimeInfoView = null;
    eventBreakTimeInfoView.setOnClickListener(null);
    eventBreakTimeInfoView = null;
    allowLastFreeTimeInfoView.setOnClickListener(null);
    allowLastFreeTimeInfoView = null;
    syncCalendarInfoView.setOnClickListener(null);
    syncCalendarInfoView = null;
    specNoteIntervalInfoView.setOnClickListener(null);
    specNoteIntervalInfoView = null;
    paintEventByServiceInfoView.setOnClickListener(null);
    paintEventByServiceInfoView = null;
    // The last release. After this, unbind has left no listener from this binder on any view, and
    // every View field of the binder is null.
    hideCanceledEventsInfoView.setOnClickListener(null);
    hideCanceledEventsInfoView = null;

  }
}
