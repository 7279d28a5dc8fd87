/*
 * Edits the eight permission flags of a child account. When the dialog opens, each flag on the
 * account's location sets one switch, and on save each switch is written back to its flag. Saving
 * then persists the account with save() and adds a clone to the user cache before closing. Closing
 * without saving leaves the account as it was, because only the save handler writes to it.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.Order;
import app.ui.BaseActivity;
import app.util.SessionManager;

import net.garvotro.R;

public class ChangePermissionsChildAccountDialog extends BaseDialog {
	@BindView(R.id.emailField)
	TextView emailField;
	@BindView(R.id.dataClientContactsSwitch)
	SwitchCompat dataClientContactsSwitch;
	@BindView(R.id.editClientsSwitch)
	SwitchCompat editClientsSwitch;
	@BindView(R.id.editEventsSwitch)
	SwitchCompat editEventsSwitch;
	@BindView(R.id.editMasterProfileSwitch)
	SwitchCompat editMasterProfileSwitch;
	@BindView(R.id.incomeOutlaysSwitch)
	SwitchCompat incomeOutlaysSwitch;
	@BindView(R.id.reportsAndPlanningSwitch)
	SwitchCompat reportsAndPlanningSwitch;
	@BindView(R.id.supportSwitch)
	SwitchCompat supportSwitch;
	@BindView(R.id.dataClientFullHistorySwitch)
	SwitchCompat dataClientFullHistorySwitch;
	
	/**
	 * This is the Order the caller passed, not a copy, so the setters in the save handler change
	 * the caller's object.
	 */
	private Order childAccount;
	private String email;
	
	public ChangePermissionsChildAccountDialog(BaseActivity activity, Order childAccount) {
		super(activity);
		this.childAccount = childAccount;
		// The email is read once here, so later changes to the location do not change the shown
		// text.
		this.email = childAccount.getLocation().getEmail();
		// initViews copies childAccount and email into the views, so both must be set before it
		// runs.
		initViews();
		
		setupDialog(R.string.string_save, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// All eight flags are overwritten from the switches, including ones the user did
				// not touch.
				childAccount.getLocation().setDataClientContacts(dataClientContactsSwitch.isChecked());
				childAccount.getLocation().setEditClients(editClientsSwitch.isChecked());
				childAccount.getLocation().setEditEvents(editEventsSwitch.isChecked());
				childAccount.getLocation().setEditMasterProfile(editMasterProfileSwitch.isChecked());
				childAccount.getLocation().setIncomeOutlays(incomeOutlaysSwitch.isChecked());
				childAccount.getLocation().setReportsAndPlanning(reportsAndPlanningSwitch.isChecked());
				childAccount.getLocation().setSupport(supportSwitch.isChecked());
				childAccount.getLocation().setDataClientFullHistory(dataClientFullHistorySwitch.isChecked());
				
				// All flags are set before this call, so one save writes the whole set.
				childAccount.save();
				// The screens read the cached master: a copy of the saved one replaces it there.
				SessionManager.getInstance().getUserCache().add(childAccount.clone());
				close();
			}
		});
	}
	
	/**
	 * Inflates the layout, binds the switches and sets each one from its matching getter; the
	 * switches follow the same order as the setters in the save handler.
	 */
	private void initViews() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_change_permissions_child, null);
		ButterKnife.bind(this, contentView);
		
		emailField.setText(email);
		dataClientContactsSwitch.setChecked(childAccount.getLocation().getDataClientContacts());
		editClientsSwitch.setChecked(childAccount.getLocation().getEditClients());
		editEventsSwitch.setChecked(childAccount.getLocation().getEditEvents());
		editMasterProfileSwitch.setChecked(childAccount.getLocation().getEditMasterProfile());
		incomeOutlaysSwitch.setChecked(childAccount.getLocation().getIncomeOutlays());
		reportsAndPlanningSwitch.setChecked(childAccount.getLocation().getReportsAndPlanning());
		supportSwitch.setChecked(childAccount.getLocation().getSupport());
		dataClientFullHistorySwitch.setChecked(childAccount.getLocation().getDataClientFullHistory());
	}
	
}
