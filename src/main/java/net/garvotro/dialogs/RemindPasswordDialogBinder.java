package net.garvotro.dialogs;

import android.widget.TextView;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Binds only emailField. It is requested as a TextView, so an EditText at that id also fits.
 */
public class RemindPasswordDialogBinder<T extends RemindPasswordDialog> implements Unbinder {
  protected T target;

  public RemindPasswordDialogBinder(T target, ViewBindingUtils.ViewFinder finder, Object source) {
    this.target = target;

    target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", TextView.class);
  }
}
