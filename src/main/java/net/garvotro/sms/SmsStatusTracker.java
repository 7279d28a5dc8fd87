package net.garvotro.sms;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.SentSmsDao;
import app.model.MediaLink;
import app.util.AppPreferences;
import app.util.SessionManager;

import net.garvotro.app.App;

/**
 * Writes the sent and delivered results of an SMS (see MessageSender) into its SentSms row and
 * tells open screens through "net.garvotro.updateUi.SentSms".
 * Codes as SmsAdapter reads them: -1 (Activity.RESULT_OK) sent or delivered, 0 not known yet,
 * anything else the failure code.
 */
public class SmsStatusTracker {

    private SentSmsDao store = SessionManager.getInstance().getSessionStore();

    /**
     * A failed part marks the message as not sent; it counts as sent once its last part is.
     */
    public void onSent(String id, Integer part, int resultCode) {
        MediaLink sms = (id == null) ? null : store.findById(id);
        if (sms == null) {
            return;
        }
        // A failure already recorded for an earlier part stays.
        if (sms.getHeight() == 0 || sms.getHeight() == Activity.RESULT_OK) {
            if (resultCode != Activity.RESULT_OK) {
                sms.setHeight(resultCode);
                AppPreferences.setHasBadSms(true);
            } else if (part >= sms.offsetX) {
                sms.setHeight(Activity.RESULT_OK);
            }
            store.update(sms);
        }

        Intent intent = new Intent("net.garvotro.updateUi.SentSms");
        intent.putExtra("sentSmsId", id);
        intent.putExtra("smsStatusSent", sms.getHeight());
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
    }

    /**
     * The message counts as delivered once its last part is; a failed report is kept as its code.
     */
    public void onDelivered(String id, Integer part, int resultCode) {
        MediaLink sms = (id == null) ? null : store.findById(id);
        if (sms == null) {
            return;
        }
        if (sms.getDepth() == 0) {
            if (resultCode != Activity.RESULT_OK) {
                sms.setDepth(resultCode);
            } else if (part >= sms.offsetX) {
                sms.setDepth(Activity.RESULT_OK);
            }
            store.update(sms);
        }

        Intent intent = new Intent("net.garvotro.updateUi.SentSms");
        intent.putExtra("sentSmsId", id);
        intent.putExtra("smsStatusDelivered", sms.getDepth());
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);
    }
}
