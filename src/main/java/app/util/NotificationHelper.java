/*
 * Builds and posts system notifications for client birthdays, expiring payments, events, event
 * notes, master summaries, support replies and generic messages, and also shows Snackbar and Toast
 * messages. Most notify methods format a title and message, register a Note with the session
 * manager, and put the returned id into a PendingIntent. That PendingIntent opens
 * OpenFromNotificationActivity with an open_type code and the current user name, and
 * showNotification then posts it. The sound setting is cached in a static field and is refreshed
 * only through reloadSoundUri. describeSmsError turns SMS send result codes into display text.
 */
package app.util;

import static android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE;
import static android.telephony.SmsManager.RESULT_ERROR_NO_SERVICE;
import static android.telephony.SmsManager.RESULT_ERROR_NULL_PDU;
import static android.telephony.SmsManager.RESULT_ERROR_RADIO_OFF;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.util.TimeZone;

import net.garvotro.OpenFromNotificationActivity;
import net.garvotro.R;
import net.garvotro.app.App;

import app.model.ClientProfile;
import app.model.ItemRecord;
import app.model.NoteRecord;
import app.model.Note;
import app.model.Order;
import app.model.UnitSetting;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import hirondelle.date4j.DateTime;

/**
 * Показ уведомлений, Snackbar и Toast.
 */
public class NotificationHelper {

    /**
     * Read once when the class loads; later changes to the setting stay invisible to
     * showNotification until reloadSoundUri runs.
     */
    private static String soundUri = AppPreferences.getNotificationSound();

    /**
     * Описание кода ошибки отправки SMS.
     */
    public static String describeSmsError(int resultCode) {
        // The radio-off and no-service codes share the same no-network text. Each negative code
        // maps to its own resource string, except -110, which returns the literal text "-110".
        // Codes not listed, zero included, give an empty string.
        String errorDescription;
        switch (resultCode) {
            case RESULT_ERROR_GENERIC_FAILURE:
                errorDescription = App.getAppContext().getResources().getString(R.string.sms_error_sent_general_failure);
                break;
            case RESULT_ERROR_RADIO_OFF:
                errorDescription = App.getAppContext().getResources().getString(R.string.sms_error_sent_no_network);
                break;
            case RESULT_ERROR_NULL_PDU:
                errorDescription = App.getAppContext().getResources().getString(R.string.sms_error_sent_no_pdu);
                break;
            case RESULT_ERROR_NO_SERVICE:
                errorDescription = App.getAppContext().getResources().getString(R.string.sms_error_sent_no_network);
                break;
            case -101:
                errorDescription = App.getAppContext().getResources().getString(R.string.sms_error_sent_not_permissions);
                break;
            case -110:
                errorDescription = "-110";
                break;
            case -102:
                errorDescription = App.getAppContext().getResources().getString(R.string.sms_error_sent_not_module_answer);
                break;
            case -99:
                errorDescription = App.getAppContext().getResources().getString(R.string.sms_error_sent_no_phone);
                break;
            case -100:
                errorDescription = App.getAppContext().getResources().getString(R.string.sms_error_sent_internal_error);
                break;
            default:
                errorDescription = "";
        }

        return errorDescription;
    }

    /**
     * Each PendingIntent helper below targets OpenFromNotificationActivity with request code 0 and
     * packs an open_type, the user preference name and the entity extras; the flag value comes
     * from AppUtils.flagOrDefault.
     */
    private static PendingIntent clientPendingIntent(ClientProfile profile, String notificationId) {
        int pendingIntentFlag = AppUtils.flagOrDefault(67108864, 0);

        Intent intent = new Intent(App.getAppContext(), OpenFromNotificationActivity.class);
        intent.putExtra("open_type", 4);
        intent.putExtra("open_for_user", AppPreferences.getUserPreferencesName());
        intent.putExtra("clientsEntityId", profile.getId());
        intent.putExtra("open_notification_id", notificationId);
        // PendingIntent matching ignores extras, so with the same request code these intents would
        // collapse into one PendingIntent. Copying the whole intent into its data URI makes each
        // one distinct, so every notification keeps its own target.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(App.getAppContext(), 0, intent, pendingIntentFlag);
    }

    private static PendingIntent eventPendingIntent(ItemRecord record, String notificationId) {
        int pendingIntentFlag = AppUtils.flagOrDefault(67108864, 0);

        Intent intent = new Intent(App.getAppContext(), OpenFromNotificationActivity.class);
        intent.putExtra("open_type", 1);
        intent.putExtra("open_for_user", AppPreferences.getUserPreferencesName());
        intent.putExtra("eventsEntityDate", record.getTimestamp());
        intent.putExtra("eventsEntityId", record.getId());
        intent.putExtra("open_notification_id", notificationId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(App.getAppContext(), 0, intent, pendingIntentFlag);
    }

    /**
     * Takes the whole order record but passes only its id, under the same masterEntityId key that
     * masterEntityPendingIntent uses, with open_type 5.
     */
    private static PendingIntent masterPendingIntent(Order record, String notificationId) {
        int pendingIntentFlag = AppUtils.flagOrDefault(67108864, 0);

        Intent intent = new Intent(App.getAppContext(), OpenFromNotificationActivity.class);
        intent.putExtra("open_type", 5);
        intent.putExtra("open_for_user", AppPreferences.getUserPreferencesName());
        intent.putExtra("masterEntityId", record.getId());
        intent.putExtra("open_notification_id", notificationId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(App.getAppContext(), 0, intent, pendingIntentFlag);
    }

    private static PendingIntent genericPendingIntent(String notificationId) {
        int pendingIntentFlag = AppUtils.flagOrDefault(67108864, 0);

        Intent intent = new Intent(App.getAppContext(), OpenFromNotificationActivity.class);
        intent.putExtra("open_type", 7);
        intent.putExtra("open_for_user", AppPreferences.getUserPreferencesName());
        intent.putExtra("open_notification_id", notificationId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(App.getAppContext(), 0, intent, pendingIntentFlag);
    }

    /**
     * Unlike masterPendingIntent, this takes the master id as a plain string and uses open_type 2.
     */
    private static PendingIntent masterEntityPendingIntent(String masterId, String notificationId) {
        int pendingIntentFlag = AppUtils.flagOrDefault(67108864, 0);

        Intent intent = new Intent(App.getAppContext(), OpenFromNotificationActivity.class);
        intent.putExtra("open_type", 2);
        intent.putExtra("open_for_user", AppPreferences.getUserPreferencesName());
        intent.putExtra("masterEntityId", masterId);
        intent.putExtra("open_notification_id", notificationId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(App.getAppContext(), 0, intent, pendingIntentFlag);
    }

    /**
     * Создание intent-а для открытия приложения при нажатии Акнивити без параметров.
     */
    private static PendingIntent supportPendingIntent() {
        // No notification id is attached, which matches notifySupport, the only caller, since it
        // registers no Note.
        int pendingIntentFlag = AppUtils.flagOrDefault(67108864, 0);

        Intent intent = new Intent(App.getAppContext(), OpenFromNotificationActivity.class);
        intent.putExtra("open_type", 3);
        intent.putExtra("open_for_user", AppPreferences.getUserPreferencesName());
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getActivity(App.getAppContext(), 0, intent, pendingIntentFlag);
    }

    /**
     * Показать Push-уведомления с указанием intent-а клика по уведомлению.
     */
    public static void showNotification(PendingIntent pendingIntent, String title, String message) {
        NotificationCompat.Builder mBuilder;
        // Below API 26 the builder takes no channel; from 26 a channel is required, so
        // ensureNotificationChannel supplies its id.
        if (Build.VERSION.SDK_INT < 26) {
            mBuilder = new NotificationCompat.Builder(App.getAppContext());
        } else {
            mBuilder = new NotificationCompat.Builder(App.getAppContext(), AppUtils.ensureNotificationChannel());
        }

        // BigTextStyle lets a long message expand, setContentText gives the collapsed text, and
        // auto-cancel removes the notification once it is tapped.
        mBuilder
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(App.getAppContext().getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(App.getAppContext(), R.color.colorAccent))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message);

        // Пустая настройка - все значения по умолчанию; "-1" - без своего звука
        if (soundUri.isEmpty())
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        else {
            // For a custom setting, only lights and vibration keep their defaults, so the default
            // sound is excluded.
            mBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
            if (!soundUri.equals("-1"))
                mBuilder.setSound(Uri.parse(soundUri));
        }

        Notification notification = mBuilder.build();

        // A fresh id on every call keeps earlier notifications visible; reusing an id would
        // replace the previous notification.
        NotificationManagerCompat.from(App.getAppContext()).notify(AppPreferences.nextUniqueNotifyId(), notification);
    }

    /**
     * Перечитать текущую настройку звука для уведомлений.
     */
    public static void reloadSoundUri() {
        // Call this after the notification sound setting changes; otherwise showNotification keeps
        // the value read when the class loaded.
        soundUri = AppPreferences.getNotificationSound();
    }

    /**
     * Показать сводку о дне рождения клиента.
     */
    public static void notifyBirthday(ClientProfile profile) {
        // The stored timestamp is read in UTC, while the current moment uses the device time zone;
        // the number in parentheses is the plain difference of the two years.
        DateTime when = DateTime.forInstant(profile.getTimestamp(), TimeZone.getTimeZone("UTC"));
        DateTime now = DateTime.now(TimeZone.getDefault());
        // For example, a stored year of 1990 and a current year of 2024 give (34), even before the
        // birthday date, because month and day are ignored.
        int year = now.getYear() - when.getYear();

        String title = App.getAppContext().getString(R.string.notification_birthday_client);
        String message = profile.getFullName() + " (" + year + ")";
        // Note type 4 matches open_type 4 in clientPendingIntent, and the id returned here is what
        // the tapped notification carries back.
        String noteId = SessionManager.getInstance().acknowledgeNotification(new Note(4, profile.getId(), title, message));
        NotificationHelper.showNotification(NotificationHelper.clientPendingIntent(profile, noteId), title, message);
    }

    public static void notifyPayExpire(Order record) {
        String title = App.getAppContext().getString(R.string.pay_expire_title);
        // The message shows the record's customer id after the master label.
        String message = App.getAppContext().getString(R.string.string_master) + ": " + record.getCustomerId();
        String noteId = SessionManager.getInstance().acknowledgeNotification(new Note(5, record.getId(), title, message));
        NotificationHelper.showNotification(NotificationHelper.masterPendingIntent(record, noteId), title, message);
    }

    public static String notifyEvent(ItemRecord record, String clientFullName, String serviceNames) {
        String when = TimeFormatter.formatCustomDate(record.getTimestamp());
        String time = TimeFormatter.formatTime(record.getCount());
        // The message reads as date, time, a colon, then the service names; it is returned so the
        // caller can reuse the same text.
        String message = when + " " + time + ": " + serviceNames;

        String noteId = SessionManager.getInstance().acknowledgeNotification(new Note(1, record.getId(), clientFullName, message));
        NotificationHelper.showNotification(NotificationHelper.eventPendingIntent(record, noteId), clientFullName, message);
        return message;
    }

    /**
     * Same layout as notifyEvent, but the record label replaces the service names and the title is
     * a fixed reminder string; both register Note type 1 and open the event.
     */
    public static String notifyEventNote(ItemRecord record) {
        String when = TimeFormatter.formatCustomDate(record.getTimestamp());
        String time = TimeFormatter.formatTime(record.getCount());
        String message = when + " " + time + ": " + record.getLabel();

        String title = App.getAppContext().getResources().getString(R.string.notification_event_note_remind);
        String noteId = SessionManager.getInstance().acknowledgeNotification(new Note(1, record.getId(), title, message));
        NotificationHelper.showNotification(NotificationHelper.eventPendingIntent(record, noteId), title, message);
        return message;
    }

    /**
     * Показать сводку по мастеру.
     */
    public static void notifyMaster(NoteRecord record, String title) {
        // The record's label serves as the master id in both the Note and the intent; the message
        // is the formatted date followed by the category.
        String message = TimeFormatter.formatCustomDate(record.getTimestamp()) + ": " + record.getCategory();
        String noteId = SessionManager.getInstance().acknowledgeNotification(new Note(2, record.getLabel(), title, message));
        NotificationHelper.showNotification(NotificationHelper.masterEntityPendingIntent(record.getLabel(), noteId), title, message);
    }

    /**
     * Показать информацию о ответе на обратную связь.
     */
    public static void notifySupport(UnitSetting question) {
        String message = TimeFormatter.formatDateTimeCustom(question.getUpdatedAt()) + " " + question.getSymbol();
        // For an image answer, the date and text are dropped and only the image placeholder string
        // is shown.
        if (question.isImage()) {
            message = App.getAppContext().getResources().getString(R.string.event_profile_image);
        }
        // No Note is registered here, so the support notification carries no notification id.
        NotificationHelper.showNotification(supportPendingIntent(), App.getAppContext().getResources().getString(R.string.support_title), message);
    }

    public static void notifyGeneric(String title, String message) {
        // Registers Note type 7 with an empty entity id, and the returned id goes straight into
        // the generic intent.
        PendingIntent pendingIntent = genericPendingIntent(SessionManager.getInstance().acknowledgeNotification(new Note(7, "", title, message)));

        NotificationHelper.showNotification(pendingIntent, title, message);
    }

    /**
     * Уведомление всплывает внизу и исчезает само через несколько секунд.
     */
    public static void showSnackbar(View view, int resourceId, int duration) {
        Snackbar snackbar = Snackbar.make(view, resourceId, duration);

        // Устанавливаем максимальное оотброжаемое количество строк 5
        View snackbarView = snackbar.getView();
        // The text view is found by the library's snackbar_text id and cast to TextView before the
        // line limit is applied.
        TextView mTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        mTextView.setMaxLines(5);
        snackbarView.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.colorBackgroundTransparentSnackbar));

        snackbar.show();
    }

    /**
     * Всплывает сообщение и исчезает само через несколько секунд.
     */
    public static void showToast(String message) {
        // Uses the application context, so it works without an activity; LENGTH_LONG keeps the
        // message up longer than LENGTH_SHORT.
        Toast.makeText(App.getAppContext(), message, Toast.LENGTH_LONG).show();
    }
}
