/*
 * Asks for a number of services and returns it through the callback. The field starts with
 * initialCount, and OK parses the text, forces the value into the range 1 to 999, delivers it and
 * closes the dialog.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.BaseActivity;
import listeners.ResultCallback;
import net.garvotro.R;

public class ServicesCountDialog extends BaseDialog<Integer> {
    private Integer initialCount;
    /**
     * This is the fallback when the field is empty or unparsable.
     */
    private Integer count = 1;

    @BindView(R.id.countField)
    EditText countField;

    public ServicesCountDialog(BaseActivity baseActivity, Integer initialCount, ResultCallback<Integer> resultCallback) {
        super(baseActivity, resultCallback);

        this.initialCount = initialCount;

        setupViews();
        setupDialog(R.string.string_ok, new View.OnClickListener() {
            public void onClick(View view) {
                String countText = countField.getText().toString();

                if(!countText.isEmpty()) {
                    try {
                        count = Integer.parseInt(countText);
                    } catch (Exception ex) {
                        // Non-numeric text such as "abc" falls back to 1.
                        count = 1;
                    }
                }

                // Values out of range are replaced rather than clamped, for example "0" or "1000"
                // both become 1.
                if(count < 1 || count > 999) {
                    count = 1;
                }

                callback.onResult(count);
                close();
            }
        });
    }

    private void setupViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_services_count, null);
        ButterKnife.bind(this, contentView);

        // String concatenation is used, so a null initialCount appears as the text "null".
        countField.setText(""+initialCount);
    }

}
