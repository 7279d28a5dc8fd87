/*
 * Binds a name dialog's title, name input and delete button into its fields and clears them on
 * unbind. The lookups all happen in the constructor. A repeat unbind throws.
 */
package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import butterknife.Unbinder;

import net.garvotro.R;

public class SomeNameDialogUnbinder<T extends SomeNameDialog> implements Unbinder {
  protected T target;

  public SomeNameDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.nameField = finder.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", EditText.class);
    // deleteButton is looked up as an ImageView, so its dialog field must accept that type.
    target.deleteButton = finder.findRequiredViewAsType(source, R.id.deleteButton, "field 'deleteButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means a previous unbind already finished.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleField = null;
    target.nameField = null;
    target.deleteButton = null;

    this.target = null;
  }
}
