/*
 * Assigns the recycler view, title text and loading layout of an ExportContactsDialog from its
 * layout, with no click handling. Every lookup is required, so a layout lacking any of the three
 * ids makes the constructor throw.
 */
package net.garvotro.dialogs;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ExportContactsDialogBinding<T extends ExportContactsDialog>
    implements Unbinder {
  protected T target;

  public ExportContactsDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
  }

  /**
   * After unbind the dialog's three fields read null, so any later use of them would fail.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.recyclerView = null;
    target.titleField = null;
    target.loadingLayout = null;

    this.target = null;
  }
}
