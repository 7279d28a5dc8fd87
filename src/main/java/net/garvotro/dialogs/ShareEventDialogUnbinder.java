/*
 * Binds the share-event dialog's description, message input and more button into its fields, and
 * attaches debounced click handlers that forward taps on the more and copy buttons to the dialog.
 * The two clickable views are also kept in private fields so unbind can detach their listeners.
 * unbind nulls the dialog fields, removes both listeners, then drops the dialog reference, and it
 * works once.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import butterknife.Unbinder;

import net.garvotro.R;

public class ShareEventDialogUnbinder<T extends ShareEventDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on this view.
   */
  private View moreButtonView;

  private View copyButtonView;

  public ShareEventDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.describeField = finder.findRequiredViewAsType(source, R.id.describeField, "field 'describeField'", TextView.class);
    target.messageField = finder.findRequiredViewAsType(source, R.id.messageField, "field 'messageField'", EditText.class);
    View view;
    // The more button is fetched once as a plain View, then cast to LinearLayout for the field.
    // The same view gets the listener, so the field and the click source refer to one object.
    view = finder.findRequiredView(source, R.id.moreButton, "field 'moreButton' and method 'moreButtonClick'");
    target.moreButton = finder.castView(view, R.id.moreButton, "field 'moreButton'", LinearLayout.class);
    moreButtonView = view;
    // The anonymous listener captures the constructor's target parameter, not the field. It keeps
    // the dialog reachable until it is removed in unbind. The debouncing base class drops rapid
    // repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.moreButtonClick(view);
      }
    });
    // The copy button only gets a listener and has no field in the dialog, so the lookup text
    // mentions just the method.
    view = finder.findRequiredView(source, R.id.copyButton, "method 'copyButtonClick'");
    copyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.copyButtonClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.describeField = null;
    target.messageField = null;
    target.moreButton = null;

    // Detaching the listeners releases the dialog they captured. Clearing target alone would leave
    // the views pointing at it.
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    copyButtonView.setOnClickListener(null);
    copyButtonView = null;

    this.target = null;
  }
}
