/*
 * Binds the service profile editor: it finds each required view in the source, stores it into the
 * matching field of the dialog, and for clickable views attaches a debouncing listener that calls
 * a handler method on the dialog. Views that are both a field and a click target are found once,
 * cast, stored on the dialog and also kept in a private field here. Four click targets have no
 * field on the dialog at all. unbind reverses this: it clears the dialog's fields first, then
 * detaches each listener through the private references, then drops the target; a second call
 * throws.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ServicesProfileDialogBinding<T extends ServicesProfileDialog> implements Unbinder {
  /**
   * Set in the constructor and captured by every listener; null after unbind, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  /**
   * Each private View field in this class keeps a clicked view so unbind can remove its listener
   * after the dialog's own field has been nulled; for the four handlers with no dialog field it is
   * the only reference.
   */
  private View colorButtonView;

  private View durationFieldView;

  private View categoryFieldView;

  private View clearCategoryView;

  private View photoDescribeFieldView;

  private View photoDescribeDescriptionView;

  private View weekDaysFieldView;

  private View costMenuLayoutView;

  private View temporaryCostMenuLayoutView;

  private View addOutlayFieldView;

  private View photoDescribeImageWrapperView;

  private View photoDescribeInfoView;

  private View weekDaysInfoView;

  /**
   * Lookups run in a fixed order and the first missing or mistyped view throws, so the dialog is
   * left with only the fields assigned before it and any listeners already attached.
   */
  public ServicesProfileDialogBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.deleteButton = finder.findRequiredViewAsType(source, R.id.deleteButton, "field 'deleteButton'", LinearLayout.class);
    // The description names both the field and the method, so a lookup failure reports every
    // member that depends on this id.
    view = finder.findRequiredView(source, R.id.colorButton, "field 'colorButton' and method 'colorButtonClick'");
    // castView checks the already-found view against LinearLayout and throws with the field
    // description on a mismatch; the uncast view is what colorButtonView keeps.
    target.colorButton = finder.castView(view, R.id.colorButton, "field 'colorButton'", LinearLayout.class);
    colorButtonView = view;
    // The listener captures the final target parameter, so nulling this.target alone would not
    // stop clicks reaching the dialog; unbind removes the listener for that reason.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.colorButtonClick(v);
      }
    });
    target.colorHeader = finder.findRequiredViewAsType(source, R.id.colorHeader, "field 'colorHeader'", LinearLayout.class);
    target.coordinatorLayout = finder.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.nameField = finder.findRequiredViewAsType(source, R.id.nameField, "field 'nameField'", EditText.class);
    view = finder.findRequiredView(source, R.id.durationField, "field 'durationField' and method 'durationFieldClick'");
    target.durationField = finder.castView(view, R.id.durationField, "field 'durationField'", TextView.class);
    durationFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.durationFieldClick(v);
      }
    });
    target.costField = finder.findRequiredViewAsType(source, R.id.costField, "field 'costField'", EditText.class);
    // The dialog field fieldCurrency is filled from the view with id currencyField; the names
    // differ, so renaming either side means updating this line.
    target.fieldCurrency = finder.findRequiredViewAsType(source, R.id.currencyField, "field 'fieldCurrency'", TextView.class);
    target.switchOnline = finder.findRequiredViewAsType(source, R.id.switchOnline, "field 'switchOnline'", SwitchCompat.class);
    target.outlaysContainer = finder.findRequiredViewAsType(source, R.id.outlaysContainer, "field 'outlaysContainer'", LinearLayout.class);
    target.scrollRoot = finder.findRequiredViewAsType(source, R.id.scrollRoot, "field 'scrollRoot'", ScrollView.class);
    // Stored as a plain View with no cast and no listener, so any view type at this id is
    // accepted.
    view = finder.findRequiredView(source, R.id.viewForBottomFocus, "field 'viewForBottomFocus'");
    target.viewForBottomFocus = view;
    // The field is categoryField but the handler is categoriesFieldClick; each must match the
    // dialog's member name exactly or this class does not compile.
    view = finder.findRequiredView(source, R.id.categoryField, "field 'categoryField' and method 'categoriesFieldClick'");
    target.categoryField = finder.castView(view, R.id.categoryField, "field 'categoryField'", TextView.class);
    categoryFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.categoriesFieldClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.clearCategory, "field 'clearCategory' and method 'clearCategoryClick'");
    target.clearCategory = finder.castView(view, R.id.clearCategory, "field 'clearCategory'", LinearLayout.class);
    clearCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearCategoryClick(v);
      }
    });
    target.photoDescribeImage = finder.findRequiredViewAsType(source, R.id.photoDescribeImage, "field 'photoDescribeImage'", ImageView.class);
    target.photoDescribeProgress = finder.findRequiredViewAsType(source, R.id.photoDescribeProgress, "field 'photoDescribeProgress'", ProgressBar.class);
    target.photoDescribeArea = finder.findRequiredViewAsType(source, R.id.photoDescribeArea, "field 'photoDescribeArea'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.photoDescribeField, "field 'photoDescribeField' and method 'photoDescribeFieldClick'");
    target.photoDescribeField = finder.castView(view, R.id.photoDescribeField, "field 'photoDescribeField'", TextView.class);
    photoDescribeFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.photoDescribeFieldClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.photoDescribeDescription, "field 'photoDescribeDescription' and method 'photoDescribeDescriptionClick'");
    target.photoDescribeDescription = finder.castView(view, R.id.photoDescribeDescription, "field 'photoDescribeDescription'", TextView.class);
    photoDescribeDescriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.photoDescribeDescriptionClick(v);
      }
    });
    target.photoDescribeWrapper = finder.findRequiredViewAsType(source, R.id.photoDescribeWrapper, "field 'photoDescribeWrapper'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.weekDaysField, "field 'weekDaysField' and method 'weekDaysFieldClick'");
    target.weekDaysField = finder.castView(view, R.id.weekDaysField, "field 'weekDaysField'", TextView.class);
    weekDaysFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weekDaysFieldClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.costMenuLayout, "field 'costMenuLayout' and method 'costMenuLayoutClick'");
    target.costMenuLayout = finder.castView(view, R.id.costMenuLayout, "field 'costMenuLayout'", LinearLayout.class);
    costMenuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.costMenuLayoutClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.temporaryCostMenuLayout, "field 'temporaryCostMenuLayout' and method 'temporaryCostMenuLayoutClick'");
    target.temporaryCostMenuLayout = finder.castView(view, R.id.temporaryCostMenuLayout, "field 'temporaryCostMenuLayout'", LinearLayout.class);
    temporaryCostMenuLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.temporaryCostMenuLayoutClick(v);
      }
    });
    target.temporaryCostLayout = finder.findRequiredViewAsType(source, R.id.temporaryCostLayout, "field 'temporaryCostLayout'", LinearLayout.class);
    target.temporaryCostTitleField = finder.findRequiredViewAsType(source, R.id.temporaryCostTitleField, "field 'temporaryCostTitleField'", TextView.class);
    target.temporaryCostValidityField = finder.findRequiredViewAsType(source, R.id.temporaryCostValidityField, "field 'temporaryCostValidityField'", TextView.class);
    // From here on the views carry only a handler, so findRequiredView is used without castView
    // and the dialog receives no field.
    view = finder.findRequiredView(source, R.id.addOutlayField, "method 'addOutlayFieldClick'");
    addOutlayFieldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addOutlayFieldClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.photoDescribeImageWrapper, "method 'photoDescribeImageWrapperClick'");
    photoDescribeImageWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.photoDescribeImageWrapperClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.photoDescribeInfo, "method 'photoDescribeInfoClick'");
    photoDescribeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.photoDescribeInfoClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.weekDaysInfo, "method 'weekDaysInfoClick'");
    weekDaysInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weekDaysInfoClick(v);
      }
    });
  }

  /**
   * Must run at most once, after the constructor has completed.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dialog fields are cleared before listeners are removed; the order works because the removals
    // below use this binding's private references, not the fields just nulled.
    target.deleteButton = null;
    target.colorButton = null;
    target.colorHeader = null;
    target.coordinatorLayout = null;
    target.nameField = null;
    target.durationField = null;
    target.costField = null;
    target.fieldCurrency = null;
    target.switchOnline = null;
    target.outlaysContainer = null;
    target.scrollRoot = null;
    target.viewForBottomFocus = null;
    target.categoryField = null;
    target.clearCategory = null;
    target.photoDescribeImage = null;
    target.photoDescribeProgress = null;
    target.photoDescribeArea = null;
    target.photoDescribeField = null;
    target.photoDescribeDescription = null;
    target.photoDescribeWrapper = null;
    target.weekDaysField = null;
    target.costMenuLayout = null;
    target.temporaryCostMenuLayout = null;
    target.temporaryCostLayout = null;
    target.temporaryCostTitleField = null;
    target.temporaryCostValidityField = null;

    // Setting each listener to null releases the anonymous class that holds the dialog, so the
    // views stop keeping it reachable; each private reference is then dropped too.
    colorButtonView.setOnClickListener(null);
    colorButtonView = null;
    durationFieldView.setOnClickListener(null);
    durationFieldView = null;
    categoryFieldView.setOnClickListener(null);
    categoryFieldView = null;
    clearCategoryView.setOnClickListener(null);
    clearCategoryView = null;
    photoDescribeFieldView.setOnClickListener(null);
    photoDescribeFieldView = null;
    photoDescribeDescriptionView.setOnClickListener(null);
    photoDescribeDescriptionView = null;
    weekDaysFieldView.setOnClickListener(null);
    weekDaysFieldView = null;
    costMenuLayoutView.setOnClickListener(null);
    costMenuLayoutView = null;
    temporaryCostMenuLayoutView.setOnClickListener(null);
    temporaryCostMenuLayoutView = null;
    addOutlayFieldView.setOnClickListener(null);
    addOutlayFieldView = null;
    photoDescribeImageWrapperView.setOnClickListener(null);
    photoDescribeImageWrapperView = null;
    photoDescribeInfoView.setOnClickListener(null);
    photoDescribeInfoView = null;
    weekDaysInfoView.setOnClickListener(null);
    weekDaysInfoView = null;

    // Nulled last so the guard above rejects any later unbind call.
    this.target = null;
  }
}
