/*
 * Wraps an AppCompat AlertDialog around a content view that a subclass supplies, with a positive
 * button, a fixed cancel button, and optional data, result callback and dismiss listener. A
 * subclass fills contentView, calls setupDialog to build the dialog, and then calls one of the
 * show methods. close and isShowing call methods on the built dialog, so calling them before
 * setupDialog fails on a null dialog. The builder's button listeners only hide the soft keyboard.
 * showDialog then replaces the positive button's click handling with positiveClickListener, so on
 * that path the dialog stays open until that handler acts.
 */
package net.garvotro.dialogs;

import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import listeners.ResultCallback;
import app.ui.BaseActivity;
import app.util.Dialogs;

import net.garvotro.R;

/**
 * T is the type of the held data and of the callback's result; the callback is stored here but
 * never invoked by this class.
 */
public class BaseDialog<T> {
    protected BaseActivity activity;
    protected T data;
    protected ResultCallback<T> callback;
    /**
     * Null until setupDialog runs; every method that calls through it expects setupDialog to have
     * been called.
     */
    protected AlertDialog dialog;
    /**
     * Read only once, when setupDialog passes it to the builder, so it must be set beforehand, as
     * the last constructor does; changing the field later has no effect on an already built
     * dialog.
     */
    protected DialogInterface.OnDismissListener dismissListener;
    /**
     * A subclass must assign this before calling setupDialog, because the builder reads it only at
     * that moment.
     */
    protected View contentView;
    /**
     * Stored by setupDialog but attached to the positive button only in showDialog, after show()
     * has created the button; showCompact never uses it.
     */
    protected View.OnClickListener positiveClickListener;

    /**
     * Every constructor only stores its arguments, and any argument a constructor omits stays
     * null; a subclass that needs a callback or dismiss listener must choose a constructor that
     * takes one.
     */
    public BaseDialog(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseDialog(BaseActivity activity, ResultCallback<T> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public BaseDialog(BaseActivity activity, T data) {
        this.activity = activity;
        this.data = data;
    }

    public BaseDialog(BaseActivity activity, T data, ResultCallback<T> callback) {
        this.activity = activity;
        this.data = data;
        this.callback = callback;
    }

    public BaseDialog(BaseActivity activity, T data, ResultCallback<T> callback, DialogInterface.OnDismissListener dismissListener) {
        this.activity = activity;
        this.data = data;
        this.callback = callback;
        this.dismissListener = dismissListener;
    }

    /**
     * Builds the dialog without showing it; positiveTextId is a string resource for the positive
     * label. Both listeners only hide the keyboard, after which AlertDialog dismisses the dialog
     * on its own, unless showDialog has replaced the positive button's handling. Because of
     * setCancelable(false), the back key and outside touches do not close it, so it ends only
     * through a button or close().
     */
    protected void setupDialog(int positiveTextId, View.OnClickListener positiveClickListener) {
        this.positiveClickListener = positiveClickListener;
        this.dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme)
                .setView(this.contentView)
                .setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideKeyboard();
                    }
                })
                .setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideKeyboard();
                    }
                })
                .setOnDismissListener(this.dismissListener)
                .setCancelable(false)
                .create();
    }

    /**
     * Hides the keyboard before dismissing, because hideKeyboard reads the dialog's currently
     * focused view; dismissing fires dismissListener if one was given.
     */
    public void close() {
        hideKeyboard();
        this.dialog.dismiss();
    }

    public T getData() {
        return this.data;
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void showDialog() {
        // When Dialogs.isActive reports false, nothing happens: the dialog is not shown and
        // positiveClickListener is not attached.
        if (Dialogs.isActive(this.activity)) {
            this.dialog.show();
            // -1 is the positive button; its own listener replaces the default one that closes the dialog
            this.dialog.getButton(-1).setOnClickListener(this.positiveClickListener);
            // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values, so the dialog spans
            // the width and wraps its height. Any exception from these window calls is swallowed,
            // and the dialog stays shown with its default size and background.
            try {
                this.dialog.getWindow().setLayout(-1, -2);
                this.dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.drawable.dialog_background));
            } catch (Exception e) {
            }
        }
    }

    public void showWithSoftInput() {
        showDialog();
        // Runs even if showDialog skipped showing, in which case it only sets the mode on the
        // window of a dialog that is not shown; exceptions are ignored.
        try {
            // 5: keyboard always visible when the dialog opens
            this.dialog.getWindow().setSoftInputMode(5);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the dialog without swapping in positiveClickListener, so a positive tap runs the
     * builder listener, which hides the keyboard, and the dialog then closes by AlertDialog's
     * default handling.
     */
    protected void showCompact() {
        if (Dialogs.isActive(this.activity)) {
            this.dialog.show();
            try {
                this.dialog.getWindow().setLayout(-1, -2);
            } catch (Exception e) {
            }
            this.dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.drawable.dialog_background));
        }
    }

    public void hideKeyboard() {
        // Does nothing when activity.isAlive is false or no view in the dialog has focus; isAlive
        // is checked first, so the dialog is not touched at all in that case.
        if (this.activity.isAlive() && this.dialog.getCurrentFocus() != null) {
            ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.dialog.getCurrentFocus().getWindowToken(), 0);
            this.dialog.getCurrentFocus().clearFocus();
        }
    }
}
