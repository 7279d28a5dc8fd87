/*
 * Looks up six views in an inflated ClientsAnalyticsDialog layout and stores them in the dialog's
 * fields, then sets those fields back to null on unbind. All lookups run in the constructor, so
 * the views must already exist in source. unbind may run only once, because it throws when target
 * is already null.
 */
package net.garvotro.dialogs;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ClientsAnalyticsDialogBinding<T extends ClientsAnalyticsDialog>
    implements Unbinder {
  protected T target;

  /**
   * source is whatever the Finder searches. Each findRequiredViewAsType both finds and casts the
   * view, and throws an exception quoting the field string if the id is missing or the view has
   * another type.
   */
  public ClientsAnalyticsDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.describeField = finder.findRequiredViewAsType(source, R.id.describeField, "field 'describeField'", TextView.class);
    target.describeBoldField = finder.findRequiredViewAsType(source, R.id.describeBoldField, "field 'describeBoldField'", TextView.class);
    target.filterNameSpinner = finder.findRequiredViewAsType(source, R.id.filterNameSpinner, "field 'filterNameSpinner'", Spinner.class);
    target.filterTypeSpinner = finder.findRequiredViewAsType(source, R.id.filterTypeSpinner, "field 'filterTypeSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.recyclerView = null;
    target.titleField = null;
    target.describeField = null;
    target.describeBoldField = null;
    target.filterNameSpinner = null;
    target.filterTypeSpinner = null;

    this.target = null;
  }
}
