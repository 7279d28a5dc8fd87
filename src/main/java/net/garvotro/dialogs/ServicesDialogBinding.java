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

import net.garvotro.R;

/**
 * Binds the service picker: the client header with avatar, first letter, phone, discount and
 * balance; the last-events, masters and category spinners; and the search box, list and
 * empty-state text.
 */
public class ServicesDialogBinding<T extends ServicesDialog>
    implements Unbinder {
  protected T target;

  private View addNewServiceLayoutView;
  private View clientLayoutView;

  public ServicesDialogBinding(T target, ViewBindingUtils.ViewFinder finder, Object source) {
    this.target = target;

    target.coordinatorLayout = finder.findRequiredViewAs(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.clientAreaLayout = finder.findRequiredViewAs(source, R.id.clientAreaLayout, "field 'clientAreaLayout'", LinearLayout.class);
    target.clientField = finder.findRequiredViewAs(source, R.id.clientField, "field 'clientField'", TextView.class);
    target.clientPhoneField = finder.findRequiredViewAs(source, R.id.clientPhoneField, "field 'clientPhoneField'", TextView.class);
    target.lastEventsSpinner = finder.findRequiredViewAs(source, R.id.lastEventsSpinner, "field 'lastEventsSpinner'", AppCompatSpinner.class);
    target.spinnerMasters = finder.findRequiredViewAs(source, R.id.spinnerMasters, "field 'spinnerMasters'", AppCompatSpinner.class);
    target.spinnerServiceCategories = finder.findRequiredViewAs(source, R.id.spinnerServiceCategories, "field 'spinnerServiceCategories'", AppCompatSpinner.class);
    target.recyclerView = finder.findRequiredViewAs(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.avatarImageViewClient = finder.findRequiredViewAs(source, R.id.avatarImageViewClient, "field 'avatarImageViewClient'", ImageView.class);
    // The field avatarLetterField reads from the id firstLetterFieldClient. The description string
    // carries the field name, not the id.
    target.avatarLetterField = finder.findRequiredViewAs(source, R.id.firstLetterFieldClient, "field 'avatarLetterField'", TextView.class);
    target.noServicesView = finder.findRequiredViewAs(source, R.id.noServicesView, "field 'noServicesView'", TextView.class);
    // Clicks on addNewServiceLayout go to addNewClientLayoutClick on the target. A rename of that
    // method must update both this call and the description.
    View view = finder.findRequiredView(source, R.id.addNewServiceLayout, "field 'addNewServiceLayout' and method 'addNewClientLayoutClick'");
    target.addNewServiceLayout = finder.castView(view, R.id.addNewServiceLayout, "field 'addNewServiceLayout'", LinearLayout.class);
    addNewServiceLayoutView = view;
    addNewServiceLayoutView.setOnClickListener(new ViewBindingUtils.ViewClickHandler() {
      @Override
      public void doClick(View v) {
        target.addNewClientLayoutClick(v);
      }
    });
    target.clientDiscountLayout = finder.findRequiredViewAs(source, R.id.clientDiscountLayout, "field 'clientDiscountLayout'", LinearLayout.class);
    target.clientDiscountField = finder.findRequiredViewAs(source, R.id.clientDiscountField, "field 'clientDiscountField'", TextView.class);
    target.clientBalanceField = finder.findRequiredViewAs(source, R.id.clientBalanceField, "field 'clientBalanceField'", TextView.class);
    target.clientBalanceLayout = finder.findRequiredViewAs(source, R.id.clientBalanceLayout, "field 'clientBalanceLayout'", LinearLayout.class);
    target.searchView = finder.findRequiredViewAs(source, R.id.searchView, "field 'searchView'", SearchView.class);
    // The client row is bound for clicks only, and the target holds no reference to it.
    view = finder.findRequiredView(source, R.id.clientLayout, "method 'clientLayoutClick'");
    clientLayoutView = view;
    clientLayoutView.setOnClickListener(new ViewBindingUtils.ViewClickHandler() {
      @Override
      public void doClick(View v) {
        target.clientLayoutClick(v);
      }
    });
  }
}
