package net.garvotro.dialogs;

import android.widget.EditText;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Binds only the count input. Reading and validating its value is left to the target.
 */
public class ServicesCountDialogBinding<T extends ServicesCountDialog>
    implements Unbinder {
  protected T target;

  public ServicesCountDialogBinding(T target, ViewBindingUtils.ViewFinder finder, Object source) {
    this.target = target;

    target.countField = finder.findRequiredViewAs(source, R.id.countField, "field 'countField'", EditText.class);
  }
}
