package net.garvotro.tools;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.TimeZone;

import app.data.SentSmsDao;
import app.model.ItemRecord;
import app.model.MediaLink;
import app.model.Order;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.SessionManager;

import net.garvotro.app.App;
import net.garvotro.models.entities.SmsMessage;
import net.garvotro.receivers.SmsReceiverDelivered;
import net.garvotro.receivers.SmsReceiverSent;
import net.garvotro.units.ProfileInfo;

/**
 * Sends SMS from the device through SmsManager and records each one in the sent-SMS store.
 */
public class MessageSender {

    /**
     * Writes the message to the SentSms table (status 1, sent and delivered 0 = new) and hands it
     * to SmsManager in as many parts as it needs. Each part reports back to SmsReceiverSent and
     * SmsReceiverDelivered with the row id and its part number, which SmsStatusTracker turns into
     * the row's status. When the message cannot be handed over, the row keeps the reason as its
     * sent code: -99 no phone number, -101 no SMS permission, -100 any other failure.
     * @param message  recipient, text and event
     * @param settings the local settings; their country reads numbers written without a prefix
     */
    public static void send(SmsMessage message, ProfileInfo settings) {
        SentSmsDao store = SessionManager.getInstance().getSessionStore();

        MediaLink sms = new MediaLink();
        sms.state = 1;
        sms.createdAt = DateTime.now(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        sms.linkUrl = toE164(message.getPhone(), settings);
        sms.iconUrl = message.getName();
        sms.caption = message.getDetail();
        sms.title = message.getEventId();
        sms.imageUrl = message.getText();
        sms.author = findMasterId(message.getEventId());
        sms.offsetX = 1;
        sms.height = 0;
        sms.depth = 0;

        if (sms.linkUrl.isEmpty()) {
            sms.height = -99;
        } else if (!AppUtils.hasPermission(Manifest.permission.SEND_SMS)) {
            sms.height = -101;
        } else {
            try {
                SmsManager smsManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? App.getAppContext().getSystemService(SmsManager.class)
                        : SmsManager.getDefault();
                // The SIM chosen in Settings, if any, sends instead of the default one.
                int simId = AppPreferences.getSmsSubscriptionId();
                if (simId != -1) {
                    smsManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? smsManager.createForSubscriptionId(simId)
                            : SmsManager.getSmsManagerForSubscriptionId(simId);
                }
                ArrayList<String> parts = smsManager.divideMessage(message.getText());
                sms.offsetX = parts.size();
                // The row is stored first: the status intents carry its id.
                store.insert(sms);

                ArrayList<PendingIntent> sentIntents = new ArrayList<>();
                ArrayList<PendingIntent> deliveredIntents = new ArrayList<>();
                for (int i = 1; i <= parts.size(); i++) {
                    sentIntents.add(statusIntent(SmsReceiverSent.class, sms.getId(), i));
                    deliveredIntents.add(statusIntent(SmsReceiverDelivered.class, sms.getId(), i));
                }
                smsManager.sendMultipartTextMessage(sms.linkUrl, null, parts, sentIntents, deliveredIntents);
            } catch (Exception e) {
                AppUtils.logError(e);
                sms.height = -100;
            }
        }

        store.insert(sms);
        if (sms.height != 0) {
            AppPreferences.setHasBadSms(true);
        }
    }

    /**
     * The number in international form when it can be read, else as given.
     */
    private static String toE164(String phone, ProfileInfo settings) {
        if (phone.isEmpty()) {
            return phone;
        }
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return util.format(util.parse(phone, settings.getCountry2()), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return phone;
        }
    }

    /**
     * The master of the message's event, or the current master for a message without one.
     */
    private static String findMasterId(String eventId) {
        ItemRecord event = eventId.isEmpty() ? null : SessionManager.getInstance().getContactRepository().findById(eventId);
        if (event != null) {
            return event.getOwnerId();
        }
        Order master = SessionManager.getInstance().getUserCache().getCurrentMaster();
        return master == null ? "" : master.getId();
    }

    /**
     * A broadcast to the given receiver with the row id and the part number. The extras are also
     * written into the data, so every part of every message gets its own PendingIntent.
     */
    private static PendingIntent statusIntent(Class<?> receiver, String id, int part) {
        Intent intent = new Intent(App.getAppContext(), receiver);
        intent.putExtra("id", id);
        intent.putExtra("part", part);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(App.getAppContext(), 0, intent,
                AppUtils.addFlagIfS(PendingIntent.FLAG_IMMUTABLE, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
