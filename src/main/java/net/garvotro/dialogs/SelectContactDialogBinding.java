package net.garvotro.dialogs;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Binds the contact picker's list, title, search box and loading layout. No click listeners are
 * set here.
 */
public class SelectContactDialogBinding<T extends SelectContactDialog>
    implements Unbinder {
  protected T target;

  /**
   * Each id must resolve to the widget type named in its call, or the cast fails.
   */
  public SelectContactDialogBinding(T target, ViewBindingUtils.ViewFinder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAs(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAs(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.searchView = finder.findRequiredViewAs(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.loadingLayout = finder.findRequiredViewAs(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
  }
}
