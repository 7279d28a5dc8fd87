/*
 * Edits the text of a Label in a dialog with a single name field. The field is prefilled from the
 * label. The confirm button reads Add when the label's text is empty and Save otherwise. Non-empty
 * input is written back into the same Label, which is passed to the callback before the dialog
 * closes. Empty input only shows a snackbar and keeps the dialog open.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.garvotro.R;
import listeners.ResultCallback;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.NotificationHelper;
import net.garvotro.units.Label;

public class SomeNameDialog extends BaseDialog<Label> {

    @BindView(R.id.nameField)
    EditText nameField;
    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.deleteButton)
    ImageView deleteButton;

    private int titleResId;

    public SomeNameDialog(BaseActivity activity, int titleResId, Label data, ResultCallback<Label> callback) {
        super(activity, data, callback);
        this.titleResId = titleResId;
        setupViews();
        // Uses this.data, which the super constructor has already set.
        setupDialog(this.data.getText().isEmpty() ? R.string.string_add : R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameField.getText().toString();
                // The text is not trimmed, so a name made only of spaces passes this check.
                if (name.isEmpty()) {
                    NotificationHelper.showSnackbar(contentView, R.string.string_enter_name, -1);
                } else {
                    // Mutates the Label passed to the constructor, so the caller's object holds
                    // the new name even before the callback runs.
                    SomeNameDialog.this.data.setText(name);
                    SomeNameDialog.this.callback.onResult(SomeNameDialog.this.data);
                    close();
                }
            }
        });
    }

    private void setupViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_some_name, null);
        ButterKnife.bind(this, contentView);
        titleField.setText(titleResId);
        nameField.setText(data.getText());
        // Puts the cursor after the prefilled text, so typing appends to it.
        nameField.setSelection(nameField.getText().length());
        nameField.requestFocus();
        nameField.setFilters(AppUtils.defaultInputFilters);
    }

    /**
     * Reveals the delete button and attaches its action; the dialog itself gives the button no
     * behaviour.
     */
    public void setDeleteButtonListener(View.OnClickListener listener) {
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(listener);
    }
}
