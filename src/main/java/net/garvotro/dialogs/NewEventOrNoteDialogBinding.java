/*
 * Wires a NewEventOrNoteDialog to its layout. Eight clickable LinearLayouts are stored in the
 * dialog's fields, and each gets a debounced listener that calls the matching click method with
 * the tapped view. Four text views are stored without listeners. The binding keeps its own
 * reference to each clickable view, so unbind can detach the listeners after it has cleared the
 * dialog's fields. Construction must finish before unbind, and unbind works only once; a second
 * call throws.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class NewEventOrNoteDialogBinding<T extends NewEventOrNoteDialog> implements Unbinder {
  protected T target;

  /**
   * These eight View fields mirror the clickable views, so unbind can still reach them after the
   * target's typed fields are nulled.
   */
  private View newEventView;

  private View newNoteView;

  private View infoButtonView;

  private View timeButtonView;

  private View newEventForTimeView;

  private View newNoteForTimeView;

  private View timeButtonSubtractView;

  private View timeButtonAddView;

  public NewEventOrNoteDialogBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    // Reused for each clickable view: the view is found, cast into the target field, remembered in
    // a mirror field and given its listener, in that order.
    View view;
    // findRequiredView throws if the id is missing, and castView then throws if the view is not a
    // LinearLayout, before any listener is attached to it.
    view = finder.findRequiredView(source, R.id.newEvent, "field 'newEvent' and method 'newEventClick'");
    target.newEvent = finder.castView(view, R.id.newEvent, "field 'newEvent'", LinearLayout.class);
    newEventView = view;
    // Each handler receives the tapped view as p0; the debouncing drops a tap that arrives before
    // the previous tap's re-enable step has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newEventClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.newNote, "field 'newNote' and method 'newNoteClick'");
    target.newNote = finder.castView(view, R.id.newNote, "field 'newNote'", LinearLayout.class);
    newNoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newNoteClick(p0);
      }
    });
    // The four time text views get no listeners and so have no mirror references.
    target.newEventForTimeField = finder.findRequiredViewAsType(source, R.id.newEventForTimeField, "field 'newEventForTimeField'", TextView.class);
    target.newEventForTimeTxtField = finder.findRequiredViewAsType(source, R.id.newEventForTimeTxtField, "field 'newEventForTimeTxtField'", TextView.class);
    target.newNoteForTimeField = finder.findRequiredViewAsType(source, R.id.newNoteForTimeField, "field 'newNoteForTimeField'", TextView.class);
    target.newNoteForTimeTxtField = finder.findRequiredViewAsType(source, R.id.newNoteForTimeTxtField, "field 'newNoteForTimeTxtField'", TextView.class);
    // infoButton and timeButton follow the same find, cast, remember and listen pattern as the two
    // entries above.
    view = finder.findRequiredView(source, R.id.infoButton, "field 'infoButton' and method 'infoButtonClick'");
    target.infoButton = finder.castView(view, R.id.infoButton, "field 'infoButton'", LinearLayout.class);
    infoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.timeButton, "field 'timeButton' and method 'timeButtonClick'");
    target.timeButton = finder.castView(view, R.id.timeButton, "field 'timeButton'", LinearLayout.class);
    timeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeButtonClick(p0);
      }
    });
    // The for-time entries have their own handlers, separate from newEventClick and newNoteClick.
    view = finder.findRequiredView(source, R.id.newEventForTime, "field 'newEventForTime' and method 'newEventForTimeClick'");
    target.newEventForTime = finder.castView(view, R.id.newEventForTime, "field 'newEventForTime'", LinearLayout.class);
    newEventForTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newEventForTimeClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.newNoteForTime, "field 'newNoteForTime' and method 'newNoteForTimeClick'");
    target.newNoteForTime = finder.castView(view, R.id.newNoteForTime, "field 'newNoteForTime'", LinearLayout.class);
    newNoteForTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newNoteForTimeClick(p0);
      }
    });
    // The subtract and add controls call separate handlers; this binding only routes the taps.
    view = finder.findRequiredView(source, R.id.timeButtonSubtract, "field 'timeButtonSubtract' and method 'timeButtonSubtractClick'");
    target.timeButtonSubtract = finder.castView(view, R.id.timeButtonSubtract, "field 'timeButtonSubtract'", LinearLayout.class);
    timeButtonSubtractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeButtonSubtractClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.timeButtonAdd, "field 'timeButtonAdd' and method 'timeButtonAddClick'");
    target.timeButtonAdd = finder.castView(view, R.id.timeButtonAdd, "field 'timeButtonAdd'", LinearLayout.class);
    timeButtonAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeButtonAddClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Checked first, so a second call fails before it touches the mirror views that the first call
    // already nulled.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // The listeners are detached below through the mirror fields, so clearing the target's fields
    // first does not lose the views.
    target.newEvent = null;
    target.newNote = null;
    target.newEventForTimeField = null;
    target.newEventForTimeTxtField = null;
    target.newNoteForTimeField = null;
    target.newNoteForTimeTxtField = null;
    target.infoButton = null;
    target.timeButton = null;
    target.newEventForTime = null;
    target.newNoteForTime = null;
    target.timeButtonSubtract = null;
    target.timeButtonAdd = null;

    // Removing each listener drops the view's reference to the anonymous listener, which captures
    // the target.
    newEventView.setOnClickListener(null);
    newEventView = null;
    newNoteView.setOnClickListener(null);
    newNoteView = null;
    infoButtonView.setOnClickListener(null);
    infoButtonView = null;
    timeButtonView.setOnClickListener(null);
    timeButtonView = null;
    newEventForTimeView.setOnClickListener(null);
    newEventForTimeView = null;
    newNoteForTimeView.setOnClickListener(null);
    newNoteForTimeView = null;
    timeButtonSubtractView.setOnClickListener(null);
    timeButtonSubtractView = null;
    timeButtonAddView.setOnClickListener(null);
    timeButtonAddView = null;

    // Nulling target last makes any later unbind call throw at the check above.
    this.target = null;
  }
}
