/*
 * Fills four view fields on the dialog from the layout source: a title label, a sum input, a
 * currency label and a comment input. Unbind nulls all four and drops the target, so a repeat call
 * throws IllegalStateException.
 */
package net.garvotro.dialogs;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ClientBalanceDialogBinder<T extends ClientBalanceDialog> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if its id is missing, so a layout that lacks any of these views stops
   * construction with the earlier fields already set.
   */
  public ClientBalanceDialogBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.sumField = finder.findRequiredViewAsType(source, R.id.sumField, "field 'sumField'", EditText.class);
    target.currencyField = finder.findRequiredViewAsType(source, R.id.currencyField, "field 'currencyField'", TextView.class);
    target.commentField = finder.findRequiredViewAsType(source, R.id.commentField, "field 'commentField'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.titleField = null;
    target.sumField = null;
    target.currencyField = null;
    target.commentField = null;

    this.target = null;
  }
}
