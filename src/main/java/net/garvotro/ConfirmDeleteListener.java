/*
 * Confirm handler for the delete warning: it closes the payment dialog held by the
 * DeleteClickListener, then has the activity delete that payment.
 */
package net.garvotro;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener parent;

    ConfirmDeleteListener(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.dialog.close();
        parent.activity.deleteMoney(parent.payment);
    }
}
