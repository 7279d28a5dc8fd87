/*
 * Asks for an e-mail address, prefilled with the one passed in, and requests a password reminder
 * for it from the server. Each send re-reads the field, checks the network and the address format,
 * then runs the request through the session's executor along with the app's locale code. Success
 * closes the dialog and shows a confirmation; the three known error codes each show a matching
 * message.
 */
package net.garvotro.dialogs;

import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.functions.Action1;
import api.ApiService;
import api.RequestExecutor;
import responses.ApiResponse;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;

import net.garvotro.R;
import net.garvotro.app.App;

public class RemindPasswordDialog extends BaseDialog {

    @BindView(R.id.emailField)
    TextView emailField;

    /**
     * Holds the constructor's address until initView puts it into the field; after that, it holds
     * the latest text the send handler read.
     */
    private String email;
    private ApiService apiService;
    private RequestExecutor requestExecutor;

    public RemindPasswordDialog(BaseActivity activity, String email) {
        super(activity);
        SessionManager sm = SessionManager.getInstance();
        // The service and the executor are taken once from the session here and reused for every
        // send.
        apiService = sm.getReminderSettings();
        requestExecutor = sm.getLocalStore();
        this.email = email;
        initView();

        setupDialog(R.string.string_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field on every click, so any edits made after the dialog opened are
                // what get sent.
                RemindPasswordDialog.this.email = emailField.getText().toString();

                if (!AppUtils.isNetworkAvailable()) {
                    NotificationHelper.showSnackbar(contentView, R.string.retrofit_error_no_network, Snackbar.LENGTH_SHORT);
                    return;
                }

                // Empty or malformed addresses stop here with a snackbar, before any request is
                // made.
                if (RemindPasswordDialog.this.email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(RemindPasswordDialog.this.email).matches()) {
                    NotificationHelper.showSnackbar(contentView, R.string.registration_no_email, Snackbar.LENGTH_SHORT);
                    return;
                }

                // The request carries the address and the app_locale_code string as resolved for
                // the current configuration.
                requestExecutor.execute(activity,
                        activity.getResources().getString(R.string.loading_waiting),
                        apiService.remindPassword(RemindPasswordDialog.this.email, App.getAppContext().getResources().getString(R.string.app_locale_code)),
                        new Action1<ApiResponse>() {
                            @Override
                            public void call(ApiResponse serverResponse) {
                                if (serverResponse.isSuccess()) {
                                    close();
                                    Dialogs.showTitledMessage(activity, R.string.dialog_forgot_pass_success_title, R.string.dialog_forgot_pass_success_text);
                                } else {
                                    // Codes other than these three show nothing, and since only
                                    // success closes the dialog, it stays open for another try.
                                    switch (serverResponse.getCode()) {
                                        // internal server error
                                        case -100:
                                            Dialogs.showMessage(activity, R.string.retrofit_error_server_internal_error);
                                            break;
                                        // no account with this e-mail
                                        case -1:
                                            Dialogs.showMessage(activity, R.string.dialog_forgot_pass_error_email_not_exists);
                                            break;
                                        // child account
                                        case -2:
                                            Dialogs.showMessage(activity, R.string.dialog_child_account_permissions);
                                            break;
                                    }
                                }
                            }
                        });
            }
        });
    }

    private void initView() {
        contentView = LayoutInflater
                .from(activity)
                .inflate(R.layout.layout_dialog_forgot_password, null);

        // Binding must come before the filters and the text are set, because emailField is null
        // until ButterKnife fills it.
        ButterKnife.bind(this, contentView);
        emailField.setFilters(AppUtils.defaultInputFilters);
        emailField.setText(email);
    }

}
