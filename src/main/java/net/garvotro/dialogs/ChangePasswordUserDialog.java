/*
 * A password change dialog for the signed-in user: it shows the stored user name, checks the three
 * password fields on the device, then sends a ChangePasswordRequest through requestExecutor and
 * handles the ApiResponse. The checks run in a fixed order (network, length, match), and only
 * input that passes all three reaches the server. On success the dialog closes and a message
 * appears whose button logs the session out. On failure the response code is turned into one of
 * several messages.
 */
package net.garvotro.dialogs;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;

import api.ApiService;
import api.RequestExecutor;
import rx.functions.Action1;
import requests.ChangePasswordRequest;
import responses.ApiResponse;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;

import net.garvotro.R;

public class ChangePasswordUserDialog extends BaseDialog {
	@BindView(R.id.emailField)
	TextView emailField;
	@BindView(R.id.currentPasswordField)
	TextInputEditText currentPasswordField;
	@BindView(R.id.newPasswordField)
	TextInputEditText newPasswordField;
	@BindView(R.id.newPasswordRepeatField)
	TextInputEditText newPasswordRepeatField;
	
	/**
	 * Both collaborators are taken from the SessionManager singleton in the constructor, before
	 * any click can use them.
	 */
	private ApiService accountService;
	private RequestExecutor requestExecutor;
	
	public ChangePasswordUserDialog(BaseActivity baseActivity) {
		super(baseActivity);
		SessionManager sessionManager = SessionManager.getInstance();
		accountService = sessionManager.getReminderSettings();
		requestExecutor = sessionManager.getLocalStore();
		// The click listener reads the bound fields and contentView, and initViews creates both,
		// so it runs before setupDialog.
		initViews();
		
		setupDialog(R.string.string_save, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first failing check shows a snackbar and stops the click. For example, an
				// offline device is rejected before any field length is looked at.
				if (!AppUtils.isNetworkAvailable()) {
					NotificationHelper.showSnackbar(contentView, R.string.retrofit_error_no_network, -1);
				} else if (currentPasswordField.getText().toString().length() < 6 || newPasswordField.getText().toString().length() < 6 || newPasswordRepeatField.getText().toString().length() < 6) {
					// The length rule covers all three fields, so a current password of 5
					// characters is rejected here too.
					NotificationHelper.showSnackbar(contentView, R.string.registration_no_password, -1);//show error pass not set
				} else if (!newPasswordField.getText().toString().equals(newPasswordRepeatField.getText().toString())) {
					// The comparison is exact and case-sensitive, and surrounding spaces count
					// because the text is not trimmed.
					NotificationHelper.showSnackbar(contentView, R.string.registration_wrong_repeat_password, -1);
				} else {
					// The repeat field is sent as the new password; after the equality check it
					// holds the same text as newPasswordField. The loading string is passed along
					// with the call, and the Action1 receives the response.
					requestExecutor.execute(activity, activity.getResources().getString(R.string.loading_waiting), accountService.changePassword(new ChangePasswordRequest(currentPasswordField.getText().toString(), newPasswordRepeatField.getText().toString())), new Action1<ApiResponse>() {
						@Override
						public void call(ApiResponse response) {
							if (response.isSuccess()) {
								// The dialog closes before the message is shown, and confirming
								// that message calls logout on the SessionManager singleton.
								close();
								Dialogs.showMessageWithListener(activity, R.string.dialog_change_account_data_text, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										SessionManager.getInstance().logout();
									}
								});
							} else {
								// Each listed code has its own message; any unlisted code, for
								// example 1 or 5, shows login_error_unknown.
								switch (response.getCode()) {
									case -1:
										Dialogs.showMessage(activity, R.string.retrofit_error_api_access_wrong);
										break;
									case -100:
										Dialogs.showMessage(activity, R.string.retrofit_error_server_internal_error);
										break;
									case 2:
										Dialogs.showMessage(activity, R.string.registration_net_invalid_format_pass);
										break;
									case 3:
										Dialogs.showMessage(activity, R.string.dialog_change_pass_error_current_pass_wrong);
										break;
									case 4:
										Dialogs.showMessage(activity, R.string.dialog_child_account_permissions);
										break;
									default:
										Dialogs.showMessage(activity, R.string.login_error_unknown);
										break;
								}
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * The layout is inflated with a null parent and the annotated fields are bound to it, so the
	 * fields stay null until ButterKnife.bind runs.
	 */
	private void initViews() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_change_password, null);
		ButterKnife.bind(this, contentView);
		
		// The same nonPrintableFilters array is applied to all three password fields.
		currentPasswordField.setFilters(AppUtils.nonPrintableFilters);
		newPasswordField.setFilters(AppUtils.nonPrintableFilters);
		newPasswordRepeatField.setFilters(AppUtils.nonPrintableFilters);
		
		emailField.setText(AppPreferences.getUserPreferencesName());
	}
	
	
	/**
	 * Closes this dialog first, then opens RemindPasswordDialog pre-filled with the same stored
	 * name that emailField shows.
	 */
	@OnClick
	public void buttonForgotPasswordClick() {
		close();
		new RemindPasswordDialog(activity, AppPreferences.getUserPreferencesName()).showDialog();
	}
	
}
