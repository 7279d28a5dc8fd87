/*
 * Stores the profession-add dialog's name EditText in its nameField on construction and clears it
 * on unbind, which may be called only once.
 */
package net.garvotro.dialogs;

import android.widget.EditText;

import butterknife.Unbinder;

import net.garvotro.R;

import butterknife.internal.Finder;

public class ProfessionAddDialogBinding<T extends ProfessionAddDialog> implements Unbinder {
  protected T target;

  public ProfessionAddDialogBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // Throws if the name field is missing from source or is not an EditText.
    target.nameField = finder.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nameField = null;

    this.target = null;
  }
}
