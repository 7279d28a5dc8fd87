/*
 * An edit dialog whose title comes from a string resource and which starts with the given text.
 * Pressing save returns the trimmed text through the callback and closes. The field opens focused
 * with the cursor at the end, and setMaxLength swaps the filters to add a length limit.
 */
package net.garvotro.dialogs;

import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import listeners.ResultCallback;
import app.ui.BaseActivity;
import app.util.AppUtils;

import net.garvotro.R;

public class ChangeTextDialog extends BaseDialog<String> {
	
	@BindView(R.id.textField)
	EditText textField;
	@BindView(R.id.titleField)
	TextView titleField;
	
	private String text;
	private int titleResId;
	
	public ChangeTextDialog(BaseActivity activity, int titleResId, String text, ResultCallback<String> resultCallback) {
		super(activity, resultCallback);
		this.text = text;
		this.titleResId = titleResId;
		initViews();
		
		setupDialog(R.string.string_save, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text is trimmed before delivery, so input made only of spaces reaches the
				// callback as an empty string.
				callback.onResult(textField.getText().toString().trim());
				close();
			}
		});
	}
	
	private void initViews() {
		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_change_text, null);
		ButterKnife.bind(this, contentView);
		
		titleField.setText(titleResId);
		textField.setText(text);
		// Puts the cursor after the last character; for "Hello" the selection is 5.
		textField.setSelection(textField.getText().length());
		textField.requestFocus();
		textField.setFilters(AppUtils.defaultInputFilters);
	}
	
	public void setMaxLength(int maxLength) {
		// Replaces defaultInputFilters completely. The new array keeps the non-printable and
		// angle-bracket filters and adds the limit. Call it after the constructor, because
		// textField is bound there.
		textField.setFilters(new InputFilter[]{AppUtils.nonPrintableFilter, AppUtils.angleBracketFilter, new InputFilter.LengthFilter(maxLength)});
	}
	
}
