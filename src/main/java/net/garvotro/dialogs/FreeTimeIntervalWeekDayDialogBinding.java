package net.garvotro.dialogs;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Binds only the list view. No other views or listeners are set up here.
 */
public class FreeTimeIntervalWeekDayDialogBinding<T extends FreeTimeIntervalWeekDayDialog>
    implements Unbinder {
  protected T target;

  public FreeTimeIntervalWeekDayDialogBinding(T target, ViewBindingUtils.ViewFinder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAs(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }
}
