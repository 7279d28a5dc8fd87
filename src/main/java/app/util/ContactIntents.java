/*
 * Opens the phone dialer, the SMS app or one of two chat apps for a contact number, and each
 * method returns true only when it started an activity. Every method first rejects an empty number
 * with a reminder message. It then builds a dial or view intent and asks the package manager
 * whether anything can handle it, and either starts it or shows an error. For the two chat apps,
 * the failure path instead offers to open the app's store page. The caller's activity serves both
 * as the context and as the owner of the dialogs.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;

import net.garvotro.R;

import app.ui.BaseActivity;

public class ContactIntents {

    /**
     * Открытие диалогового окна телефонных вызовов с указанным номером.
     */
    public static boolean dialNumber(BaseActivity activity, String number) {
        // The number must not be null; an empty one stops here with a reminder, and no intent is
        // built.
        if (number.isEmpty()) {
            Dialogs.showMessage(activity, R.string.reminder_no_phone_number);
            return false;
        }

        // ACTION_DIAL only fills in the dialer, so no call permission is needed; the number is
        // appended as is, without encoding.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));

        // resolveActivity returns null when no installed app handles the intent, so checking first
        // avoids the ActivityNotFoundException that startActivity would throw.
        if (callIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(callIntent);
            return true;
        } else {
            Dialogs.showMessage(activity, R.string.error_no_dial_default_app);
            return false;
        }
    }

    /**
     * Открытие стандартного приложения SMS (если оно задано) с указанным номером и текстом сообщения.
     */
    public static boolean sendSms(BaseActivity activity, String number, String message) {
        if (number.isEmpty()) {
            Dialogs.showMessage(activity, R.string.reminder_no_phone_number);
            return false;
        }

        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("smsto:" + number));
        // sms_body is the extra that SMS apps read for the prefilled message text.
        smsIntent.putExtra("sms_body", message);

        // When a default SMS app is set, the intent is pinned to that package; when it is null,
        // the intent stays open to any handler.
        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(activity);
        if (defaultSmsPackageName != null) {
            smsIntent.setPackage(defaultSmsPackageName);
        }

        if (smsIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(smsIntent);
            return true;
        } else {
            Dialogs.showMessage(activity, R.string.error_no_sms_default_app);
            return false;
        }
    }

    /**
     * Открытие чата Viber с указанным номером и черновиком сообщения.
     */
    public static boolean openViber(BaseActivity activity, String number, String message) {
        if (number.isEmpty()) {
            Dialogs.showMessage(activity, R.string.reminder_no_phone_number);
            return false;
        }

        // Both the number and the draft are URL-encoded, so a leading plus or spaces survive
        // inside the query; for example, +123 becomes %2B123.
        Intent intentViber = new Intent(Intent.ACTION_VIEW,
                Uri.parse("viber://chat?number=" + Uri.encode(number) +
                        "&draft=" + Uri.encode(message)));
        // Restricting the intent to the chat app's package makes resolveActivity fail when that
        // app is missing, which leads to the install offer below.
        intentViber.setPackage("com.viber.voip");
        if (intentViber.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intentViber);
            return true;
        } else {
            Dialogs.showYesNo(activity,
                    R.string.error_no_viber,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The market scheme needs a store app; without one,
                            // ActivityNotFoundException is caught and the same page opens in a
                            // browser instead.
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.viber.voip")));
                            } catch (ActivityNotFoundException anfe) {
                                AppUtils.openUrlInBrowser(activity,
                                        "https://play.google.com/store/apps/details?id=com.viber.voip");
                            }
                        }
                    });
            // False is returned at once; the dialog and any store launch happen later, only after
            // the user answers.
            return false;
        }
    }

    /**
     * Открытие WhatsApp или WhatsApp Business в порядке приоритета из настроек.
     * Если не открывается ни одно из них - предлагаем установить WhatsApp.
     */
    public static boolean openWhatsApp(BaseActivity activity, String number, String message) {
        if (number.isEmpty()) {
            Dialogs.showMessage(activity, R.string.reminder_no_phone_number);
            return false;
        }

        String firstPriorityPackageName;
        String secondPriorityPackageName;
        // A priority value of 1 puts the business package first; any other value keeps the
        // standard app first, and the remaining package becomes the fallback.
        if (AppPreferences.getWhatsappPriority() == 1) {
            firstPriorityPackageName = "com.whatsapp.w4b";
            secondPriorityPackageName = "com.whatsapp";
        } else {
            firstPriorityPackageName = "com.whatsapp";
            secondPriorityPackageName = "com.whatsapp.w4b";
        }

        // Номер передаётся без первого символа (знака "+")
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.whatsapp.com/send?phone=" +
                        number.substring(1) + "&text=" + Uri.encode(message)));
        // The same intent object is reused for the second attempt below, and only its package
        // changes; a one-character number leaves the phone parameter empty.
        intent.setPackage(firstPriorityPackageName);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            return true;
        }

        intent.setPackage(secondPriorityPackageName);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
            return true;
        }

        // Reached only when neither package resolves; the install offer always targets the
        // standard package, whatever the priority setting is.
        Dialogs.showYesNo(activity,
                R.string.error_no_whatsapp,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.whatsapp")));
                        } catch (ActivityNotFoundException anfe) {
                            AppUtils.openUrlInBrowser(activity,
                                    "https://play.google.com/store/apps/details?id=com.whatsapp");
                        }
                    }
                });
        return false;
    }

}
