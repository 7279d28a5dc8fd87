/*
 * Shows editable text with an optional description above it, and lets the user share the trimmed
 * text through AppUtils.shareText or copy it to the clipboard. Everything is built in the
 * constructor, and showDialog displays it in compact form.
 */
package net.garvotro.dialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.ui.BaseActivity;
import app.util.AppUtils;
import app.util.NotificationHelper;

import net.garvotro.R;

public class ShareDialog extends BaseDialog<Object> {

    @BindView(R.id.describeField)
    TextView describeField;

    @BindView(R.id.messageField)
    EditText messageField;

    private String description;
    private String message;

    /**
     * A null description hides the description view; the dialog can't be dismissed by tapping
     * outside and closes only through its buttons.
     */
    public ShareDialog(BaseActivity activity, String desc, String text){
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_share, null);
        ButterKnife.bind(this, contentView);
        messageField.setFilters(AppUtils.defaultInputFilters);
        message = text;
        description = desc;
        if(description == null){
            describeField.setVisibility(View.GONE);
        }else{
            describeField.setText(description);
        }
        messageField.setText(message);
        dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(contentView)
                .setPositiveButton(R.string.string_share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The text is read again when the button is pressed, so edits made by the
                        // user are what gets shared.
                        message = messageField.getText().toString().trim();
                        AppUtils.shareText(activity, message);
                    }
                })
                .setNegativeButton(R.string.string_cancel, null)
                .setCancelable(false)
                .create();
    }


    /**
     * Copies the trimmed current text with the share label and confirms with a toast; any
     * exception is caught and ignored, in which case no toast appears.
     */
    @OnClick(R.id.copyButton)
    void copyButtonClick(View view) {
        try{
            message = messageField.getText().toString().trim();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(activity.getResources().getString(R.string.string_share), message);
            clipboard.setPrimaryClip(clip);
            NotificationHelper.showToast(activity.getResources().getString(R.string.string_text_copied));
        }catch (Exception e){
        }
    }

    @Override
    public void showDialog() {
        showCompact();
    }
}
