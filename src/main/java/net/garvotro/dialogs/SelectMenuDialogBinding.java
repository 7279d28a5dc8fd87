package net.garvotro.dialogs;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Binds only the menu list. No other views or listeners are set up here.
 */
public class SelectMenuDialogBinding<T extends SelectMenuDialog>
    implements Unbinder {
  protected T target;

  public SelectMenuDialogBinding(T target, ViewBindingUtils.ViewFinder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAs(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }
}
