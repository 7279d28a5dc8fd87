/*
 * Binds the help dialog's title and body text views from the source and routes close-button taps
 * to closeButtonClick through a debouncing listener. unbind nulls those fields, detaches the
 * listener through the binding's own reference to the button, and throws if called again after the
 * first time.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class HelpDialogBinding<T extends HelpDialog> implements Unbinder {
  protected T target;

  private View closeButtonView;

  public HelpDialogBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.bodyField = finder.findRequiredViewAsType(source, R.id.bodyField, "field 'bodyField'", TextView.class);
    view = finder.findRequiredView(source, R.id.closeButton, "method 'closeButtonClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeButtonClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.titleField = null;
    target.bodyField = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;

    this.target = null;
  }
}
