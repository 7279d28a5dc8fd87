/*
 * Connects a working-period dialog to its layout: four radio buttons, two custom-period inputs and
 * three layout views. Daily, only-even and only-uneven can each be chosen by tapping either the
 * radio or a separate layout view, and both views call the same dialog method; the custom option
 * has only its radio. The binder keeps every clickable view so unbind can remove its listener
 * after clearing the dialog's fields, and then drops the target so a second unbind throws.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class WorkingPeriodDialogBinder<T extends WorkingPeriodDialog> implements Unbinder {
  protected T target;

  /**
   * The radio views are also stored in typed dialog fields; the binder's copy is kept untyped for
   * listener removal.
   */
  private View periodDailyRadioView;

  private View periodOnlyEvenRadioView;

  private View periodOnlyUnEvenRadioView;

  private View periodCustomRadioView;

  /**
   * The layout views are click-only and the dialog holds no field for them, so these references
   * are the only way unbind reaches them.
   */
  private View periodDailyLayoutView;

  private View periodOnlyEvenLayoutView;

  private View periodOnlyUnEvenLayoutView;

  /**
   * target is final because the anonymous listeners capture it, so an attached listener keeps the
   * dialog reachable from its view.
   */
  public WorkingPeriodDialogBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // A single lookup gives both the RadioButton field and the click target; castView throws if
    // the view under this id is not a RadioButton.
    View view = finder.findRequiredView(source, R.id.periodDailyRadio, "field 'periodDailyRadio' and method 'periodDailyClick'");
    target.periodDailyRadio = finder.castView(view, R.id.periodDailyRadio, "field 'periodDailyRadio'", RadioButton.class);
    periodDailyRadioView = view;
    // Butter Knife's DebouncingOnClickListener drops a click that arrives before the previous
    // handled click is re-enabled, so a double tap reaches periodDailyClick once.
    periodDailyRadioView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.periodDailyClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.periodOnlyEvenRadio, "field 'periodOnlyEvenRadio' and method 'periodOnlyEvenClick'");
    target.periodOnlyEvenRadio = finder.castView(view, R.id.periodOnlyEvenRadio, "field 'periodOnlyEvenRadio'", RadioButton.class);
    periodOnlyEvenRadioView = view;
    periodOnlyEvenRadioView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.periodOnlyEvenClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.periodOnlyUnEvenRadio, "field 'periodOnlyUnEvenRadio' and method 'periodOnlyUnEvenClick'");
    target.periodOnlyUnEvenRadio = finder.castView(view, R.id.periodOnlyUnEvenRadio, "field 'periodOnlyUnEvenRadio'", RadioButton.class);
    periodOnlyUnEvenRadioView = view;
    periodOnlyUnEvenRadioView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.periodOnlyUnEvenClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.periodCustomRadio, "field 'periodCustomRadio' and method 'periodCustomClick'");
    target.periodCustomRadio = finder.castView(view, R.id.periodCustomRadio, "field 'periodCustomRadio'", RadioButton.class);
    periodCustomRadioView = view;
    periodCustomRadioView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.periodCustomClick(clickedView);
      }
    });
    // The two custom-period inputs are EditText fields, and this binder attaches no listener to
    // them.
    target.periodCustomField0 = finder.findRequiredViewAsType(source, R.id.periodCustomField0, "field 'periodCustomField0'", EditText.class);
    target.periodCustomField1 = finder.findRequiredViewAsType(source, R.id.periodCustomField1, "field 'periodCustomField1'", EditText.class);
    // Tapping the daily layout calls periodDailyClick just as its radio does, but the handler then
    // receives the layout, not the radio, as clickedView.
    view = finder.findRequiredView(source, R.id.periodDailyLayout, "method 'periodDailyClick'");
    periodDailyLayoutView = view;
    periodDailyLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.periodDailyClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.periodOnlyEvenLayout, "method 'periodOnlyEvenClick'");
    periodOnlyEvenLayoutView = view;
    periodOnlyEvenLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.periodOnlyEvenClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.periodOnlyUnEvenLayout, "method 'periodOnlyUnEvenClick'");
    periodOnlyUnEvenLayoutView = view;
    periodOnlyUnEvenLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.periodOnlyUnEvenClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This fails on a second call, because target is nulled only after the first call has
    // finished.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.periodDailyRadio = null;
    target.periodOnlyEvenRadio = null;
    target.periodOnlyUnEvenRadio = null;
    target.periodCustomRadio = null;
    target.periodCustomField0 = null;
    target.periodCustomField1 = null;

    // Listeners must come off both the radio and the layout of each shared option, or either view
    // would still call into the unbound dialog.
    periodDailyRadioView.setOnClickListener(null);
    periodDailyRadioView = null;
    periodOnlyEvenRadioView.setOnClickListener(null);
    periodOnlyEvenRadioView = null;
    periodOnlyUnEvenRadioView.setOnClickListener(null);
    periodOnlyUnEvenRadioView = null;
    periodCustomRadioView.setOnClickListener(null);
    periodCustomRadioView = null;
    periodDailyLayoutView.setOnClickListener(null);
    periodDailyLayoutView = null;
    periodOnlyEvenLayoutView.setOnClickListener(null);
    periodOnlyEvenLayoutView = null;
    periodOnlyUnEvenLayoutView.setOnClickListener(null);
    periodOnlyUnEvenLayoutView = null;

    this.target = null;
  }
}
