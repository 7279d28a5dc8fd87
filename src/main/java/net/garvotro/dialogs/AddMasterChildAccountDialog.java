/*
 * Collects an e-mail, a password typed twice and eight permission switches for a child account,
 * and checks them on the device. It then sends the id, e-mail and password through
 * ApiService.editChildAccount, run by the RequestExecutor taken from SessionManager. On success
 * the e-mail and switch states are written to both the Order passed in and the Order cached under
 * the same id. Each of those gets its revision incremented, the cached copy is serialized and
 * inserted into the group repository, and the callback receives the e-mail. Failure codes in the
 * response are mapped to message dialogs. initView inflates the layout and binds the fields that
 * the click handler later reads.
 */
package net.garvotro.dialogs;

import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import api.ApiService;
import api.RequestExecutor;
import rx.functions.Action1;
import listeners.ResultCallback;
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

public class AddMasterChildAccountDialog extends BaseDialog<String> {
    /**
     * ButterKnife fills these fields in initView from the inflated layout, so they are null until
     * ButterKnife.bind has run.
     */
    @BindView(R.id.emailField)
    TextInputEditText emailField;
    @BindView(R.id.passwordField)
    TextInputEditText passwordField;
    @BindView(R.id.passwordRepeatField)
    TextInputEditText passwordRepeatField;
    /**
     * The permission switches are not part of the request; they are read only after a successful
     * response and copied onto the local Order objects.
     */
    @BindView(R.id.dataClientContactsSwitch)
    SwitchCompat dataClientContactsSwitch;
    @BindView(R.id.dataClientFullHistorySwitch)
    SwitchCompat dataClientFullHistorySwitch;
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
    /**
     * Both are taken from the SessionManager singleton once, in the constructor, and are used for
     * every save attempt made from this dialog.
     */
    private ApiService apiService;
    private RequestExecutor progressRunner;
    /**
     * The account being edited: its id keys both the request and the cache lookup, and on success
     * the object is changed in place.
     */
    private Order childAccount;

    /**
     * The callback receives the entered e-mail, and only after the server has reported success.
     */
    public AddMasterChildAccountDialog(BaseActivity activity, Order childAccount, ResultCallback<String> callback) {
        super(activity, callback);
        SessionManager sessionManager = SessionManager.getInstance();
        apiService = sessionManager.getReminderSettings();
        progressRunner = sessionManager.getLocalStore();
        this.childAccount = childAccount;
        initView();

        setupDialog(R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, with one snackbar each:
                // network, then both passwords at least 6 characters, then equal passwords, then a
                // non-empty e-mail matching Patterns.EMAIL_ADDRESS. For example, "abc123" and
                // "abc124" pass the length check but fail the equality check. The e-mail is not
                // trimmed, so a trailing space makes it fail the pattern.
                if (!AppUtils.isNetworkAvailable())
                    NotificationHelper.showSnackbar(contentView, R.string.retrofit_error_no_network, Snackbar.LENGTH_SHORT);
                else if (passwordField.getText().toString().length() < 6 || passwordRepeatField.getText().toString().length() < 6)
                    NotificationHelper.showSnackbar(contentView, R.string.registration_no_password, Snackbar.LENGTH_SHORT);
                else if (!passwordField.getText().toString().equals(passwordRepeatField.getText().toString()))
                    NotificationHelper.showSnackbar(contentView, R.string.registration_wrong_repeat_password, Snackbar.LENGTH_SHORT);
                else if (emailField.getText().toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches())
                    NotificationHelper.showSnackbar(contentView, R.string.registration_no_email, Snackbar.LENGTH_SHORT);
                else {
                    // The request carries the account id, the typed e-mail and password, and a
                    // final argument of 1; the executor shows the loading_waiting text while the
                    // call runs and passes the response to the handler below.
                    progressRunner.execute(activity, activity.getResources().getString(R.string.loading_waiting), apiService.editChildAccount(new MasterRequest(childAccount.getId(), emailField.getText().toString(), passwordField.getText().toString(), 1)),
                            new Action1<ApiResponse>() {
                                @Override
                                public void call(ApiResponse response) {
                                    if (response.isSuccess()) {
                                        // The passed-in Order is updated first, so the caller's
                                        // object reflects the saved e-mail and permissions; the
                                        // same values are then written to the cached copy.
                                        childAccount.getLocation().setEmail(emailField.getText().toString());

                                        childAccount.getLocation().setDataClientContacts(dataClientContactsSwitch.isChecked());

                                        childAccount.getLocation().setEditClients(editClientsSwitch.isChecked());
                                        childAccount.getLocation().setEditEvents(editEventsSwitch.isChecked());

                                        childAccount.getLocation().setEditMasterProfile(editMasterProfileSwitch.isChecked());

                                        childAccount.getLocation().setIncomeOutlays(incomeOutlaysSwitch.isChecked());

                                        childAccount.getLocation().setReportsAndPlanning(reportsAndPlanningSwitch.isChecked());

                                        childAccount.getLocation().setSupport(supportSwitch.isChecked());

                                        childAccount.getLocation().setDataClientFullHistory(dataClientFullHistorySwitch.isChecked());

                                        // The revision is bumped only after all fields are set, so
                                        // one save increments it by exactly one on this object.
                                        childAccount.incrementRevision();

                                        // The cached Order found under the same id may be a
                                        // different instance from childAccount, which is why every
                                        // setter is repeated here.
                                        Order localChild = SessionManager.getInstance().getUserCache().getMastersById().get(childAccount.getId());
                                        localChild.getLocation().setEmail(emailField.getText().toString());

                                        localChild.getLocation().setDataClientContacts(dataClientContactsSwitch.isChecked());

                                        localChild.getLocation().setEditClients(editClientsSwitch.isChecked());
                                        localChild.getLocation().setEditEvents(editEventsSwitch.isChecked());

                                        localChild.getLocation().setEditMasterProfile(editMasterProfileSwitch.isChecked());

                                        localChild.getLocation().setIncomeOutlays(incomeOutlaysSwitch.isChecked());

                                        localChild.getLocation().setReportsAndPlanning(reportsAndPlanningSwitch.isChecked());

                                        localChild.getLocation().setSupport(supportSwitch.isChecked());

                                        localChild.getLocation().setDataClientFullHistory(dataClientFullHistorySwitch.isChecked());

                                        localChild.incrementRevision();

                                        // Serialization comes after all setters and the revision
                                        // bump, so it captures the updated state before the
                                        // repository insert.
                                        localChild.serialize();

                                        SessionManager.getInstance().getGroupRepository().insert(localChild);

                                        // Closes first; the confirmation then shows on the
                                        // activity, and the callback gets the e-mail read from the
                                        // field, which is still bound after closing.
                                        close();

                                        Dialogs.showMessage(activity, R.string.dialog_edit_master_child_account_created);
                                        callback.onResult(emailField.getText().toString());
                                    } else {
                                        // Known codes each show one message: -100 internal server
                                        // error, -1 API access, 2 password format, 3 permissions,
                                        // 4 child already exists, 6 e-mail exists, 7 e-mail
                                        // invalid. Any other code, 5 included, shows nothing and
                                        // leaves the dialog open.
                                        switch (response.getCode()) {
                                            case -100:
                                                Dialogs.showMessage(activity, R.string.retrofit_error_server_internal_error);
                                                break;
                                            case -1:
                                                Dialogs.showMessage(activity, R.string.retrofit_error_api_access_wrong);
                                                break;
                                            case 2:
                                                Dialogs.showMessage(activity, R.string.registration_net_invalid_format_pass);
                                                break;
                                            case 3:
                                                Dialogs.showMessage(activity, R.string.dialog_child_account_permissions);
                                                break;
                                            case 4:
                                                Dialogs.showMessage(activity, R.string.dialog_edit_master_child_exists);
                                                break;
                                            case 6:
                                                Dialogs.showMessage(activity, R.string.registration_error_email_exists);
                                                break;
                                            case 7:
                                                Dialogs.showMessage(activity, R.string.registration_no_email);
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
     * Inflates the layout without a parent, stores it as contentView for the base dialog and the
     * snackbars, and binds the annotated fields. Binding has to come before the setFilters calls,
     * which would otherwise hit null fields.
     */
    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_add_child_account, null);
        contentView = view;
        ButterKnife.bind(this, view);

        emailField.setFilters(AppUtils.defaultInputFilters);

        passwordField.setFilters(AppUtils.nonPrintableFilters);
        passwordRepeatField.setFilters(AppUtils.nonPrintableFilters);

    }
}
