/*
 * Binds a waiting-list profile dialog to its layout by filling the dialog's view fields for the
 * master and client blocks, services, duration, comment, dates, times, discount, balance and
 * phone. It also routes taps on sixteen views to the dialog's click methods. A view that is both a
 * field and clickable is looked up once with findRequiredView, cast into the typed field with
 * castView, and kept untyped in a private field; a view that is only clickable lives only in the
 * binder. Unbind clears the dialog's fields, detaches every listener and drops the target, so it
 * can run only once.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class WaitingListProfileDialogBinder<T extends WaitingListProfileDialog> implements Unbinder {
  /**
   * The dialog being bound; it is null once unbind has run, and that null is what the unbind guard
   * checks.
   */
  protected T target;

  /**
   * Each private View field below holds a clicked view so unbind can remove its listener; the
   * dialog's typed field may point to the same object but is nulled separately.
   */
  private View masterFieldView;

  private View servicesFieldView;

  private View durationFieldView;

  private View callClientLayoutView;

  private View menuClientLayoutView;

  private View actualTypeFieldView;

  private View actualDateToFieldView;

  private View actualPeriodStartFieldView;

  private View actualPeriodEndFieldView;

  private View actualTypeTimeFieldView;

  private View actualTimeFieldView;

  private View actualTimePeriodStartFieldView;

  private View actualTimePeriodEndFieldView;

  /**
   * These last three views are clickable only and the dialog has no fields for them, so these
   * binder fields are the only way unbind can reach them.
   */
  private View clientLayoutView;

  private View actualDatesAddButtonView;

  private View actualTimesAddButtonView;

  /**
   * target is final because every anonymous listener captures it, so an attached listener keeps
   * the dialog reachable from its view until unbind removes it.
   */
  public WaitingListProfileDialogBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup throws if its id is missing, so construction stops midway with the
    // earlier fields set; deleteButton is bound as a field only and gets no listener here.
    target.deleteButton = finder.findRequiredViewAsType(source, R.id.deleteButton, "field 'deleteButton'", ImageView.class);
    target.firstLetterFieldMaster = finder.findRequiredViewAsType(source, R.id.firstLetterFieldMaster, "field 'firstLetterFieldMaster'", TextView.class);
    target.avatarImageViewMaster = finder.findRequiredViewAsType(source, R.id.avatarImageViewMaster, "field 'avatarImageViewMaster'", ImageView.class);
    target.progressBarMaster = finder.findRequiredViewAsType(source, R.id.progressBarMaster, "field 'progressBarMaster'", ProgressBar.class);
    // One lookup serves both uses: the found view is cast into the dialog's TextView field and
    // also kept untyped so its listener can be removed later. The description names both the field
    // and the method, so a missing-view error points to both.
    View view = finder.findRequiredView(source, R.id.masterField, "field 'masterField' and method 'masterFieldClick'");
    // castView throws if the view under masterField is not a TextView, even though the lookup
    // above succeeded.
    target.masterField = finder.castView(view, R.id.masterField, "field 'masterField'", TextView.class);
    masterFieldView = view;
    // Butter Knife's DebouncingOnClickListener ignores a tap that arrives before the previous
    // handled tap is re-enabled, so a quick double tap reaches masterFieldClick once.
    masterFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The view passed through is the one the listener was set on, which here is
        // masterFieldView.
        target.masterFieldClick(clickedView);
      }
    });
    // The client avatar, initial, progress bar and name are plain fields; taps on the client block
    // are handled through clientLayout, which is bound near the end.
    target.firstLetterFieldClient = finder.findRequiredViewAsType(source, R.id.firstLetterFieldClient, "field 'firstLetterFieldClient'", TextView.class);
    target.avatarImageViewClient = finder.findRequiredViewAsType(source, R.id.avatarImageViewClient, "field 'avatarImageViewClient'", ImageView.class);
    target.progressBarClient = finder.findRequiredViewAsType(source, R.id.progressBarClient, "field 'progressBarClient'", ProgressBar.class);
    target.clientField = finder.findRequiredViewAsType(source, R.id.clientField, "field 'clientField'", TextView.class);
    // Services and duration follow the same sequence as masterField: find, cast, keep and listen.
    view = finder.findRequiredView(source, R.id.servicesField, "field 'servicesField' and method 'servicesFieldClick'");
    target.servicesField = finder.castView(view, R.id.servicesField, "field 'servicesField'", TextView.class);
    servicesFieldView = view;
    servicesFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.servicesFieldClick(clickedView);
      }
    });
    // The id, the field and durationFieldClick are paired only here, so renaming any of them needs
    // this block changed to match.
    view = finder.findRequiredView(source, R.id.durationField, "field 'durationField' and method 'durationFieldClick'");
    target.durationField = finder.castView(view, R.id.durationField, "field 'durationField'", TextView.class);
    durationFieldView = view;
    durationFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.durationFieldClick(clickedView);
      }
    });
    // commentField is typed EditText, unlike the TextView pickers around it, and gets no listener.
    target.commentField = finder.findRequiredViewAsType(source, R.id.commentField, "field 'commentField'", EditText.class);
    // callClientLayout and menuClientLayout are LinearLayouts used both as fields and as click
    // targets; castView throws if the layout declares another class under these ids.
    view = finder.findRequiredView(source, R.id.callClientLayout, "field 'callClientLayout' and method 'callClientLayoutClick'");
    target.callClientLayout = finder.castView(view, R.id.callClientLayout, "field 'callClientLayout'", LinearLayout.class);
    callClientLayoutView = view;
    callClientLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.callClientLayoutClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.menuClientLayout, "field 'menuClientLayout' and method 'menuClientLayoutClick'");
    target.menuClientLayout = finder.castView(view, R.id.menuClientLayout, "field 'menuClientLayout'", LinearLayout.class);
    menuClientLayoutView = view;
    menuClientLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.menuClientLayoutClick(clickedView);
      }
    });
    // The actualType, actualDateTo and actualPeriod start and end views each bind a TextView field
    // and a click method of matching name.
    view = finder.findRequiredView(source, R.id.actualTypeField, "field 'actualTypeField' and method 'actualTypeFieldClick'");
    target.actualTypeField = finder.castView(view, R.id.actualTypeField, "field 'actualTypeField'", TextView.class);
    actualTypeFieldView = view;
    actualTypeFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actualTypeFieldClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.actualDateToField, "field 'actualDateToField' and method 'actualDateToFieldClick'");
    target.actualDateToField = finder.castView(view, R.id.actualDateToField, "field 'actualDateToField'", TextView.class);
    actualDateToFieldView = view;
    actualDateToFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actualDateToFieldClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.actualPeriodStartField, "field 'actualPeriodStartField' and method 'actualPeriodStartFieldClick'");
    target.actualPeriodStartField = finder.castView(view, R.id.actualPeriodStartField, "field 'actualPeriodStartField'", TextView.class);
    actualPeriodStartFieldView = view;
    actualPeriodStartFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actualPeriodStartFieldClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.actualPeriodEndField, "field 'actualPeriodEndField' and method 'actualPeriodEndFieldClick'");
    target.actualPeriodEndField = finder.castView(view, R.id.actualPeriodEndField, "field 'actualPeriodEndField'", TextView.class);
    actualPeriodEndFieldView = view;
    actualPeriodEndFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actualPeriodEndFieldClick(clickedView);
      }
    });
    // The date list, the date container, the period section and masterLayout are plain
    // LinearLayout fields with no handlers.
    target.actualDatesLayout = finder.findRequiredViewAsType(source, R.id.actualDatesLayout, "field 'actualDatesLayout'", LinearLayout.class);
    target.actualDatesContainer = finder.findRequiredViewAsType(source, R.id.actualDatesContainer, "field 'actualDatesContainer'", LinearLayout.class);
    target.actualPeriodLayout = finder.findRequiredViewAsType(source, R.id.actualPeriodLayout, "field 'actualPeriodLayout'", LinearLayout.class);
    target.masterLayout = finder.findRequiredViewAsType(source, R.id.masterLayout, "field 'masterLayout'", LinearLayout.class);
    // The time views mirror the date views: a type selector, a single time, and the start and end
    // of a time period, each a TextView field with its own click method.
    view = finder.findRequiredView(source, R.id.actualTypeTimeField, "field 'actualTypeTimeField' and method 'actualTypeTimeFieldClick'");
    target.actualTypeTimeField = finder.castView(view, R.id.actualTypeTimeField, "field 'actualTypeTimeField'", TextView.class);
    actualTypeTimeFieldView = view;
    actualTypeTimeFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actualTypeTimeFieldClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.actualTimeField, "field 'actualTimeField' and method 'actualTimeFieldClick'");
    target.actualTimeField = finder.castView(view, R.id.actualTimeField, "field 'actualTimeField'", TextView.class);
    actualTimeFieldView = view;
    actualTimeFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actualTimeFieldClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.actualTimePeriodStartField, "field 'actualTimePeriodStartField' and method 'actualTimePeriodStartFieldClick'");
    target.actualTimePeriodStartField = finder.castView(view, R.id.actualTimePeriodStartField, "field 'actualTimePeriodStartField'", TextView.class);
    actualTimePeriodStartFieldView = view;
    actualTimePeriodStartFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actualTimePeriodStartFieldClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.actualTimePeriodEndField, "field 'actualTimePeriodEndField' and method 'actualTimePeriodEndFieldClick'");
    target.actualTimePeriodEndField = finder.castView(view, R.id.actualTimePeriodEndField, "field 'actualTimePeriodEndField'", TextView.class);
    actualTimePeriodEndFieldView = view;
    actualTimePeriodEndFieldView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actualTimePeriodEndFieldClick(clickedView);
      }
    });
    // The time sections, the time wrapper and the client discount, balance, data and phone views
    // are fields only.
    target.actualTimesLayout = finder.findRequiredViewAsType(source, R.id.actualTimesLayout, "field 'actualTimesLayout'", LinearLayout.class);
    target.actualTimesContainer = finder.findRequiredViewAsType(source, R.id.actualTimesContainer, "field 'actualTimesContainer'", LinearLayout.class);
    target.actualTimePeriodLayout = finder.findRequiredViewAsType(source, R.id.actualTimePeriodLayout, "field 'actualTimePeriodLayout'", LinearLayout.class);
    target.actualTimeWrapper = finder.findRequiredViewAsType(source, R.id.actualTimeWrapper, "field 'actualTimeWrapper'", LinearLayout.class);
    target.clientDiscountLayout = finder.findRequiredViewAsType(source, R.id.clientDiscountLayout, "field 'clientDiscountLayout'", LinearLayout.class);
    target.clientDiscountField = finder.findRequiredViewAsType(source, R.id.clientDiscountField, "field 'clientDiscountField'", TextView.class);
    target.clientBalanceField = finder.findRequiredViewAsType(source, R.id.clientBalanceField, "field 'clientBalanceField'", TextView.class);
    target.dataClientLayout = finder.findRequiredViewAsType(source, R.id.dataClientLayout, "field 'dataClientLayout'", LinearLayout.class);
    target.clientBalanceLayout = finder.findRequiredViewAsType(source, R.id.clientBalanceLayout, "field 'clientBalanceLayout'", LinearLayout.class);
    target.clientPhoneField = finder.findRequiredViewAsType(source, R.id.clientPhoneField, "field 'clientPhoneField'", TextView.class);
    // clientLayout is found without castView because the dialog has no field for it, so the
    // description names only the method.
    view = finder.findRequiredView(source, R.id.clientLayout, "method 'clientLayoutClick'");
    clientLayoutView = view;
    clientLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clientLayoutClick(clickedView);
      }
    });
    // The two add buttons are also click-only; their views are stored here only so unbind can
    // detach the listeners.
    view = finder.findRequiredView(source, R.id.actualDatesAddButton, "method 'actualDatesAddButtonClick'");
    actualDatesAddButtonView = view;
    actualDatesAddButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actualDatesAddButtonClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.actualTimesAddButton, "method 'actualTimesAddButtonClick'");
    actualTimesAddButtonView = view;
    actualTimesAddButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actualTimesAddButtonClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied before the guard, and it is nulled only at the end, so a second call
    // finds null and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The typed dialog fields are cleared first, including those that share a view with a binder
    // field below, because the two references are separate.
    target.deleteButton = null;
    target.firstLetterFieldMaster = null;
    target.avatarImageViewMaster = null;
    target.progressBarMaster = null;
    target.masterField = null;
    target.firstLetterFieldClient = null;
    target.avatarImageViewClient = null;
    target.progressBarClient = null;
    target.clientField = null;
    target.servicesField = null;
    target.durationField = null;
    target.commentField = null;
    target.callClientLayout = null;
    target.menuClientLayout = null;
    target.actualTypeField = null;
    target.actualDateToField = null;
    target.actualPeriodStartField = null;
    target.actualPeriodEndField = null;
    target.actualDatesLayout = null;
    target.actualDatesContainer = null;
    target.actualPeriodLayout = null;
    target.masterLayout = null;
    target.actualTypeTimeField = null;
    target.actualTimeField = null;
    target.actualTimePeriodStartField = null;
    target.actualTimePeriodEndField = null;
    target.actualTimesLayout = null;
    target.actualTimesContainer = null;
    target.actualTimePeriodLayout = null;
    target.actualTimeWrapper = null;
    target.clientDiscountLayout = null;
    target.clientDiscountField = null;
    target.clientBalanceField = null;
    target.dataClientLayout = null;
    target.clientBalanceLayout = null;
    target.clientPhoneField = null;

    // Detaching each listener breaks the link from the view to the dialog through the captured
    // target; nulling only the binder field would leave the listener, and so the dialog, reachable
    // from the view.
    masterFieldView.setOnClickListener(null);
    masterFieldView = null;
    servicesFieldView.setOnClickListener(null);
    servicesFieldView = null;
    durationFieldView.setOnClickListener(null);
    durationFieldView = null;
    callClientLayoutView.setOnClickListener(null);
    callClientLayoutView = null;
    menuClientLayoutView.setOnClickListener(null);
    menuClientLayoutView = null;
    actualTypeFieldView.setOnClickListener(null);
    actualTypeFieldView = null;
    actualDateToFieldView.setOnClickListener(null);
    actualDateToFieldView = null;
    actualPeriodStartFieldView.setOnClickListener(null);
    actualPeriodStartFieldView = null;
    actualPeriodEndFieldView.setOnClickListener(null);
    actualPeriodEndFieldView = null;
    actualTypeTimeFieldView.setOnClickListener(null);
    actualTypeTimeFieldView = null;
    actualTimeFieldView.setOnClickListener(null);
    actualTimeFieldView = null;
    actualTimePeriodStartFieldView.setOnClickListener(null);
    actualTimePeriodStartFieldView = null;
    actualTimePeriodEndFieldView.setOnClickListener(null);
    actualTimePeriodEndFieldView = null;
    // Click-only views are detached the same way, though the dialog never had fields for them.
    clientLayoutView.setOnClickListener(null);
    clientLayoutView = null;
    actualDatesAddButtonView.setOnClickListener(null);
    actualDatesAddButtonView = null;
    actualTimesAddButtonView.setOnClickListener(null);
    actualTimesAddButtonView = null;

    // Cleared last; this null is what marks the binder as spent.
    this.target = null;
  }
}
