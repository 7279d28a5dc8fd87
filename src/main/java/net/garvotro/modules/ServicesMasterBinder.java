/*
 * Connects a services screen's layout to a ServicesMasterModule using ButterKnife. It fills the
 * module's list, spinner, button and menu-layout fields, and forwards clicks on the add button and
 * on the menu layout to the module's handlers. The binder also holds those two clickable views, so
 * unbind can detach their listeners after nulling the module's fields. unbind may run only once.
 */
package net.garvotro.modules;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.garvotro.R;

/**
 * Binds the views and click handlers of a {@link ServicesMasterModule}.
 */
public class ServicesMasterBinder<T extends ServicesMasterModule> implements Unbinder {
  protected T target;

  private View fabAddServiceView;

  private View serviceMenuLayoutView;

  /**
   * Throws IllegalStateException from the Finder if any id is missing in source, or if its view
   * cannot be cast to RecyclerView, FloatingActionButton, AppCompatSpinner or LinearLayout as
   * requested.
   */
  public ServicesMasterBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.fabAddService, "field 'fabAddService' and method 'fabAddServiceClick'");
    target.fabAddService = finder.castView(view, R.id.fabAddService, "field 'fabAddService'", FloatingActionButton.class);
    fabAddServiceView = view;
    // Debounced: a tap that arrives before the main thread re-enables clicks after the previous
    // one is dropped, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fabAddServiceClick(view);
      }
    });
    target.spinnerCategories = finder.findRequiredViewAsType(source, R.id.spinnerCategories, "field 'spinnerCategories'", AppCompatSpinner.class);
    view = finder.findRequiredView(source, R.id.serviceMenuLayout, "field 'serviceMenuLayout' and method 'serviceMenuLayoutClick'");
    target.serviceMenuLayout = finder.castView(view, R.id.serviceMenuLayout, "field 'serviceMenuLayout'", LinearLayout.class);
    serviceMenuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.serviceMenuLayoutClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicesMasterModule target = this.target;
    // A null target means unbind already ran. Throwing here stops the already-null view fields
    // below from being dereferenced.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
    target.fabAddService = null;
    target.spinnerCategories = null;
    target.serviceMenuLayout = null;

    // Removing the listeners drops their hold on the module captured at construction. Clearing
    // target alone would leave clicks still reaching it.
    fabAddServiceView.setOnClickListener(null);
    fabAddServiceView = null;
    serviceMenuLayoutView.setOnClickListener(null);
    serviceMenuLayoutView = null;

  }
}
