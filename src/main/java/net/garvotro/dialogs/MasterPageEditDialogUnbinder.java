package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.TextView;

import binding.ViewFinder;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Looks up each id in the inflated source and casts it to the declared type of the dialog field.
 * The quoted text labels the field for the finder.
 */
public class MasterPageEditDialogUnbinder<T extends MasterPageEditDialog> implements Unbinder {
  protected T target;

  public MasterPageEditDialogUnbinder(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.nameField = finder.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", EditText.class);
    target.urlField = finder.findRequiredViewAsType(source, R.id.urlField, "field 'urlField'", TextView.class);
  }
}
