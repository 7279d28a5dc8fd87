/*
 * Assigns the count input of a ServicesCountDialog from its layout as an EditText and clears it on
 * unbind. The lookup fails if R.id.countField is missing or is not an EditText.
 */
package net.garvotro.dialogs;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ServicesCountDialogBinding<T extends ServicesCountDialog>
    implements Unbinder {
  protected T target;

  public ServicesCountDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.countField = finder.findRequiredViewAsType(source, R.id.countField, "field 'countField'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.countField = null;

    this.target = null;
  }
}
