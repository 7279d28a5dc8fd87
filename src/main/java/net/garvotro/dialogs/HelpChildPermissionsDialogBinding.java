/*
 * Finds the help dialog's three text views and eight icons in the source, stores them in the
 * dialog's fields, and sends close-button taps to closeButtonClick through a debouncing listener.
 * unbind clears those eleven fields, removes the listener through closeButtonView, and then nulls
 * target, so calling it a second time throws.
 */
package net.garvotro.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import net.garvotro.R;

public class HelpChildPermissionsDialogBinding<T extends HelpChildPermissionsDialog> implements Unbinder {
  protected T target;

  /**
   * The dialog has no field for the close button, so this is the only reference unbind can use to
   * detach its listener.
   */
  private View closeButtonView;

  public HelpChildPermissionsDialogBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view is not of the given class;
    // the quoted text names the member in that error.
    target.titleField = finder.findRequiredViewAsType(source, R.id.titleField, "field 'titleField'", TextView.class);
    target.restrictionsTitleField = finder.findRequiredViewAsType(source, R.id.restrictionsTitleField, "field 'restrictionsTitleField'", TextView.class);
    target.configurableAccessField = finder.findRequiredViewAsType(source, R.id.configurableAccessField, "field 'configurableAccessField'", TextView.class);
    target.dataClientContactsIcon = finder.findRequiredViewAsType(source, R.id.dataClientContactsIcon, "field 'dataClientContactsIcon'", ImageView.class);
    target.editClientsIcon = finder.findRequiredViewAsType(source, R.id.editClientsIcon, "field 'editClientsIcon'", ImageView.class);
    target.editEventsIcon = finder.findRequiredViewAsType(source, R.id.editEventsIcon, "field 'editEventsIcon'", ImageView.class);
    target.editMasterProfileIcon = finder.findRequiredViewAsType(source, R.id.editMasterProfileIcon, "field 'editMasterProfileIcon'", ImageView.class);
    target.incomeOutlaysIcon = finder.findRequiredViewAsType(source, R.id.incomeOutlaysIcon, "field 'incomeOutlaysIcon'", ImageView.class);
    target.reportsAndPlanningIcon = finder.findRequiredViewAsType(source, R.id.reportsAndPlanningIcon, "field 'reportsAndPlanningIcon'", ImageView.class);
    target.supportIcon = finder.findRequiredViewAsType(source, R.id.supportIcon, "field 'supportIcon'", ImageView.class);
    target.dataClientFullHistoryIcon = finder.findRequiredViewAsType(source, R.id.dataClientFullHistoryIcon, "field 'dataClientFullHistoryIcon'", ImageView.class);
    // Found as a plain View with no cast, since only its click is used.
    view = finder.findRequiredView(source, R.id.closeButton, "method 'closeButtonClick'");
    closeButtonView = view;
    // The listener captures the final target parameter, not this.target, so clicks would keep
    // reaching the dialog after unbind unless the listener is removed there too.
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
    // target is null only after an earlier unbind has run.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.titleField = null;
    target.restrictionsTitleField = null;
    target.configurableAccessField = null;
    target.dataClientContactsIcon = null;
    target.editClientsIcon = null;
    target.editEventsIcon = null;
    target.editMasterProfileIcon = null;
    target.incomeOutlaysIcon = null;
    target.reportsAndPlanningIcon = null;
    target.supportIcon = null;
    target.dataClientFullHistoryIcon = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;

    // Nulled last, which marks this binding as unbound for the check above.
    this.target = null;
  }
}
