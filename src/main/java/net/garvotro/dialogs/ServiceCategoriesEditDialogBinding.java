package net.garvotro.dialogs;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Binds the category editor's list, title and add button. The add button is only stored; no
 * listener is set on it here.
 */
public class ServiceCategoriesEditDialogBinding<T extends ServiceCategoriesEditDialog>
    implements Unbinder {
  protected T target;

  public ServiceCategoriesEditDialogBinding(T target, ViewBindingUtils.ViewFinder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAs(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAs(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.addButton = finder.findRequiredViewAs(source, R.id.addButton, "field 'addButton'", LinearLayout.class);
  }
}
