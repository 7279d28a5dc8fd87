/*
 * Shows a title and body taken from string resources in an AlertDialog with no buttons, which
 * closes through closeButtonClick. showDialog shows it only while Dialogs.isActive allows, then
 * widens the window to match the parent and applies a custom background.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.garvotro.R;
import app.ui.BaseActivity;
import app.util.Dialogs;

public class HelpDialog extends BaseDialog {

    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.bodyField)
    TextView bodyField;

    public HelpDialog(BaseActivity activity, int titleResId, int bodyResId) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_help, null);
        ButterKnife.bind(this, contentView);
        titleField.setText(titleResId);
        bodyField.setText(bodyResId);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialog = builder.setView(contentView)
                .create();
    }

    @OnClick
    void closeButtonClick(View view) {
        close();
    }

    @Override
    public void showDialog() {
        if (!Dialogs.isActive(activity)) {
            return;
        }
        dialog.show();
        // Any exception while setting the width is ignored, and the background is still applied
        // afterwards.
        try {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
        }
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_background_zero));
    }

    /**
     * Exposes the bound body view so a caller can change its text or behaviour after construction.
     */
    public TextView getBodyField() {
        return bodyField;
    }
}
