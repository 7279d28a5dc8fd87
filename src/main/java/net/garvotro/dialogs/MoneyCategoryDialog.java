/*
 * Edits a money category slot's name and colour and returns the changed slot to the caller.
 * initViews fills the fields from the slot and wires a colour picker that only recolours the
 * preview view. The chosen colour is read back from that view's background when the confirm button
 * is pressed. The confirm handler rejects an empty name; otherwise it writes the name and colour
 * into the same slot object, passes it to the callback and closes.
 */
package net.garvotro.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import net.garvotro.R;
import callback.ColorCallback;
import listeners.ResultCallback;
import app.model.Slot;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.Dialogs;
import app.util.NotificationHelper;

public class MoneyCategoryDialog extends BaseDialog<Slot> {

    @BindView(R.id.titleField) TextView titleField;
    @BindView(R.id.nameField) EditText nameField;
    @BindView(R.id.colorView) View colorView;
    @BindView(R.id.colorButton) LinearLayout colorButton;
    @BindView(R.id.deleteButton) ImageView deleteButton;

    public MoneyCategoryDialog(BaseActivity activity, Slot data, ResultCallback<Slot> callback) {
        super(activity, data, callback);

        initViews();

        // A slot without an id is new, so the button reads Add; an existing slot reads Save.
        setupDialog((data.getId() == null ? R.string.string_add : R.string.string_save), new View.OnClickListener(){
            @Override
            public void onClick(View buttonView) {

                String name = nameField.getText().toString();
                // The colour lives only in colorView's background. Setting it with
                // setBackgroundColor gives the view a ColorDrawable, which is why this cast holds.
                int color = ((ColorDrawable) colorView.getBackground()).getColor();

                // Only the exact empty string is rejected, so a name made of spaces is accepted as
                // typed.
                if (name.equals("")) {
                    NotificationHelper.showSnackbar(contentView, R.string.error_no_name_category, Snackbar.LENGTH_SHORT);
                }
                else {
                    MoneyCategoryDialog.this.data.setSlotName(name);
                    // The colour is stored through setSlotDate, the same accessor initViews reads
                    // it from.
                    MoneyCategoryDialog.this.data.setSlotDate(color);
                    callback.onResult(MoneyCategoryDialog.this.data);
                    close();
                }
            }
        });
    }

    private void initViews() {

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_money_category, null);
        contentView = view;

        ButterKnife.bind(this, view);

        nameField.setFilters(AppUtils.defaultInputFilters);

        colorView.setBackgroundColor(data.getSlotDate());
        nameField.setText(data.getSlotName());
        // Places the cursor after the prefilled name.
        nameField.setSelection(nameField.getText().length());

        // Slot index 1 picks the income title and 2 the outlay title. Any other value keeps the
        // layout's default title.
        if (data.getSlotIndex() == 1) {
            titleField.setText(R.string.income_categories_dialog_title);
        }
        else if (data.getSlotIndex() == 2) {
            titleField.setText(R.string.outlay_categories_dialog_title);
        }

        colorButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The picker opens on the current preview colour. A choice only updates the
                // preview until confirm is pressed.
                Dialogs.showRecyclerDialog(activity, ((ColorDrawable) colorView.getBackground()).getColor(), new ColorCallback() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        colorView.setBackgroundColor(selectedColor);
                    }
                });
            }
        });
    }

    /**
     * Reveals the delete button and attaches the caller's handler. Call it after construction,
     * since the button is bound there.
     */
    public void setDeleteListener(View.OnClickListener listener) {
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(listener);
    }
}
