/*
 * Binds the dialog's list, title label and add-button layout from the inflated view and releases
 * them in unbind. The add-button layout is stored as a plain LinearLayout field, and this binder
 * attaches no listener to it.
 */
package net.garvotro.dialogs;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ClientCategoriesEditDialogBinder<T extends ClientCategoriesEditDialog> implements Unbinder {
  protected T target;

  public ClientCategoriesEditDialogBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.addButton = finder.findRequiredViewAsType(source, R.id.addButton, "field 'addButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      // Guards against a second unbind, because target is nulled at the end of the first one.
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.recyclerView = null;
    target.titleField = null;
    target.addButton = null;

    this.target = null;
  }
}
