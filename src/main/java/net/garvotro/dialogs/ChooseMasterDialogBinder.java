/*
 * Binds the dialog's RecyclerView field from the layout reached through the Finder and nulls it
 * again in unbind, which throws IllegalStateException if the binder was already unbound.
 */
package net.garvotro.dialogs;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ChooseMasterDialogBinder<T extends ChooseMasterDialog> implements Unbinder {
  protected T target;

  public ChooseMasterDialogBinder(T target, Finder finder, Object source) {
    this.target = target;

    // A missing id or a view of another class makes this lookup throw instead of storing null.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.recyclerView = null;

    this.target = null;
  }
}
