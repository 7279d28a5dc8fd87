/*
 * Binds the single-choice dialog's list, title and add button into its fields and clears them on
 * unbind. The constructor looks up each view by id and type. unbind can run once, after which it
 * throws.
 */
package net.garvotro.dialogs;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Finder;

import butterknife.Unbinder;

import net.garvotro.R;

public class SingleChoiceDialogUnbinder<T extends SingleChoiceDialog> implements Unbinder {
  protected T target;

  public SingleChoiceDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    // addButton must be a LinearLayout in the layout, or this lookup throws.
    target.addButton = finder.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a second unbind, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.titleField = null;
    target.addButton = null;

    this.target = null;
  }
}
