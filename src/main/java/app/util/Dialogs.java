/*
 * Static helpers that build and show the app's dialogs. Most helpers first call isActive and do
 * nothing if the Activity is finishing. Message, confirm and yes/no dialogs use
 * AlertDialog.Builder with MyAlertDialogTheme. The time-picker helpers split minutes of the day
 * into hours and minutes and end in showTimePickerDialog. The date picker wraps the context on
 * Samsung devices running API 21–22 so that a format error in a string falls back to %s.
 */
package app.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spanned;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import java.util.IllegalFormatConversionException;

import app.ui.BaseActivity;
import adapter.ColorChooserAdapter;
import net.garvotro.R;
import net.garvotro.dialogs.SaveChangesDialog;
import callback.ColorCallback;
import callback.ConfirmCallback;

public class Dialogs {

    /**
     * Precondition: context must be an Activity. Any other Context throws ClassCastException here,
     * and through this call in every helper that checks it.
     */
    public static boolean isActive(Context context) {
        return !((Activity) context).isFinishing();
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so the caller must keep it and
     * dismiss it. It is shown before the window changes because getWindow() and setContentView are
     * applied to the shown dialog.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        try {
            // -1 is MATCH_PARENT for both sides, colour 0 is fully transparent, and flag 2 is
            // FLAG_DIM_BEHIND, so the progress layout covers the screen without dimming. Any
            // exception is swallowed and the dialog is still returned.
            progressDialog.getWindow().setLayout(-1, -1);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            progressDialog.getWindow().clearFlags(2);
            progressDialog.setContentView(R.layout.layout_progress_bar);
        } catch (Exception ignored) { }
        return progressDialog;
    }

    public static void showRecyclerDialog(Context context, int lastColor, ColorCallback colorCallback) {
        if (!isActive(context)) return;
        final LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.layout_recyclerview, null);
        // Six colour cells per row.
        rv.setLayoutManager(new GridLayoutManager(context, 6));
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setView(rv)
                .setNegativeButton(R.string.string_cancel, null).create();
        // The dialog is created before the adapter because the adapter takes it, together with the
        // callback and the preselected colour, as arguments.
        rv.setAdapter(new ColorChooserAdapter(dialog, colorCallback, lastColor));
        dialog.show();
        try {
            // Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2), set after show(). The
            // background call below is outside the try, so a failure there is not swallowed.
            dialog.getWindow().setLayout(-1, -2);
        } catch (Exception ignored) { }
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialog_background));
    }

    /**
     * The positive button uses the caller's label resource and listener. Cancel has a null
     * listener, so it only closes the dialog.
     */
    public static void showConfirmDialog(Context context, int buttonDisplayName, int message, DialogInterface.OnClickListener clickListener) {
        if (!isActive(context)) return;
        new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(buttonDisplayName, clickListener)
                .setNegativeButton(R.string.string_cancel, null).create().show();
    }

    public static void showDatePicker(Context context, int cYear, int cMonth, int cDay, DatePickerDialog.OnDateSetListener listener) {
        if (!isActive(context)) return;
        // Below API 21 the platform default picker theme is used, with no first-day-of-week
        // setting.
        if (Build.VERSION.SDK_INT < 21) {
            new DatePickerDialog(context, listener, cYear, cMonth, cDay).show();
        } else {
            Context localContext = context;
            // Only Samsung devices on API 21 or 22 get the wrapped context; every other device
            // uses the caller's context as is.
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                int i = Build.VERSION.SDK_INT;
                if (i == 21 || i == 22) {
                    localContext = new ContextWrapper(context) {
                        private Resources cachedResources = null;

                        @Override
                        public Resources getResources() {
                            Resources original = super.getResources();
                            // The Resources subclass is built on the first getResources() call and
                            // reused after that.
                            if (cachedResources == null) {
                                cachedResources = new Resources(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration()) {
                                    @Override
                                    public String getString(int id, Object... args) {
                                        try {
                                            return super.getString(id, args);
                                        } catch (IllegalFormatConversionException e) {
                                            // If a format argument does not fit its conversion,
                                            // every occurrence of that conversion is rewritten to
                                            // %s and formatting is retried with the configuration
                                            // locale. For example, a failing %d with a String
                                            // argument becomes %s.
                                            String template = super.getString(id).replaceAll("%" + e.getConversion(), "%s");
                                            return String.format(getConfiguration().locale, template, args);
                                        }
                                    }
                                };
                            }
                            return cachedResources;
                        }
                    };
                }
            }
            // cMonth is passed straight to DatePickerDialog, which counts months from 0.
            DatePickerDialog dialog = new DatePickerDialog(localContext, R.style.MyPickerDialogTheme, listener, cYear, cMonth, cDay);
            dialog.getDatePicker().setFirstDayOfWeek(AppUtils.getFirstDayOfWeek2());
            dialog.show();
        }
    }

    /**
     * time is minutes since midnight. 545 opens at 9:05. This picker is always in 24-hour mode,
     * whatever the stored preference; showTimePickerFromMinutes follows the preference instead.
     */
    public static void showTimePicker(Context context, int time, TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        showTimePickerDialog(context, (int) Math.floor(time / 60), time % 60, onTimeSetListener, true);
    }

    /**
     * The OK button has a null listener, so it only dismisses. These message dialogs stay
     * cancelable, unlike the yes/no variants.
     */
    public static void showMessage(Context context, int resId) {
        if (!isActive(context)) return;
        new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setMessage(resId)
                .setPositiveButton(R.string.string_ok, null).create().show();
    }

    public static void showTitledMessage(Context context, int titleResId, int messageResId) {
        if (!isActive(context)) return;
        new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(R.string.string_ok, null).create().show();
    }

    public static void showMessageWithListener(Context context, int resId, DialogInterface.OnClickListener listener) {
        if (!isActive(context)) return;
        new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setMessage(resId)
                .setPositiveButton(R.string.string_ok, listener).create().show();
    }

    public static void showMessageText(Context context, String message) {
        if (!isActive(context)) return;
        new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(R.string.string_ok, null).create().show();
    }

    public static void showTitledText(Context context, String title, String message) {
        if (!isActive(context)) return;
        new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.string_ok, null).create().show();
    }

    /**
     * No isActive check is made here; SaveChangesDialog receives the activity and callback
     * directly.
     */
    public static void showSaveChanges(BaseActivity activity, ConfirmCallback confirmCallback) {
        new SaveChangesDialog(activity, confirmCallback).show();
    }

    public static void showTimePickerAuto(Context context, int hours, int minutes, TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        // The picker takes a 24-hour flag, the opposite of is12Hour().
        showTimePickerDialog(context, hours, minutes, onTimeSetListener, !TimeFormatter.is12Hour());
    }

    public static void showTimePickerDialog(Context context, int hours, int minutes,
                                            TimePickerDialog.OnTimeSetListener onTimeSetListener, boolean is24Hours) {
        if (!isActive(context)) return;
        TimePickerDialog timePickerDialog;
        // As with the date picker, the custom picker theme is applied only from API 21.
        if (Build.VERSION.SDK_INT < 21) {
            timePickerDialog = new TimePickerDialog(context, onTimeSetListener, hours, minutes, is24Hours);
        } else {
            timePickerDialog = new TimePickerDialog(context, R.style.MyPickerDialogTheme, onTimeSetListener, hours, minutes, is24Hours);
        }
        // The title is set to an empty string.
        timePickerDialog.setTitle("");
        timePickerDialog.show();
    }

    public static void showTimePickerFromMinutes(Context context, int minutes, TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        // Same split as showTimePicker, e.g. 810 gives 13 h 30 m, but the 12- or 24-hour mode
        // comes from TimeFormatter.
        showTimePickerAuto(context, (int) Math.floor(minutes / 60), minutes % 60, onTimeSetListener);
    }

    /**
     * The yes/no variants differ only in the message type: resource ids, a Spanned that keeps its
     * formatting, or a plain String. All are non-cancelable, so only Yes or No closes them, and No
     * has no listener.
     */
    public static void showYesNoTitled(Context context, int titleResId, int messageResId, DialogInterface.OnClickListener listener) {
        if (!isActive(context)) return;
        new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(R.string.string_yes, listener)
                .setNegativeButton(R.string.string_no, null)
                .setCancelable(false).create().show();
    }

    public static void showYesNo(Context context, int resId, DialogInterface.OnClickListener listener) {
        if (!isActive(context)) return;
        new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setMessage(resId)
                .setPositiveButton(R.string.string_yes, listener)
                .setNegativeButton(R.string.string_no, null)
                .setCancelable(false).create().show();
    }

    public static void showYesNoSpanned(Context context, Spanned message, DialogInterface.OnClickListener listener) {
        if (!isActive(context)) return;
        new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(R.string.string_yes, listener)
                .setNegativeButton(R.string.string_no, null)
                .setCancelable(false).create().show();
    }

    public static void showYesNoText(Context context, String message, DialogInterface.OnClickListener listener) {
        if (!isActive(context)) return;
        new AlertDialog.Builder(context, R.style.MyAlertDialogTheme)
                .setMessage(message)
                .setPositiveButton(R.string.string_yes, listener)
                .setNegativeButton(R.string.string_no, null)
                .setCancelable(false).create().show();
    }
}
