/*
 * Binds the long-press menu dialog for an event. Two text views and the cancel layout become
 * fields of the dialog. Six views send clicks to the dialog's cancel, free-move, copy,
 * copy-multiple, transfer and delete handlers, each of which receives the clicked view. Only
 * cancelEvent is both a field and a click target, while the other five clickable views exist only
 * as private references here. unbind clears the three fields, detaches all six listeners, and
 * throws if called twice.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class EventLongPressDialogBinding<T extends EventLongPressDialog>
    implements Unbinder {
  protected T target;

  /**
   * Held so unbind can detach each listener. Only cancelEventView has a matching field in the
   * dialog.
   */
  private View cancelEventView;
  private View freeMoveView;
  private View copyEventView;
  private View copyEventMultipleView;
  private View transferEventView;
  private View deleteEventView;

  public EventLongPressDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.copyField = finder.findRequiredViewAsType(source, R.id.copyField, "field 'copyField'", TextView.class);
    target.transferField = finder.findRequiredViewAsType(source, R.id.transferField, "field 'transferField'", TextView.class);
    View view = finder.findRequiredView(source, R.id.cancelEvent, "field 'cancelEvent' and method 'cancelEventClick'");
    target.cancelEvent = finder.castView(view, R.id.cancelEvent, "field 'cancelEvent'", LinearLayout.class);
    cancelEventView = view;
    cancelEventView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelEventClick(v);
      }
    });
    // From here on the views are looked up without a cast, because the dialog keeps no field for
    // them, only a handler.
    view = finder.findRequiredView(source, R.id.freeMove, "method 'freeMoveClick'");
    freeMoveView = view;
    freeMoveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.freeMoveClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.copyEvent, "method 'copyEventClick'");
    copyEventView = view;
    copyEventView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyEventClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.copyEventMultiple, "method 'copyEventMultipleClick'");
    copyEventMultipleView = view;
    copyEventMultipleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyEventMultipleClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.transferEvent, "method 'transferEventClick'");
    transferEventView = view;
    transferEventView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.transferEventClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.deleteEvent, "method 'deleteEventClick'");
    deleteEventView = view;
    deleteEventView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteEventClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.copyField = null;
    target.transferField = null;
    target.cancelEvent = null;

    // Each listener captured the target passed to the constructor, which would otherwise stay
    // reachable from these views.
    cancelEventView.setOnClickListener(null);
    cancelEventView = null;
    freeMoveView.setOnClickListener(null);
    freeMoveView = null;
    copyEventView.setOnClickListener(null);
    copyEventView = null;
    copyEventMultipleView.setOnClickListener(null);
    copyEventMultipleView = null;
    transferEventView.setOnClickListener(null);
    transferEventView = null;
    deleteEventView.setOnClickListener(null);
    deleteEventView = null;

    this.target = null;
  }
}
