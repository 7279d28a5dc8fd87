/*
 * Looks up the dialog's title TextView and text EditText in the view source and stores them on the
 * dialog. Unbind clears both references and then the target, so a binder can be unbound only once.
 */
package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ChangeTextDialogBinder<T extends ChangeTextDialog> implements Unbinder {
  /**
   * The dialog whose fields this binder fills; it is null after unbind, and that null is what the
   * unbind guard checks.
   */
  protected T target;

  public ChangeTextDialogBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.textField = finder.findRequiredViewAsType(source, R.id.textField, "field 'textField'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.titleField = null;
    target.textField = null;

    this.target = null;
  }
}
