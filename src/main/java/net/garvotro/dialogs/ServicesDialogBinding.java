/*
 * Binds a ServicesDialog to its layout. Seventeen views are stored in the dialog's fields,
 * covering the client area, three spinners, the service list, search, and the balance and discount
 * views. Two views get click listeners. Clicks on the add-new-service layout go to the dialog's
 * addNewClientLayoutClick, and clicks on the client layout go to clientLayoutClick, which has no
 * matching field. unbind clears all seventeen fields, detaches both listeners and throws if called
 * a second time.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ServicesDialogBinding<T extends ServicesDialog>
    implements Unbinder {
  protected T target;

  /**
   * Private copies of the two clickable views. unbind needs them because the dialog has no field
   * for the client layout and its addNewServiceLayout field is nulled first.
   */
  private View addNewServiceLayoutView;
  private View clientLayoutView;

  public ServicesDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each typed lookup throws at once if its id is absent, leaving the fields assigned before it
    // in place.
    target.coordinatorLayout = finder.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.clientAreaLayout = finder.findRequiredViewAsType(source, R.id.clientAreaLayout, "field 'clientAreaLayout'", LinearLayout.class);
    target.clientField = finder.findRequiredViewAsType(source, R.id.clientField, "field 'clientField'", TextView.class);
    target.clientPhoneField = finder.findRequiredViewAsType(source, R.id.clientPhoneField, "field 'clientPhoneField'", TextView.class);
    target.lastEventsSpinner = finder.findRequiredViewAsType(source, R.id.lastEventsSpinner, "field 'lastEventsSpinner'", AppCompatSpinner.class);
    target.spinnerMasters = finder.findRequiredViewAsType(source, R.id.spinnerMasters, "field 'spinnerMasters'", AppCompatSpinner.class);
    target.spinnerServiceCategories = finder.findRequiredViewAsType(source, R.id.spinnerServiceCategories, "field 'spinnerServiceCategories'", AppCompatSpinner.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.avatarImageViewClient = finder.findRequiredViewAsType(source, R.id.avatarImageViewClient, "field 'avatarImageViewClient'", ImageView.class);
    // The layout id firstLetterFieldClient feeds the dialog field avatarLetterField. The
    // description string names the field, so an error would mention avatarLetterField.
    target.avatarLetterField = finder.findRequiredViewAsType(source, R.id.firstLetterFieldClient, "field 'avatarLetterField'", TextView.class);
    target.noServicesView = finder.findRequiredViewAsType(source, R.id.noServicesView, "field 'noServicesView'", TextView.class);
    // Clicks on the add-service layout are sent to addNewClientLayoutClick. Renaming either side
    // means changing this call and the description string together.
    View view = finder.findRequiredView(source, R.id.addNewServiceLayout, "field 'addNewServiceLayout' and method 'addNewClientLayoutClick'");
    target.addNewServiceLayout = finder.castView(view, R.id.addNewServiceLayout, "field 'addNewServiceLayout'", LinearLayout.class);
    addNewServiceLayoutView = view;
    addNewServiceLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addNewClientLayoutClick(v);
      }
    });
    target.clientDiscountLayout = finder.findRequiredViewAsType(source, R.id.clientDiscountLayout, "field 'clientDiscountLayout'", LinearLayout.class);
    target.clientDiscountField = finder.findRequiredViewAsType(source, R.id.clientDiscountField, "field 'clientDiscountField'", TextView.class);
    target.clientBalanceField = finder.findRequiredViewAsType(source, R.id.clientBalanceField, "field 'clientBalanceField'", TextView.class);
    target.clientBalanceLayout = finder.findRequiredViewAsType(source, R.id.clientBalanceLayout, "field 'clientBalanceLayout'", LinearLayout.class);
    target.searchView = finder.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    // clientLayout is looked up without a cast because only its clicks are needed, not a dialog
    // field.
    view = finder.findRequiredView(source, R.id.clientLayout, "method 'clientLayoutClick'");
    clientLayoutView = view;
    clientLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clientLayoutClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments any use of the dialog's view fields reads null until a new binding
    // is made.
    target.coordinatorLayout = null;
    target.clientAreaLayout = null;
    target.clientField = null;
    target.clientPhoneField = null;
    target.lastEventsSpinner = null;
    target.spinnerMasters = null;
    target.spinnerServiceCategories = null;
    target.recyclerView = null;
    target.avatarImageViewClient = null;
    target.avatarLetterField = null;
    target.noServicesView = null;
    target.addNewServiceLayout = null;
    target.clientDiscountLayout = null;
    target.clientDiscountField = null;
    target.clientBalanceField = null;
    target.clientBalanceLayout = null;
    target.searchView = null;

    // Both anonymous listeners hold the constructor's target, so detaching them removes the views'
    // path back to the dialog.
    addNewServiceLayoutView.setOnClickListener(null);
    addNewServiceLayoutView = null;
    clientLayoutView.setOnClickListener(null);
    clientLayoutView = null;

    this.target = null;
  }
}
