/*
 * Shows a dialog for an Order whose payment has lapsed, from which the user can open help, go to
 * PaymentDialog with this order preselected, or ask the server for the order's current pay status.
 * The constructor stores the order and calls initView before building the AlertDialog, because the
 * builder's setView takes the inflated contentView. A status check that returns a later paid-until
 * value moves the order's due date forward, saves the order through the group repository and
 * closes this dialog before showing the new date.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.functions.Action1;
import app.model.Order;
import request.PayStatusRequest;
import response.PayStatusResponse;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;
import app.util.SessionManager;
import app.util.TimeFormatter;

import net.garvotro.R;
import net.garvotro.app.App;

public class NotPaidMasterDialog extends BaseDialog {

    @BindView(R.id.payCheckLayout)
    LinearLayout payCheckLayout;
    /**
     * The order being checked. checkPayment changes its due date in place when the server reports
     * a later paid-until value, so any caller holding the same object sees the new date.
     */
    private Order master;

    public NotPaidMasterDialog(BaseActivity activity, Order master) {
        super(activity);
        this.master = master;
        initView();

        // With setCancelable(false), back presses and outside touches do not dismiss the dialog.
        // In this class it closes only through the close button, the pay button or a successful
        // status update.
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setPositiveButton(R.string.string_close, null)
                .setCancelable(false)
                .create();
    }

    /**
     * Sends the pay-status request through the session's request executor, giving it the waiting
     * text, and handles the parsed response in the Action1 callback.
     */
    private void checkPayment() {
        if (!AppUtils.isNetworkAvailable()) {
            NotificationHelper.showSnackbar(contentView, R.string.retrofit_error_no_network, Snackbar.LENGTH_SHORT);
            return;
        }

        // The network check above returns before this point, so when the device is offline the
        // check controls stay visible and the user can try again.
        payCheckLayout.setVisibility(View.GONE);

        SessionManager.getInstance().getLocalStore().execute(activity,
                activity.getResources().getString(R.string.loading_waiting),
                SessionManager.getInstance().getReminderSettings().getPayStatus(new PayStatusRequest(master.getId())),
                new Action1<PayStatusResponse>() {
            @Override
            public void call(PayStatusResponse serverResponse) {
                if (serverResponse.isSuccess()) {
                    // Only a strictly later paid-until value counts as a new payment. A stored due
                    // date of 100 against a response of 200 updates and saves the order; 200
                    // against 200 goes to the else branch, which only reports the date.
                    if (master.getDueDateRaw() < serverResponse.getPaidUntil()) {
                        master.setDueDate(serverResponse.getPaidUntil());
                        SessionManager.getInstance().getGroupRepository().insert(master);
                        close();
                        Dialogs.showTitledText(activity,
                                App.getAppContext().getResources().getString(R.string.dialog_not_paid_pay_period_updated_title),
                                App.getAppContext().getResources().getString(R.string.dialog_not_paid_pay_period_updated_message,
                                        TimeFormatter.formatDate(serverResponse.getPaidUntil())));
                    } else {
                        Dialogs.showMessageText(activity,
                                App.getAppContext().getResources().getString(R.string.pay_profile_paid_to) +
                                        " " + TimeFormatter.formatDate(serverResponse.getPaidUntil()));

                    }

                } else {
                    // Response codes other than the two handled here show no message.
                    switch (serverResponse.getCode()) {
                        // internal server error
                        case -100:
                            Dialogs.showMessage(activity, R.string.retrofit_error_server_internal_error);
                            break;
                        // api access denied
                        case -1:
                            Dialogs.showMessage(activity, R.string.retrofit_error_api_access_wrong);
                            break;
                    }
                }
            }
        });
    }

    private void initView() {
        contentView = LayoutInflater
                .from(activity)
                .inflate(R.layout.layout_dialog_not_paid_master, null);

        ButterKnife.bind(this, contentView);
    }

    @Override
    public void showDialog() {
        showCompact();
    }

    @OnClick
    void infoButtonClick(View v) {
        new HelpDialog(activity , R.string.pay_title, R.string.info_pay_master_profile).showDialog();
    }

    @OnClick
    void payButtonClick(View v) {
        // Closes this dialog, then opens PaymentDialog with this order's id preselected.
        // closeOnPay is false, so a successful browser launch there leaves the current activity
        // running.
        close();
        new PaymentDialog(activity, master.getId(), false).showDialog();
    }

    @OnClick
    void payCheckButtonClick(View v) {
        checkPayment();
    }

}
