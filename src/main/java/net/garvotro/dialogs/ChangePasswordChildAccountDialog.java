/*
 * Sets a new password for an existing child account. The two password fields are checked locally,
 * then ApiService.editChildAccount is run through the session's RequestExecutor with the account
 * id, its stored e-mail and the new password. The e-mail is read from the Order once, at
 * construction, and is both shown and sent unchanged. On success the dialog closes and a
 * confirmation appears; no local object is updated, and there is no callback.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import api.ApiService;
import api.RequestExecutor;
import rx.functions.Action1;
import app.model.Order;
import requests.MasterRequest;
import responses.ApiResponse;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import net.garvotro.R;

public class ChangePasswordChildAccountDialog extends BaseDialog {
    @BindView(R.id.newPasswordField)
    TextInputEditText newPasswordField;
    @BindView(R.id.newPasswordRepeatField)
    TextInputEditText newPasswordRepeatField;
    @BindView(R.id.emailField)
    TextView emailField;
    private ApiService apiService;
    private RequestExecutor progressRunner;
    /**
     * Captured before initView, so the label and the request use the same string even if the
     * Order's e-mail changes later.
     */
    private String childEmail;
    private Order childAccount;


    public ChangePasswordChildAccountDialog(BaseActivity activity, Order childAccount) {
        super(activity);
        SessionManager sessionManager = SessionManager.getInstance();
        apiService = sessionManager.getReminderSettings();
        progressRunner = sessionManager.getLocalStore();

        this.childAccount = childAccount;
        childEmail = childAccount.getLocation().getEmail();

        initView();

        setupDialog(R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks stop at the first failure: network, then both fields at least 6
                // characters, then equal text. For example, "secret1" and "secret1 " pass the
                // length check but fail equality because of the trailing space.
                if (!AppUtils.isNetworkAvailable())
                    NotificationHelper.showSnackbar(contentView, R.string.retrofit_error_no_network, Snackbar.LENGTH_SHORT);
                else if (newPasswordField.getText().toString().length() < 6 || newPasswordRepeatField.getText().toString().length() < 6)
                    NotificationHelper.showSnackbar(contentView, R.string.registration_no_password, Snackbar.LENGTH_SHORT);
                else if (!newPasswordField.getText().toString().equals(newPasswordRepeatField.getText().toString()))
                    NotificationHelper.showSnackbar(contentView, R.string.registration_wrong_repeat_password, Snackbar.LENGTH_SHORT);
                else {

                    // Uses the same endpoint as the add dialog, but with a final argument of 2 and
                    // the unchanged stored e-mail.
                    progressRunner.execute(activity, activity.getResources().getString(R.string.loading_waiting), apiService.editChildAccount(new MasterRequest(childAccount.getId(), childEmail, newPasswordField.getText().toString(), 2)),
                            new Action1<ApiResponse>() {
                                @Override
                                public void call(ApiResponse response) {
                                    if (response.isSuccess()) {
                                        close();
                                        Dialogs.showMessage(activity, R.string.dialog_edit_master_child_pass_changed);
                                    } else {
                                        // Codes here: -100 internal server error, -1 API access, 5
                                        // child account not found, 2 password format, 3
                                        // permissions. Any other code shows nothing and leaves the
                                        // dialog open.
                                        switch (response.getCode()) {
                                            case -100:
                                                Dialogs.showMessage(activity, R.string.retrofit_error_server_internal_error);
                                                break;
                                            case -1:
                                                Dialogs.showMessage(activity, R.string.retrofit_error_api_access_wrong);
                                                break;
                                            case 5:
                                                Dialogs.showMessage(activity, R.string.dialog_edit_master_child_no_exists);
                                                break;
                                            case 2:
                                                Dialogs.showMessage(activity, R.string.registration_net_invalid_format_pass);
                                                break;
                                            case 3:
                                                Dialogs.showMessage(activity, R.string.dialog_child_account_permissions);
                                                break;
                                            default:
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
     * Inflates and binds the layout, shows the captured child e-mail, and applies the
     * non-printable filters to both password fields.
     */
    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_change_password_child, null);
        contentView = view;
        ButterKnife.bind(this, view);

        emailField.setText(childEmail);

        newPasswordField.setFilters(AppUtils.nonPrintableFilters);
        newPasswordRepeatField.setFilters(AppUtils.nonPrintableFilters);

    }

}
