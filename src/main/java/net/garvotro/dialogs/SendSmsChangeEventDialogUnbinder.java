/*
 * Attaches the event message dialog's views to the dialog's fields and routes taps on the info and
 * more buttons to the dialog's handlers; unbind undoes both. The constructor needs a source that
 * already holds the inflated layout, and the dialog can read its fields only after that. unbind
 * may run only once, and afterwards every bound field is null.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

/**
 * Binds the event message dialog's views. The info and more buttons are both fields and click
 * targets: info opens the help text, more opens the template menu.
 */
public class SendSmsChangeEventDialogUnbinder<T extends SendSmsChangeEventDialog> implements Unbinder {
  protected T target;

  private View infoButtonView;

  private View moreButtonView;

  /**
   * Each lookup throws if the id is missing from source or the view has another type, and the
   * quoted text names the field or handler in that error. Fields are assigned in order, so a
   * failure partway leaves the earlier fields set.
   */
  public SendSmsChangeEventDialogUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.recipientField = finder.findRequiredViewAsType(source, R.id.recipientField, "field 'recipientField'", TextView.class);
    target.messageField = finder.findRequiredViewAsType(source, R.id.messageField, "field 'messageField'", EditText.class);
    target.helpMessage = finder.findRequiredViewAsType(source, R.id.helpMessage, "field 'helpMessage'", TextView.class);
    target.helpArea = finder.findRequiredViewAsType(source, R.id.helpArea, "field 'helpArea'", LinearLayout.class);
    // The info button is looked up once as a plain View and then cast. The same object is both the
    // target field and the view kept here for clearing its listener.
    view = finder.findRequiredView(source, R.id.infoButton, "field 'infoButton' and method 'infoButtonClick'");
    target.infoButton = finder.castView(view, R.id.infoButton, "field 'infoButton'", LinearLayout.class);
    infoButtonView = view;
    // The listener captures target, so the view keeps the dialog reachable until unbind removes
    // the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.moreButton, "field 'moreButton' and method 'moreButtonClick'");
    target.moreButton = finder.castView(view, R.id.moreButton, "field 'moreButton'", LinearLayout.class);
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moreButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and fails at once instead of reaching views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleField = null;
    target.recipientField = null;
    target.messageField = null;
    target.helpMessage = null;
    target.helpArea = null;
    target.infoButton = null;
    target.moreButton = null;

    // Listeners are removed through the views kept in this object, because the target's button
    // fields were set to null just above.
    infoButtonView.setOnClickListener(null);
    infoButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;

    this.target = null;
  }
}
