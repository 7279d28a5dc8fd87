/*
 * Binds the share dialog's description text and editable message into its fields and sends
 * copy-button taps to copyButtonClick through a debouncing listener. The copy button has no dialog
 * field, so copyButtonView is the only reference unbind can use to remove that listener; unbind
 * throws if repeated.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ShareDialogBinding<T extends ShareDialog> implements Unbinder {
  protected T target;

  private View copyButtonView;

  public ShareDialogBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.describeField = finder.findRequiredViewAsType(source, R.id.describeField, "field 'describeField'", TextView.class);
    target.messageField = finder.findRequiredViewAsType(source, R.id.messageField, "field 'messageField'", EditText.class);
    view = finder.findRequiredView(source, R.id.copyButton, "method 'copyButtonClick'");
    copyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copyButtonClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.describeField = null;
    target.messageField = null;

    // Detaching the listener releases the dialog captured by the anonymous class.
    copyButtonView.setOnClickListener(null);
    copyButtonView = null;

    this.target = null;
  }
}
