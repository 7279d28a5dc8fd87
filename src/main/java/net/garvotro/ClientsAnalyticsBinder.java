/*
 * Binds the clients analytics filter screen's spinners, radio buttons, frames and total fields to
 * a ClientsAnalyticsActivity. The constructor looks up each required view by id and assigns it to
 * the activity. Only the two period date fields also get debouncing click listeners that call the
 * activity's handlers. unbind nulls those fields, removes both listeners and drops the activity,
 * and it rejects a second call.
 */
package net.garvotro;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Holds the analytics activity together with the two views that carry listeners. The activity's
 * fields are assigned directly, so they must be accessible from this package.
 */
public class ClientsAnalyticsBinder<T extends ClientsAnalyticsActivity> implements Unbinder {
  protected T target;

  /**
   * These are kept so unbind can still reach the two clickable date fields after it has nulled the
   * activity's references to them.
   */
  private View filterPeriodFromClickView;
  private View filterPeriodToClickView;

  /**
   * A missing id or a view of an unexpected class makes the finder throw, which stops binding
   * partway through.
   */
  public ClientsAnalyticsBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.filterTotalEventsFromSpinner = finder.findRequiredViewAsType(source, R.id.filterTotalEventsFromSpinner, "field 'filterTotalEventsFromSpinner'", Spinner.class);
    target.filterTotalEventsToSpinner = finder.findRequiredViewAsType(source, R.id.filterTotalEventsToSpinner, "field 'filterTotalEventsToSpinner'", Spinner.class);
    target.filterPeriodLastDaysSpinner = finder.findRequiredViewAsType(source, R.id.filterPeriodLastDaysSpinner, "field 'filterPeriodLastDaysSpinner'", Spinner.class);
    target.filterTotalEventsRadio = finder.findRequiredViewAsType(source, R.id.filterTotalEventsRadio, "field 'filterTotalEventsRadio'", RadioButton.class);
    target.filterPeriodRadio = finder.findRequiredViewAsType(source, R.id.filterPeriodRadio, "field 'filterPeriodRadio'", RadioButton.class);
    target.filterPeriodFrame = finder.findRequiredViewAsType(source, R.id.filterPeriodFrame, "field 'filterPeriodFrame'", FrameLayout.class);
    target.filterTotalEventsFrame = finder.findRequiredViewAsType(source, R.id.filterTotalEventsFrame, "field 'filterTotalEventsFrame'", FrameLayout.class);
    target.filterPeriodLastDaysRadio = finder.findRequiredViewAsType(source, R.id.filterPeriodLastDaysRadio, "field 'filterPeriodLastDaysRadio'", RadioButton.class);
    target.filterPeriodFromToRadio = finder.findRequiredViewAsType(source, R.id.filterPeriodFromToRadio, "field 'filterPeriodFromToRadio'", RadioButton.class);
    // The view is found once and then reused for both the typed field and the click listener. That
    // is why the description names the field and the method together.
    View view = finder.findRequiredView(source, R.id.filterPeriodFromField, "field 'filterPeriodFromField' and method 'filterPeriodFromFieldClick'");
    target.filterPeriodFromField = finder.castView(view, R.id.filterPeriodFromField, "field 'filterPeriodFromField'", TextView.class);
    filterPeriodFromClickView = view;
    // The listener captures the constructor's target parameter, so it keeps the activity reachable
    // until it is removed in unbind.
    filterPeriodFromClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.filterPeriodFromFieldClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.filterPeriodToField, "field 'filterPeriodToField' and method 'filterPeriodToFieldClick'");
    target.filterPeriodToField = finder.castView(view, R.id.filterPeriodToField, "field 'filterPeriodToField'", TextView.class);
    filterPeriodToClickView = view;
    filterPeriodToClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.filterPeriodToFieldClick(view);
      }
    });
    target.filterPeriodHasEventsSpinner = finder.findRequiredViewAsType(source, R.id.filterPeriodHasEventsSpinner, "field 'filterPeriodHasEventsSpinner'", Spinner.class);
    target.filterPeriodLastDaysFrame = finder.findRequiredViewAsType(source, R.id.filterPeriodLastDaysFrame, "field 'filterPeriodLastDaysFrame'", FrameLayout.class);
    target.filterPeriodFromToFrame = finder.findRequiredViewAsType(source, R.id.filterPeriodFromToFrame, "field 'filterPeriodFromToFrame'", FrameLayout.class);
    target.totalSumDebtField = finder.findRequiredViewAsType(source, R.id.totalSumDebtField, "field 'totalSumDebtField'", TextView.class);
    target.totalSumPrepaidField = finder.findRequiredViewAsType(source, R.id.totalSumPrepaidField, "field 'totalSumPrepaidField'", TextView.class);
  }

  /**
   * Nulls every assigned field before removing listeners. The binder's own references to the
   * clickable views make that order work.
   */
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.toolbar = null;
    target.filterTotalEventsFromSpinner = null;
    target.filterTotalEventsToSpinner = null;
    target.filterPeriodLastDaysSpinner = null;
    target.filterTotalEventsRadio = null;
    target.filterPeriodRadio = null;
    target.filterPeriodFrame = null;
    target.filterTotalEventsFrame = null;
    target.filterPeriodLastDaysRadio = null;
    target.filterPeriodFromToRadio = null;
    target.filterPeriodFromField = null;
    target.filterPeriodToField = null;
    target.filterPeriodHasEventsSpinner = null;
    target.filterPeriodLastDaysFrame = null;
    target.filterPeriodFromToFrame = null;
    target.totalSumDebtField = null;
    target.totalSumPrepaidField = null;

    // Removing both listeners releases the activity they captured; nulling the fields releases the
    // views.
    filterPeriodFromClickView.setOnClickListener(null);
    filterPeriodFromClickView = null;
    filterPeriodToClickView.setOnClickListener(null);
    filterPeriodToClickView = null;

    // This is cleared last, so the guard rejects any repeated call.
    this.target = null;
  }
}
