/*
 * Assigns the five views of the free-text send dialog to the dialog's fields and sets them back to
 * null on unbind. Build it against the inflated layout, and call unbind once.
 */
package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

/**
 * Binds the free-text send dialog's title, recipient, message and Viber help views as fields. No
 * listeners are set here; sending goes through the dialog's positive button.
 */
public class SendSmsDialogUnbinder<T extends SendSmsDialog> implements Unbinder {
  protected T target;

  /**
   * A missing id or a wrong view type throws at that lookup, and any fields assigned before it
   * stay set.
   */
  public SendSmsDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.recipientField = finder.findRequiredViewAsType(source, R.id.recipientField, "field 'recipientField'", TextView.class);
    target.messageField = finder.findRequiredViewAsType(source, R.id.messageField, "field 'messageField'", EditText.class);
    target.helpMessage = finder.findRequiredViewAsType(source, R.id.helpMessage, "field 'helpMessage'", TextView.class);
    target.helpArea = finder.findRequiredViewAsType(source, R.id.helpArea, "field 'helpArea'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks the binding as spent, so a repeat call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleField = null;
    target.recipientField = null;
    target.messageField = null;
    target.helpMessage = null;
    target.helpArea = null;

    this.target = null;
  }
}
