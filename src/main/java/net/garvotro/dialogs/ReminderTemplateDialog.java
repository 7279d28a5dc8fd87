/*
 * Edits a reminder template under a title chosen by the caller, with optional tag buttons that
 * insert their text at the cursor. When tags are not wanted, the help bar gets a different text
 * and both tag layouts are hidden. Saving rejects a template that is empty after trimming, closes
 * the dialog and passes the trimmed text to the callback.
 */
package net.garvotro.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import listeners.ResultCallback;
import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.NotificationHelper;

import net.garvotro.R;

/**
 * Allows master to write a reminder template
 *
 */

public class ReminderTemplateDialog extends BaseDialog<String> {

    @BindView(R.id.titleField)
    TextView titleField;
    @BindView(R.id.templateField)
    EditText templateField;
    @BindView(R.id.helpBarField)
    TextView helpBarField;

    @BindView(R.id.tagsForEventLayout)
    LinearLayout tagsForEventLayout;
    @BindView(R.id.tagsForEventLayout2)
    LinearLayout tagsForEventLayout2;

    private int titleResId;
    /**
     * Starts as the template given by the caller and is replaced by the trimmed field text when
     * Save is pressed.
     */
    private String template;
    private boolean showTags;

    public ReminderTemplateDialog(BaseActivity activity, int titleResId, String template,
                                  boolean showTags, ResultCallback<String> onConfirmCallback) {
        super(activity, onConfirmCallback);

        this.titleResId = titleResId;
        this.template = template;
        this.showTags = showTags;

        initView();

        setupDialog(R.string.string_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReminderTemplateDialog.this.template = templateField.getText().toString().trim();

                if (ReminderTemplateDialog.this.template.equals("")) {
                    NotificationHelper.showSnackbar(contentView,
                            R.string.master_profile_template_error_no_text_template,
                            Snackbar.LENGTH_SHORT);
                    return;
                }

                close();

                callback.onResult(ReminderTemplateDialog.this.template);
            }
        });
    }

    private void initView() {
        contentView = LayoutInflater
                .from(activity)
                .inflate(R.layout.layout_dialog_reminder_template, null);

        ButterKnife.bind(this, contentView);
        titleField.setText(titleResId);
        templateField.setText(template);
        // Puts the cursor after the prefilled text, so typing or a tag click adds to the end
        // instead of the start.
        templateField.setSelection(templateField.getText().length());
        templateField.setFilters(AppUtils.defaultInputFilters);

        if (!showTags) {
            helpBarField.setText(R.string.master_profile_template_help_bar_master_online);
            tagsForEventLayout.setVisibility(View.GONE);
            tagsForEventLayout2.setVisibility(View.GONE);
        }
    }

    @OnClick
    void clickTag(View v) {
        // The clicked view's tag must be a String. It is inserted at the selection start, so with
        // the cursor at 5 in a 10-character text, the tag lands between the fifth and sixth
        // characters.
        String text = (String) v.getTag();
        templateField.getText().insert(templateField.getSelectionStart(), text);
    }

}
