/*
 * Connects a ChangePermissionsChildAccountDialog to its email label and eight permission switches,
 * each found by id in source. No listeners are set here, so this binding forwards no switch
 * changes. unbind clears the same nine fields it set and marks the binding as spent; calling it
 * twice throws IllegalStateException.
 */
package net.garvotro.dialogs;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import net.garvotro.R;

public class ChangePermissionsChildAccountDialogBinding<T extends ChangePermissionsChildAccountDialog> implements Unbinder {
  protected T target;

  public ChangePermissionsChildAccountDialogBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // requested class, so the layout must contain every one of these ids with matching types.
    target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", TextView.class);
    target.dataClientContactsSwitch = finder.findRequiredViewAsType(source, R.id.dataClientContactsSwitch, "field 'dataClientContactsSwitch'", SwitchCompat.class);
    target.editClientsSwitch = finder.findRequiredViewAsType(source, R.id.editClientsSwitch, "field 'editClientsSwitch'", SwitchCompat.class);
    target.editEventsSwitch = finder.findRequiredViewAsType(source, R.id.editEventsSwitch, "field 'editEventsSwitch'", SwitchCompat.class);
    target.editMasterProfileSwitch = finder.findRequiredViewAsType(source, R.id.editMasterProfileSwitch, "field 'editMasterProfileSwitch'", SwitchCompat.class);
    target.incomeOutlaysSwitch = finder.findRequiredViewAsType(source, R.id.incomeOutlaysSwitch, "field 'incomeOutlaysSwitch'", SwitchCompat.class);
    target.reportsAndPlanningSwitch = finder.findRequiredViewAsType(source, R.id.reportsAndPlanningSwitch, "field 'reportsAndPlanningSwitch'", SwitchCompat.class);
    target.supportSwitch = finder.findRequiredViewAsType(source, R.id.supportSwitch, "field 'supportSwitch'", SwitchCompat.class);
    target.dataClientFullHistorySwitch = finder.findRequiredViewAsType(source, R.id.dataClientFullHistorySwitch, "field 'dataClientFullHistorySwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A cleared binding has a null target, so this check makes a second unbind fail loudly instead
    // of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Nulling the target's view fields lets the views be released while the dialog object itself
    // may still be referenced.
    target.emailField = null;
    target.dataClientContactsSwitch = null;
    target.editClientsSwitch = null;
    target.editEventsSwitch = null;
    target.editMasterProfileSwitch = null;
    target.incomeOutlaysSwitch = null;
    target.reportsAndPlanningSwitch = null;
    target.supportSwitch = null;
    target.dataClientFullHistorySwitch = null;

    this.target = null;
  }
}
