/*
 * Binds the share-free-time dialog's message input, loading overlay, date-range layout and five
 * clickable period fields into its fields. It attaches debounced click handlers that forward taps
 * to the dialog's methods, and gives the copy button a listener only. Each clickable view is also
 * kept in a private field, because the listeners capture the dialog and unbind must detach them.
 * unbind clears the eight dialog fields, removes all six listeners, then drops the dialog
 * reference, and a second call throws.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import butterknife.Unbinder;

import net.garvotro.R;

public class ShareFreeTimeDialogUnbinder<T extends ShareFreeTimeDialog> implements Unbinder {
  protected T target;

  /**
   * These six View references exist only so unbind can remove the listeners set in the
   * constructor. Each is nulled right after its listener is removed.
   */
  private View fieldDurationView;

  private View fieldPeriodValueView;

  private View fieldPeriodFromView;

  private View fieldPeriodToView;

  private View fieldPeriodSpinnerView;

  private View copyButtonView;

  public ShareFreeTimeDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // loadingLayout is bound as a FrameLayout here. The layout's view with this id must be a
    // FrameLayout or a subclass.
    target.messageField = finder.findRequiredViewAsType(source, R.id.messageField, "field 'messageField'", EditText.class);
    target.loadingLayout = finder.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", FrameLayout.class);
    // view is reused for each clickable lookup. Each value is stored in its own private field
    // before the next lookup replaces it.
    View view;
    // The description names both the field and the method, so the exception for a missing view
    // tells which binding needed it.
    view = finder.findRequiredView(source, R.id.fieldDuration, "field 'fieldDuration' and method 'fieldDurationClick'");
    target.fieldDuration = finder.castView(view, R.id.fieldDuration, "field 'fieldDuration'", TextView.class);
    fieldDurationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fieldDurationClick(view);
      }
    });
    // The handler for fieldPeriodValue is periodForShareLayoutClick, which does not follow the
    // field-name pattern of the others. Renaming either side means updating this line.
    view = finder.findRequiredView(source, R.id.fieldPeriodValue, "field 'fieldPeriodValue' and method 'periodForShareLayoutClick'");
    target.fieldPeriodValue = finder.castView(view, R.id.fieldPeriodValue, "field 'fieldPeriodValue'", TextView.class);
    fieldPeriodValueView = view;
    // Like every handler here, this listener calls into the constructor's target parameter. The
    // dialog stays referenced until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.periodForShareLayoutClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fieldPeriodFrom, "field 'fieldPeriodFrom' and method 'fieldPeriodFromClick'");
    target.fieldPeriodFrom = finder.castView(view, R.id.fieldPeriodFrom, "field 'fieldPeriodFrom'", TextView.class);
    fieldPeriodFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fieldPeriodFromClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fieldPeriodTo, "field 'fieldPeriodTo' and method 'fieldPeriodToClick'");
    target.fieldPeriodTo = finder.castView(view, R.id.fieldPeriodTo, "field 'fieldPeriodTo'", TextView.class);
    fieldPeriodToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fieldPeriodToClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.fieldPeriodSpinner, "field 'fieldPeriodSpinner' and method 'fieldPeriodSpinnerClick'");
    target.fieldPeriodSpinner = finder.castView(view, R.id.fieldPeriodSpinner, "field 'fieldPeriodSpinner'", TextView.class);
    fieldPeriodSpinnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fieldPeriodSpinnerClick(view);
      }
    });
    // dateRangeLayout is a field only, with no click handler, so it needs no stored view for
    // unbind.
    target.dateRangeLayout = finder.findRequiredViewAsType(source, R.id.dateRangeLayout, "field 'dateRangeLayout'", LinearLayout.class);
    // The copy button has a handler but no dialog field, so it is not among the fields cleared in
    // unbind.
    view = finder.findRequiredView(source, R.id.copyButton, "method 'copyButtonClick'");
    copyButtonView = view;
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

    // All eight dialog fields bound in the constructor are nulled, including the five that also
    // carry listeners.
    target.messageField = null;
    target.loadingLayout = null;
    target.fieldDuration = null;
    target.fieldPeriodValue = null;
    target.fieldPeriodFrom = null;
    target.fieldPeriodTo = null;
    target.fieldPeriodSpinner = null;
    target.dateRangeLayout = null;

    // Each stored view loses its listener before the reference is dropped. Without this, the views
    // would keep calling into, and holding, the dialog.
    fieldDurationView.setOnClickListener(null);
    fieldDurationView = null;
    fieldPeriodValueView.setOnClickListener(null);
    fieldPeriodValueView = null;
    fieldPeriodFromView.setOnClickListener(null);
    fieldPeriodFromView = null;
    fieldPeriodToView.setOnClickListener(null);
    fieldPeriodToView = null;
    fieldPeriodSpinnerView.setOnClickListener(null);
    fieldPeriodSpinnerView = null;
    copyButtonView.setOnClickListener(null);
    copyButtonView = null;

    // Done last, so the guard above rejects any further call.
    this.target = null;
  }
}
