/*
 * Binds the page-edit dialog's name input and URL label and clears both on unbind. unbind can run
 * only once per binder.
 */
package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class MasterPageEditDialogUnbinder<T extends MasterPageEditDialog> implements Unbinder {
  protected T target;

  public MasterPageEditDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.nameField = finder.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", EditText.class);
    // urlField is a TextView, not an EditText, so only the name is bound as an editable input
    // here.
    target.urlField = finder.findRequiredViewAsType(source, R.id.urlField, "field 'urlField'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeat call, because the last step of a successful unbind sets target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.nameField = null;
    target.urlField = null;

    this.target = null;
  }
}
