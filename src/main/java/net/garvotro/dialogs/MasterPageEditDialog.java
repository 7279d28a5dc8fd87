/*
 * Lets the user rename a page by editing its tag and saving it through the API. The constructor
 * reads the service and the request executor from the SessionManager singleton, builds the views,
 * then registers a Save handler. That handler checks the network, an empty name and the allowed
 * characters before it sends the update. On success the new name is written to both the page
 * passed in and the cached master copy, the cached copy is stored, the caller's callback gets null
 * and the dialog closes. Server error codes are shown as message dialogs instead.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import net.garvotro.R;
import rx.functions.Action1;
import listeners.ResultCallback;
import app.model.Order;
import api.ApiService;
import api.RequestExecutor;
import request.RequestBody2;
import responses.ApiResponse;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;

import java.util.Locale;

public class MasterPageEditDialog extends BaseDialog {

    @BindView(R.id.nameField) EditText nameField;
    @BindView(R.id.urlField) TextView urlField;

    /**
     * The page being renamed. Its id is sent with the request, and its tag and revision are
     * changed in place after a successful save.
     */
    private Order page;
    private ApiService apiService;
    private RequestExecutor requestExecutor;

    public MasterPageEditDialog(BaseActivity activity, Order page, ResultCallback callback) {
        super(activity, callback);

        this.page = page;
        SessionManager sessionManager = SessionManager.getInstance();
        apiService = sessionManager.getReminderSettings();
        requestExecutor = sessionManager.getLocalStore();

        // Must come before setupDialog because the Save handler reads contentView and nameField,
        // and initViews assigns both.
        initViews();

        setupDialog(R.string.string_save, new View.OnClickListener(){
            @Override
            public void onClick(View buttonView) {

                // The name is normalised before validation and sending, so "My.Page " becomes
                // "my.page". Only leading and trailing whitespace is removed, so an inner space
                // still reaches the pattern check and fails.
                final String name = nameField.getText().toString().trim().toLowerCase(Locale.ROOT);

                // The checks run in this order and only the first failure is shown. Nothing is
                // sent unless all of them pass.
                if (!AppUtils.isNetworkAvailable()) {
                    NotificationHelper.showSnackbar(contentView, R.string.retrofit_error_no_network, Snackbar.LENGTH_SHORT);
                }
                else if (name.isEmpty()) {
                    NotificationHelper.showSnackbar(contentView, R.string.master_page_edit_dialog_error_no_symbols, Snackbar.LENGTH_LONG);
                }
                else if (!name.matches("^[a-z0-9.]+$")) {
                    NotificationHelper.showSnackbar(contentView, R.string.master_page_edit_dialog_error_bad_symbols, Snackbar.LENGTH_LONG);
                }
                else {
                    // The request body pairs the page id with the normalised name. The loading
                    // text and the Action1 go to the executor, which hands the ApiResponse to
                    // call.
                    requestExecutor.execute(activity, activity.getResources().getString(R.string.loading_waiting), apiService.updatePage(new RequestBody2(page.getId(), name)), new Action1<ApiResponse>() {
                        @Override
                        public void call(ApiResponse result) {
                            if (result.isSuccess()) {
                                page.setTag(name);
                                page.incrementRevision();
                                // Keep the cached copy of the page in sync with the new name
                                Order masterOrder = SessionManager.getInstance().getUserCache().getMastersById().get(page.getId());
                                masterOrder.setTag(name);
                                masterOrder.incrementRevision();
                                // The cached object is stored through the group repository once
                                // its tag and revision match the local page.
                                SessionManager.getInstance().getGroupRepository().insert(masterOrder);
                                // The callback carries no value, so callers learn only that the
                                // rename succeeded.
                                callback.onResult(null);
                                close();
                            }
                            else {
                                // Codes not listed here produce no message, and the dialog stays
                                // open for another try.
                                switch (result.getCode()) {
                                    case -100:
                                        Dialogs.showMessage(activity, R.string.retrofit_error_server_internal_error);
                                        break;
                                    case -1:
                                        Dialogs.showMessage(activity, R.string.retrofit_error_api_access_wrong);
                                        break;
                                    case 2:
                                        Dialogs.showMessage(activity, R.string.master_page_edit_dialog_error_bad_symbols);
                                        break;
                                    case 3:
                                        Dialogs.showMessage(activity, R.string.error_master_change_page_new_name_exists);
                                        break;
                                    case 4:
                                        Dialogs.showMessage(activity, R.string.dialog_child_account_permissions);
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
     * Inflates the layout, binds the annotated fields and prefills them. The fields stay null
     * until the bind call.
     */
    private void initViews() {

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_master_page_edit, null);
        contentView = view;

        ButterKnife.bind(this, view);

        nameField.setFilters(AppUtils.defaultInputFilters);
        // Prefilled with the current tag, which the save path lowercases again before sending.
        nameField.setText(page.getTag());
        // Shows the localised base URL beside the name field. It is for display only and is not
        // part of the request.
        urlField.setText(AppUtils.getLocalizedBaseUrl());
    }
}
