/*
 * Binds the clients list screen's toolbar, list and add button to a ClientsActivity. It also
 * forwards clicks on the add button to fabClick, and unbind clears all of it exactly once.
 */
package net.garvotro;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ClientsBinder<T extends ClientsActivity> implements Unbinder {
  protected T target;

  private View fabClickView;

  public ClientsBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The view with id fab is stored in the fabAddClient field. A view missing from the layout or
    // of another class makes binding throw.
    View view = finder.findRequiredView(source, R.id.fab, "field 'fabAddClient' and method 'fabClick'");
    target.fabAddClient = finder.castView(view, R.id.fab, "field 'fabAddClient'", FloatingActionButton.class);
    fabClickView = view;
    fabClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fabClick(view);
      }
    });
  }

  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.toolbar = null;
    target.recyclerView = null;
    target.fabAddClient = null;

    // The binder's own reference is still set here, so the listener holding the activity can be
    // removed.
    fabClickView.setOnClickListener(null);
    fabClickView = null;

    this.target = null;
  }
}
