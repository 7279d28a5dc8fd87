/*
 * Connects the caller card's layout to the engine. After construction every bound field of the
 * engine holds its view, and the four action layouts pass taps and long presses to the engine's
 * handlers. Those handlers decide what each action does, and each long-click listener returns the
 * handler's boolean unchanged. unbind must follow construction and run only once. It nulls the
 * engine's fields first, then removes the listeners from the views this object kept, and drops the
 * target last.
 */
package net.garvotro.services;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

/**
 * Binds the views of the caller card (layout widget_overlay_call) to {@link PhoneStateEngine} and
 * wires its four actions: a tap runs the click handler, a long press the long-click handler.
 * @param <T> the engine type that owns the card's views
 */
public class PhoneStateEngine_ViewBinding<T extends PhoneStateEngine> implements Unbinder {
  /** The bound target instance. */
  protected T target;

  // Action views, kept so their listeners can be cleared on unbind().
  private View addNewEventLayoutView;
  /**
   * Each of these is the same object as the matching target field. It is held separately because
   * unbind nulls the target fields before it removes the listeners.
   */
  private View openEventLayoutView;
  private View sendSmsForOnlineLayoutView;
  private View changeDateEventLayoutView;

  /**
   * Finds each view of the card, assigns the fields of the target and attaches the listeners.
   * @param target the engine whose fields are bound
   * @param finder looks up and casts the views
   * @param source the card's root view
   */
  public PhoneStateEngine_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // view is reused for each of the four action layouts. Each is looked up uncast, with text
    // naming both the field and its handlers, so a missing layout is reported against all of them.
    // It is then cast for the field.
    View view;
    // Every lookup throws if the id is missing or the view has the wrong class. Assignments made
    // before the failing lookup stay in place on the target.
    target.avatarImageView = finder.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    view = finder.findRequiredView(source, R.id.addNewEventLayout, "field 'addNewEventLayout' and methods 'addNewEventClick' and 'addNewEventLongClick'");
    target.addNewEventLayout = finder.castView(view, R.id.addNewEventLayout, "field 'addNewEventLayout'", LinearLayout.class);
    addNewEventLayoutView = view;
    // The tap goes through the library's debouncing listener, which ignores repeat taps arriving
    // before it re-enables itself, so one quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.addNewEventClick(view);
      }
    });
    // The handler's result is returned as is. true marks the long press as handled, and false
    // leaves it unconsumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return target.addNewEventLongClick(view);
      }
    });
    target.eventInfoLayout = finder.findRequiredViewAsType(source, R.id.eventInfoLayout, "field 'eventInfoLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.openEventLayout, "field 'openEventLayout' and methods 'openEventClick' and 'openEventLongClick'");
    target.openEventLayout = finder.castView(view, R.id.openEventLayout, "field 'openEventLayout'", LinearLayout.class);
    openEventLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openEventClick(view);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return target.openEventLongClick(view);
      }
    });
    target.eventInfoButtonsLayout = finder.findRequiredViewAsType(source, R.id.eventInfoButtonsLayout, "field 'eventInfoButtonsLayout'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.sendSmsForOnlineLayout, "field 'sendSmsForOnlineLayout' and methods 'sendSmsForOnlineClick' and 'sendSmsForOnlineLongClick'");
    target.sendSmsForOnlineLayout = finder.castView(view, R.id.sendSmsForOnlineLayout, "field 'sendSmsForOnlineLayout'", LinearLayout.class);
    sendSmsForOnlineLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.sendSmsForOnlineClick(view);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return target.sendSmsForOnlineLongClick(view);
      }
    });
    target.clientCommentLayout = finder.findRequiredViewAsType(source, R.id.clientCommentLayout, "field 'clientCommentLayout'", LinearLayout.class);
    target.clientBalanceLayout = finder.findRequiredViewAsType(source, R.id.clientBalanceLayout, "field 'clientBalanceLayout'", LinearLayout.class);
    target.clientDiscountLayout = finder.findRequiredViewAsType(source, R.id.clientDiscountLayout, "field 'clientDiscountLayout'", LinearLayout.class);
    // This layout's handlers are transferEventClick and transferEventLongClick. Look for those
    // names when changing what the layout does.
    view = finder.findRequiredView(source, R.id.changeDateEventLayout, "field 'changeDateEventLayout' and methods 'transferEventClick' and 'transferEventLongClick'");
    target.changeDateEventLayout = finder.castView(view, R.id.changeDateEventLayout, "field 'changeDateEventLayout'", LinearLayout.class);
    changeDateEventLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.transferEventClick(view);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        return target.transferEventLongClick(view);
      }
    });
    target.clientBalanceDiscountLayout = finder.findRequiredViewAsType(source, R.id.clientBalanceDiscountLayout, "field 'clientBalanceDiscountLayout'", LinearLayout.class);
    // The remaining bindings are plain fields with no listeners, so only the four action layouts
    // react to touch.
    target.nameField = finder.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", TextView.class);
    target.sumEventsField = finder.findRequiredViewAsType(source, R.id.sumEventsField, "field 'sumEventsField'", TextView.class);
    target.pastOrFutureTextField = finder.findRequiredViewAsType(source, R.id.pastOrFutureTextField, "field 'pastOrFutureTextField'", TextView.class);
    target.pastOrFutureDateField = finder.findRequiredViewAsType(source, R.id.pastOrFutureDateField, "field 'pastOrFutureDateField'", TextView.class);
    target.clientBalanceField = finder.findRequiredViewAsType(source, R.id.clientBalanceField, "field 'clientBalanceField'", TextView.class);
    target.clientDiscountField = finder.findRequiredViewAsType(source, R.id.clientDiscountField, "field 'clientDiscountField'", TextView.class);
    target.clientCommentField = finder.findRequiredViewAsType(source, R.id.clientCommentField, "field 'clientCommentField'", TextView.class);
    target.firstLetterField = finder.findRequiredViewAsType(source, R.id.firstLetterField, "field 'firstLetterField'", TextView.class);
  }

  /** Clears the bound fields, the listeners and the target reference. */
  @Override
  public void unbind() {
    T target = this.target;
    // target is null after the first call, so any repeat call throws here before touching views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each of the nineteen fields assigned in the constructor is cleared here. A field added to
    // the constructor must also be cleared here, or the engine keeps the card's view after
    // unbinding.
    target.avatarImageView = null;
    target.addNewEventLayout = null;
    target.eventInfoLayout = null;
    target.openEventLayout = null;
    target.eventInfoButtonsLayout = null;
    target.sendSmsForOnlineLayout = null;
    target.clientCommentLayout = null;
    target.clientBalanceLayout = null;
    target.clientDiscountLayout = null;
    target.changeDateEventLayout = null;
    target.clientBalanceDiscountLayout = null;
    target.nameField = null;
    target.sumEventsField = null;
    target.pastOrFutureTextField = null;
    target.pastOrFutureDateField = null;
    target.clientBalanceField = null;
    target.clientDiscountField = null;
    target.clientCommentField = null;
    target.firstLetterField = null;

    // Both the tap and the long-press listener are removed from each kept view. The anonymous
    // listeners hold the engine, and would keep it reachable through the card for as long as the
    // views live.
    addNewEventLayoutView.setOnClickListener(null);
    addNewEventLayoutView.setOnLongClickListener(null);
    addNewEventLayoutView = null;
    openEventLayoutView.setOnClickListener(null);
    openEventLayoutView.setOnLongClickListener(null);
    openEventLayoutView = null;
    sendSmsForOnlineLayoutView.setOnClickListener(null);
    sendSmsForOnlineLayoutView.setOnLongClickListener(null);
    sendSmsForOnlineLayoutView = null;
    changeDateEventLayoutView.setOnClickListener(null);
    changeDateEventLayoutView.setOnLongClickListener(null);
    changeDateEventLayoutView = null;

    // target is cleared last, which arms the repeat-call check at the top of this method.
    this.target = null;
  }
}
