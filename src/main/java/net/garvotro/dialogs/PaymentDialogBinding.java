/*
 * Puts the payment dialog's two spinners, list and total label into the PaymentDialog's fields;
 * this binding sets no adapters or listeners. unbind reverses the binding and works only once,
 * throwing IllegalStateException on a second call.
 */
package net.garvotro.dialogs;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import net.garvotro.R;

import butterknife.internal.Finder;

public class PaymentDialogBinding<T extends PaymentDialog> implements Unbinder {
  protected T target;

  public PaymentDialogBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each spinner view must be an AppCompatSpinner or a subclass of it, or the lookup throws.
    target.payTypeSpinner = finder.findRequiredViewAsType(source, R.id.payTypeSpinner, "field 'payTypeSpinner'", AppCompatSpinner.class);
    target.payPeriodSpinner = finder.findRequiredViewAsType(source, R.id.payPeriodSpinner, "field 'payPeriodSpinner'", AppCompatSpinner.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.totalPayField = finder.findRequiredViewAsType(source, R.id.totalPayField, "field 'totalPayField'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, when target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.payTypeSpinner = null;
    target.payPeriodSpinner = null;
    target.recyclerView = null;
    target.totalPayField = null;

    this.target = null;
  }
}
