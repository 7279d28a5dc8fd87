package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppPreferences;

import net.garvotro.sms.SmsStatusTracker;

public class SmsReceiverDelivered extends BroadcastReceiver {
    public SmsReceiverDelivered() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppPreferences.isSyncReady()) {
            // A new tracker for each broadcast, so this receiver keeps no state between calls.
            SmsStatusTracker smsStatusTracker = new SmsStatusTracker();

            String id = intent.getStringExtra("id");
            // A missing part counts as 1. Without a "result_code" extra the code is the broadcast's
            // own result, which SmsManager sets on the PendingIntent it fires.
            Integer part = intent.getIntExtra("part", 1);

            smsStatusTracker.onDelivered(id, part, intent.getIntExtra("result_code", getResultCode()));
        }
    }
}
