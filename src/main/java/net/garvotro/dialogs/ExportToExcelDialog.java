/*
 * Asks for the current password and sends an Excel export request for the given ExportParams. The
 * send button checks the network and a minimum password length, writes the password into
 * exportParams, and passes the request built by exportService to exportApi with a loading text and
 * a callback. The callback closes the dialog on success or maps the response code to an error
 * message. The forgot-password handler closes this dialog and opens a RemindPasswordDialog for the
 * stored user name.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputEditText;

import responses.ApiResponse;
import rx.functions.Action1;
import export.ExportParams;
import net.garvotro.R;
import api.ApiService;
import api.RequestExecutor;
import app.ui.BaseActivity;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;

public class ExportToExcelDialog extends BaseDialog {

    @BindView(R.id.currentPasswordField) TextInputEditText currentPasswordField;
    @BindView(R.id.emailField) TextView emailField;
    @BindView(R.id.sendToEmailField) TextView sendToEmailField;

    private ApiService exportService;
    private RequestExecutor exportApi;
    private ExportParams exportParams;

    @OnClick
    public void buttonForgotPasswordClick() {
        // This dialog is closed before the reminder dialog is shown, so the two are not open
        // together.
        close();
        new RemindPasswordDialog(activity, AppPreferences.getUserPreferencesName()).showDialog();
    }

    public ExportToExcelDialog(BaseActivity activity, ExportParams exportParams) {
        super(activity);
        // Both collaborators are taken from the SessionManager singleton once, when the dialog is
        // built.
        SessionManager sessionManager = SessionManager.getInstance();
        exportService = sessionManager.getReminderSettings();
        exportApi = sessionManager.getLocalStore();
        this.exportParams = exportParams;

        initView();
        setupDialog(R.string.string_send, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, network first and then length, so with no network the
                // password is not checked. A five-character password such as abc12 is rejected;
                // six or more characters pass.
                if (!AppUtils.isNetworkAvailable()) {
                    NotificationHelper.showSnackbar(contentView, R.string.retrofit_error_no_network, BaseTransientBottomBar.LENGTH_SHORT);
                } else if (currentPasswordField.getText().toString().length() < 6) {
                    NotificationHelper.showSnackbar(contentView, R.string.registration_no_password, BaseTransientBottomBar.LENGTH_SHORT);
                } else {
                    // Writes into the caller's ExportParams object, so the password stays set on
                    // it after the dialog closes.
                    exportParams.setPassword(currentPasswordField.getText().toString());
                    exportApi.execute(ExportToExcelDialog.this.activity, ExportToExcelDialog.this.activity.getResources().getString(R.string.loading_waiting), exportService.exportExcel(exportParams), new Action1<ApiResponse>() {
                        @Override
                        public void call(ApiResponse t) {
                            // On success the dialog closes before the done message; on failure it
                            // stays open so the user can try again.
                            if (t.isSuccess()) {
                                close();
                                Dialogs.showMessage(activity, R.string.export_to_excel_done);
                            } else {
                                // Each listed code picks its own message; any other code, such as
                                // 5, shows login_error_unknown.
                                switch (t.getCode()) {
                                    case -100:
                                        Dialogs.showMessage(activity, R.string.retrofit_error_server_internal_error);
                                        break;
                                    case -1:
                                        Dialogs.showMessage(activity, R.string.retrofit_error_api_access_wrong);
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

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_export_to_excel, null);
        ButterKnife.bind(this, contentView);
        currentPasswordField.setFilters(AppUtils.nonPrintableFilters);
        // Both email fields show the same stored user name; the dialog offers no way to enter
        // another address.
        emailField.setText(AppPreferences.getUserPreferencesName());
        sendToEmailField.setText(AppPreferences.getUserPreferencesName());
    }
}
