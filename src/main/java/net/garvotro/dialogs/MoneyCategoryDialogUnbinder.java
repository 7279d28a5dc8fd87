/*
 * Binds the money-category dialog's name input, color picker button, color swatch, title and
 * delete button, and clears them on unbind. The constructor binds everything at once. unbind works
 * once.
 */
package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class MoneyCategoryDialogUnbinder<T extends MoneyCategoryDialog> implements Unbinder {
  protected T target;

  public MoneyCategoryDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.nameField = finder.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", EditText.class);
    target.colorButton = finder.findRequiredViewAsType(source, R.id.colorButton, "field 'colorButton'", LinearLayout.class);
    // colorView is looked up without a class argument, so any View type is accepted and no cast
    // check applies. The other lookups fail if the view's class does not match.
    target.colorView = finder.findRequiredView(source, R.id.colorView, "field 'colorView'");
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.deleteButton = finder.findRequiredViewAsType(source, R.id.deleteButton, "field 'deleteButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means bindings were already released. Calling unbind again throws rather than
    // silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.nameField = null;
    target.colorButton = null;
    target.colorView = null;
    target.titleField = null;
    target.deleteButton = null;

    // Clearing the reference after the fields keeps the null check above valid for the next call.
    this.target = null;
  }
}
