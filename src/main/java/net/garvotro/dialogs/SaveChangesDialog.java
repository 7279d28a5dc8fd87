/*
 * Asks whether to save or discard changes and reports the choice through a ConfirmCallback. The
 * constructor inflates and binds the layout and builds a non-cancelable dialog. show() displays
 * it, and each button dismisses the dialog before calling onSave or onDiscard.
 */
package net.garvotro.dialogs;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.garvotro.R;
import callback.ConfirmCallback;
import app.ui.BaseActivity;
import app.util.Dialogs;

public class SaveChangesDialog {

    @BindView(R.id.saveButton)
    Button saveButton;
    @BindView(R.id.notSaveButton)
    Button notSaveButton;

    protected AlertDialog dialog;
    protected View rootView;
    private ConfirmCallback listener;
    protected BaseActivity context;

    public SaveChangesDialog(BaseActivity context, ConfirmCallback listener) {
        this.listener = listener;
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_save_changes, null);
        ButterKnife.bind(this, rootView);
        this.dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setView(rootView)
                .setCancelable(false)
                .create();
    }

    public void show() {
        // Does nothing unless Dialogs.isActive accepts the activity.
        if (!Dialogs.isActive(context)) return;
        // The full-width layout and transparent background are best-effort; any exception is
        // swallowed and the dialog is still shown.
        try {
            dialog.getWindow().setLayout(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception ignored) {
        }
        dialog.show();
    }

    @OnClick
    void notSaveButtonClick(View rootView) {
        // Dismissed before the callback runs, so the dialog is already gone whatever the listener
        // does next.
        dialog.dismiss();
        listener.onDiscard();
    }

    @OnClick
    void saveButtonClick(View rootView) {
        dialog.dismiss();
        listener.onSave();
    }
}
