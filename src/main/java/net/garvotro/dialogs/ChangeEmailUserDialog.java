/*
 * Changes the signed-in user's e-mail. The current account name from AppPreferences is shown, the
 * new e-mail and the current password are checked locally, and ApiService.changeEmail is run
 * through the session's RequestExecutor. Before the request, a SharedPreferences file named after
 * the new e-mail is checked for a user_token key, and finding it stops the change. On success the
 * dialog closes and a message appears whose listener logs the session out; failures map response
 * codes to messages, with a fallback for unknown codes. A forgot-password handler replaces this
 * dialog with RemindPasswordDialog for the current account.
 */
package net.garvotro.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import api.ApiService;
import api.RequestExecutor;
import rx.functions.Action1;
import requests.ChangeEmailRequest;
import responses.ApiResponse;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import net.garvotro.R;

public class ChangeEmailUserDialog extends BaseDialog {
    @BindView(R.id.newEmailField)
    TextInputEditText newEmailField;
    @BindView(R.id.emailField)
    TextView emailField;
    @BindView(R.id.currentPasswordField)
    TextInputEditText currentPasswordField;
    /**
     * Both are taken from SessionManager when the dialog is constructed and reused for each save
     * attempt.
     */
    private ApiService apiService;
    private RequestExecutor progressRunner;


    public ChangeEmailUserDialog(BaseActivity activity) {
        super(activity);
        SessionManager sessionManager = SessionManager.getInstance();
        apiService = sessionManager.getReminderSettings();
        progressRunner = sessionManager.getLocalStore();
        initView();
        setupDialog(R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new e-mail is trimmed before it is validated and sent, so surrounding spaces
                // do not fail the pattern; the password is used untrimmed.
                final String email = newEmailField.getText().toString().trim();

                // Checks stop at the first failure: network, then e-mail format, then a current
                // password of at least 6 characters.
                if (!AppUtils.isNetworkAvailable())
                    NotificationHelper.showSnackbar(contentView, R.string.retrofit_error_no_network, Snackbar.LENGTH_SHORT);
                else if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    NotificationHelper.showSnackbar(contentView, R.string.registration_no_email, Snackbar.LENGTH_SHORT);
                else if (currentPasswordField.getText().toString().length() < 6)
                    NotificationHelper.showSnackbar(contentView, R.string.registration_no_password, Snackbar.LENGTH_SHORT);
                else {
                    // an account with this e-mail is already signed in on this device
                    SharedPreferences sp = activity.getSharedPreferences(email, Context.MODE_PRIVATE);
                    // This check runs before any network call, so a blocked address never sends a
                    // request.
                    if (sp.contains("user_token")) {
                        Dialogs.showMessage(activity, R.string.error_exists_email_auth_when_try_registration);
                        return;
                    }

                    // ChangeEmailRequest takes the current password first and the trimmed new
                    // e-mail second.
                    progressRunner.execute(activity, activity.getResources().getString(R.string.loading_waiting), apiService.changeEmail(new ChangeEmailRequest(currentPasswordField.getText().toString(), email)),
                            new Action1<ApiResponse>() {
                                @Override
                                public void call(ApiResponse response) {
                                    if (response.isSuccess()) {
                                        close();

                                        Dialogs.showMessageWithListener(activity, R.string.dialog_change_account_data_text,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Logout runs from the message's click listener
                                                        // rather than directly on success, so the session
                                                        // ends once the user acts on the message.
                                                        SessionManager.getInstance().logout();
                                                    }
                                                });
                                    } else {
                                        // Codes here: -100 internal server error, -1 API access, 2
                                        // invalid e-mail, 3 wrong current password, 4 permissions,
                                        // 5 e-mail exists. Any other code shows the unknown-error
                                        // message, unlike the child-account dialogs, which show
                                        // nothing.
                                        switch (response.getCode()) {
                                            case -100:
                                                Dialogs.showMessage(activity, R.string.retrofit_error_server_internal_error);
                                                break;
                                            case -1:
                                                Dialogs.showMessage(activity, R.string.retrofit_error_api_access_wrong);
                                                break;
                                            case 2:
                                                Dialogs.showMessage(activity, R.string.registration_no_email);
                                                break;
                                            case 3:
                                                Dialogs.showMessage(activity, R.string.dialog_change_pass_error_current_pass_wrong);
                                                break;
                                            case 4:
                                                Dialogs.showMessage(activity, R.string.dialog_child_account_permissions);
                                                break;
                                            case 5:
                                                Dialogs.showMessage(activity, R.string.registration_error_email_exists);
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
     * Inflates and binds the layout, then fills the plain TextView with the stored account name so
     * the user sees which address is being replaced.
     */
    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_change_email, null);
        contentView = view;
        ButterKnife.bind(this, view);

        currentPasswordField.setFilters(AppUtils.nonPrintableFilters);
        newEmailField.setFilters(AppUtils.defaultInputFilters);
        emailField.setText(AppPreferences.getUserPreferencesName());
    }

    /**
     * Closes this dialog first, then opens the password reminder for the same stored account name,
     * so the two dialogs are not stacked.
     */
    @OnClick
    public void buttonForgotPasswordClick() {
        close();
        new RemindPasswordDialog(activity, AppPreferences.getUserPreferencesName()).showDialog();
    }
}
