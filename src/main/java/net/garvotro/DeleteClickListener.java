/*
 * Click handler for a payment dialog's delete button. It shows a confirmation in income or outlay
 * wording and passes itself to ConfirmDeleteListener, which reads its three fields.
 */
package net.garvotro;

import android.view.View;

import app.model.Payment;
import app.util.Dialogs;

import net.garvotro.dialogs.MoneyDialog;

class DeleteClickListener implements View.OnClickListener {
    final MoneyActivity activity;
    final Payment payment;
    final MoneyDialog dialog;

    DeleteClickListener(MoneyActivity parent, Payment payment, MoneyDialog dialog) {
        this.activity = parent;
        this.payment = payment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A count of 1 picks the income title and text; any other count picks the outlay ones.
        Dialogs.showConfirmDialog(activity.activity, payment.getCount() == 1 ? R.string.income_dialog_delete_warn_title : R.string.outlay_dialog_delete_warn_title,
                payment.getCount()==1?R.string.income_dialog_delete_warn_text:R.string.outlay_dialog_delete_warn_text, new ConfirmDeleteListener(this));
    }
}
