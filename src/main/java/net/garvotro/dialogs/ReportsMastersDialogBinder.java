/*
 * Stores the dialog's list, title and progress container taken from the layout source, and nulls
 * them on unbind. The binder installs no listeners; it holds the target only until unbind, which
 * throws if the target was already cleared.
 */
package net.garvotro.dialogs;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ReportsMastersDialogBinder<T extends ReportsMastersDialog> implements Unbinder {
  protected T target;

  public ReportsMastersDialogBinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if its id is absent, leaving the fields set so far in place and returning
    // no binder.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.progressView = finder.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.titleField = null;
    target.progressView = null;

    this.target = null;
  }
}
