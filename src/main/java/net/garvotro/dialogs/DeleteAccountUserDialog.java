/*
 * Asks for the current password and deletes the account on the server, logging out on success. The
 * constructor takes the api service and request executor from SessionManager, inflates the layout,
 * and installs a delete-button handler. That handler checks the network and the password length
 * before sending a PasswordRequest through the executor. Each known failure code from the server
 * shows its own message. The forgot-password link closes this dialog and opens
 * RemindPasswordDialog for the stored user name.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;

import rx.functions.Action1;
import net.garvotro.R;
import api.ApiService;
import api.RequestExecutor;
import requests.PasswordRequest;
import responses.ApiResponse;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;

public class DeleteAccountUserDialog extends BaseDialog {

    @BindView(R.id.currentPasswordField)
    TextInputEditText currentPasswordField;
    @BindView(R.id.emailField)
    TextView emailField;

    private ApiService accountService;
    private RequestExecutor requestExecutor;

    public DeleteAccountUserDialog(BaseActivity activity) {
        super(activity);
        SessionManager sessionManager = SessionManager.getInstance();
        accountService = sessionManager.getReminderSettings();
        requestExecutor = sessionManager.getLocalStore();
        initViews();
        setupDialog(R.string.string_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: a missing network is reported first, then a password
                // shorter than 6 characters. The request is sent, with a loading message, only
                // after both checks pass.
                if (!AppUtils.isNetworkAvailable()) {
                    NotificationHelper.showSnackbar(contentView, R.string.retrofit_error_no_network, -1);
                } else if (currentPasswordField.getText().toString().length() < 6) {
                    NotificationHelper.showSnackbar(contentView, R.string.registration_no_password, -1);
                } else {
                    requestExecutor.execute(activity, activity.getResources().getString(R.string.loading_waiting), accountService.deleteAccount(new PasswordRequest(currentPasswordField.getText().toString())), new Action1<ApiResponse>() {
                        @Override
                        public void call(ApiResponse data) {
                            // On success the dialog is closed before logout runs.
                            if (data.isSuccess()) {
                                close();
                                SessionManager.getInstance().logout();
                            } else {
                                // Codes -100, -1, 2, 3 and 4 each show their own message, and any
                                // other failure code shows the unknown-error message.
                                switch (data.getCode()) {
                                    case -100:
                                        Dialogs.showMessage(activity, R.string.retrofit_error_server_internal_error);
                                        break;
                                    case -1:
                                        Dialogs.showMessage(activity, R.string.retrofit_error_api_access_wrong);
                                        break;
                                    case 2:
                                        Dialogs.showMessage(activity, R.string.warn_delete_account_with_paid_master);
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

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_delete_account, null);
        ButterKnife.bind(this, contentView);
        // The password field takes AppUtils' input filters, so the typed text passes through them
        // before the length check.
        currentPasswordField.setFilters(AppUtils.nonPrintableFilters);
        // The field shows the stored user preferences name, the same value handed to
        // RemindPasswordDialog.
        emailField.setText(AppPreferences.getUserPreferencesName());
    }

    @OnClick
    public void buttonForgotPasswordClick() {
        close();
        new RemindPasswordDialog(activity, AppPreferences.getUserPreferencesName()).showDialog();
    }
}
