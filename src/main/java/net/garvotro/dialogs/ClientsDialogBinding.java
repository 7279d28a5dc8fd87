/*
 * Wires a ClientsDialog to its layout. Five views are stored straight into the dialog's fields,
 * and the add-new-client layout is both stored and given a click listener that calls
 * addNewClientLayoutClick with the clicked view. unbind nulls the fields, removes the listener and
 * drops target, and a second unbind throws IllegalStateException.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ClientsDialogBinding<T extends ClientsDialog>
    implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.addNewClientLayout so that unbind can still reach the view to detach
   * its listener after the dialog's field has been nulled.
   */
  private View addNewClientLayoutView;

  public ClientsDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.spinnerCategories = finder.findRequiredViewAsType(source, R.id.spinnerCategories, "field 'spinnerCategories'", AppCompatSpinner.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.searchView = finder.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", LinearLayout.class);
    // The view is found once and then cast, so the field and the click source are the same
    // instance. The description names both uses for the error message.
    View view = finder.findRequiredView(source, R.id.addNewClientLayout, "field 'addNewClientLayout' and method 'addNewClientLayoutClick'");
    target.addNewClientLayout = finder.castView(view, R.id.addNewClientLayout, "field 'addNewClientLayout'", LinearLayout.class);
    addNewClientLayoutView = view;
    // The anonymous listener captures the constructor's target parameter, not this.target, so it
    // keeps the dialog reachable from the view until unbind removes it.
    addNewClientLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addNewClientLayoutClick(v);
      }
    });
    target.noClientsView = finder.findRequiredViewAsType(source, R.id.noClientsView, "field 'noClientsView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.spinnerCategories = null;
    target.recyclerView = null;
    target.searchView = null;
    target.loadingLayout = null;
    target.addNewClientLayout = null;
    target.noClientsView = null;

    addNewClientLayoutView.setOnClickListener(null);
    addNewClientLayoutView = null;

    this.target = null;
  }
}
