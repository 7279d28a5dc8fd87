/*
 * Finds four views of the add-contacts dialog in the given source, stores them in the dialog's
 * fields, and sets those fields back to null on unbind. Binding happens in the constructor. unbind
 * works once only, and afterwards this object no longer refers to the dialog.
 */
package net.garvotro.dialogs;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class AddContactsDialogUnbinder<T extends AddContactsDialog> implements Unbinder {
  protected T target;

  /**
   * The text argument of each lookup names the field in the exception thrown when the id is
   * missing or the view has another type. Fields assigned before that failure stay set.
   */
  public AddContactsDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.searchView = finder.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, because of the reset at the end of
    // unbind.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.recyclerView = null;
    target.titleField = null;
    target.searchView = null;
    target.loadingLayout = null;

    this.target = null;
  }
}
