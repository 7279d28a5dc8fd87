/*
 * Binds the share-price-list dialog's message input and category spinner into its fields, and
 * wires the copy button through a debounced listener to the dialog's copyButtonClick. The copy
 * button view is kept privately so unbind can remove its listener. unbind then clears the fields
 * and the dialog reference, and it works once.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import butterknife.Unbinder;

import net.garvotro.R;

public class SharePriceListDialogUnbinder<T extends SharePriceListDialog> implements Unbinder {
  protected T target;

  private View copyButtonView;

  public SharePriceListDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.messageField = finder.findRequiredViewAsType(source, R.id.messageField, "field 'messageField'", EditText.class);
    target.spinnerCategories = finder.findRequiredViewAsType(source, R.id.spinnerCategories, "field 'spinnerCategories'", AppCompatSpinner.class);

    View view;
    // The copy button has no field in the dialog. Only its listener is attached, and the view is
    // remembered for unbind.
    view = finder.findRequiredView(source, R.id.copyButton, "method 'copyButtonClick'");
    copyButtonView = view;
    // The listener captures the constructor's target parameter. It keeps the dialog referenced
    // until unbind sets the listener to null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.copyButtonClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.messageField = null;
    target.spinnerCategories = null;

    // Removing the listener releases the dialog reference it captured.
    copyButtonView.setOnClickListener(null);
    copyButtonView = null;

    this.target = null;
  }
}
