/*
 * Shows a small action sheet for a payment, with copy and delete rows and a Cancel button. The
 * constructor inflates and binds the layout before building the AlertDialog around it. The caller
 * supplies the row actions afterwards through the two setters; until then the rows do nothing.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.garvotro.R;
import app.ui.BaseActivity;

public class MoneyLongPressDialog extends BaseDialog {

    @BindView(R.id.copyMoney) LinearLayout copyMoney;
    @BindView(R.id.deleteMoney) LinearLayout deleteMoney;

    public MoneyLongPressDialog(BaseActivity activity) {
        super(activity);

        initViews();

        // Only a negative Cancel button is added; the actions come from the two rows in the
        // layout.
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setNegativeButton(R.string.string_cancel, null)
                .create();
    }

    private void initViews() {

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_money_long_press, null);
        contentView = view;

        ButterKnife.bind(this, view);
    }

    public void setCopyListener(View.OnClickListener listener) {
        copyMoney.setOnClickListener(listener);
    }

    public void setDeleteListener(View.OnClickListener listener) {
        deleteMoney.setOnClickListener(listener);
    }
}
