package net.garvotro.dialogs;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

public class ChooseMasterDialogBinder<T extends ChooseMasterDialog> implements Unbinder {
  protected T target;

  public ChooseMasterDialogBinder(T target, ViewBindingUtils.ViewFinder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }
}
