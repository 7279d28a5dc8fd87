/*
 * Binds the add-child-account dialog's three text inputs and eight permission switches into its
 * fields, and nulls them all on unbind. The constructor runs every lookup at once, and a missing
 * id stops it with an exception. unbind releases the same eleven fields and the dialog reference,
 * and any later call throws.
 */
package net.garvotro.dialogs;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.google.android.material.textfield.TextInputEditText;

import net.garvotro.R;

public class AddMasterChildAccountDialogUnbinder<T extends AddMasterChildAccountDialog> implements Unbinder {
  protected T target;

  public AddMasterChildAccountDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // The password, repeated password and email inputs are Material TextInputEditText views. The
    // fields must accept that type, or the lookup fails.
    target.passwordField = finder.findRequiredViewAsType(source, R.id.passwordField, "field 'passwordField'", TextInputEditText.class);
    target.passwordRepeatField = finder.findRequiredViewAsType(source, R.id.passwordRepeatField, "field 'passwordRepeatField'", TextInputEditText.class);
    target.emailField = finder.findRequiredViewAsType(source, R.id.emailField, "field 'emailField'", TextInputEditText.class);
    // The eight permission toggles are each looked up by their own id as SwitchCompat. Adding a
    // permission means adding a line here and a matching null assignment in unbind.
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
    // unbind needs a live binding. After one successful call target is null, and the check throws
    // IllegalStateException.
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // The fields are cleared in the same order they were bound, so a field added in one list is
    // easy to match in the other.
    target.passwordField = null;
    target.passwordRepeatField = null;
    target.emailField = null;
    target.dataClientContactsSwitch = null;
    target.editClientsSwitch = null;
    target.editEventsSwitch = null;
    target.editMasterProfileSwitch = null;
    target.incomeOutlaysSwitch = null;
    target.reportsAndPlanningSwitch = null;
    target.supportSwitch = null;
    target.dataClientFullHistorySwitch = null;

    // Dropping the dialog reference lets the dialog be collected even if this binder is still
    // held.
    this.target = null;
  }
}
