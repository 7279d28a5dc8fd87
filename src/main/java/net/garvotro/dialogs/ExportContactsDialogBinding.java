package net.garvotro.dialogs;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

/**
 * Binds the export list, title and loading layout. No click listeners are set here.
 */
public class ExportContactsDialogBinding<T extends ExportContactsDialog>
    implements Unbinder {
  protected T target;

  public ExportContactsDialogBinding(T target, ViewBindingUtils.ViewFinder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAs(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAs(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.loadingLayout = finder.findRequiredViewAs(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
  }
}
