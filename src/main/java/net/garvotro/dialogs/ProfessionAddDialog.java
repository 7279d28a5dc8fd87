/*
 * Asks for a profession name and adds it to the professions of the given order's location,
 * refusing empty text and names already present. The list is changed in place on the order and the
 * callback receives null, so callers read the new entry from their own order object.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.ResultCallback;
import app.model.Order;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.NotificationHelper;

import net.garvotro.R;

public class ProfessionAddDialog extends BaseDialog {

    @BindView(R.id.nameField)
    EditText nameField;

    private Order order;

    public ProfessionAddDialog(BaseActivity activity, Order order, ResultCallback onSuccessCallback) {
        super(activity, onSuccessCallback);
        this.order = order;
        initView();

        setupDialog(R.string.string_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a name made only of spaces counts as empty, and " Cook " is
                // checked and stored as Cook.
                String text = nameField.getText().toString().trim();
                if (text.equals("")) {
                    NotificationHelper.showSnackbar(contentView,
                            R.string.error_no_name_profession, Snackbar.LENGTH_SHORT);
                    return;
                }

                // The duplicate check compares the trimmed text with the existing entries through
                // contains, before anything is added.
                if (ProfessionAddDialog.this.order.getLocation().getProfessions().contains(text)) {
                    NotificationHelper.showSnackbar(contentView,
                            R.string.error_name_profession_exists, Snackbar.LENGTH_SHORT);
                    return;
                }

                ProfessionAddDialog.this.order.getLocation().getProfessions().add(text);

                // The dialog is closed before the callback runs, and the callback gets null rather
                // than the name.
                close();
                callback.onResult(null);
            }
        });
    }

    private void initView() {
        contentView = LayoutInflater
                .from(activity)
                .inflate(R.layout.layout_dialog_add_profession, null);

        ButterKnife.bind(this, contentView);
        nameField.setFilters(AppUtils.defaultInputFilters);
    }

}
