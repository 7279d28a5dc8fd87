package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import binding.ViewFinder;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Binds fields only, with no listeners. deleteButton must be an ImageView and nameField an
 * EditText.
 */
public class SomeNameDialogUnbinder<T extends SomeNameDialog> implements Unbinder {
  protected T target;

  public SomeNameDialogUnbinder(T target, ViewFinder finder, Object source) {
    this.target = target;

    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.nameField = finder.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", EditText.class);
    target.deleteButton = finder.findRequiredViewAsType(source, R.id.deleteButton, "field 'deleteButton'", ImageView.class);
  }
}
