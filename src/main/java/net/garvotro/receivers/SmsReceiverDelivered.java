package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.garvotro.sms.SmsStatusTracker;
import net.garvotro.tools.Session;

public class SmsReceiverDelivered extends BroadcastReceiver {
    public SmsReceiverDelivered() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Session.isLoggedIn()) {
            // A new tracker for each broadcast, so this receiver keeps no state between calls.
            SmsStatusTracker smsStatusTracker = new SmsStatusTracker();

            String id = intent.getStringExtra("id");
            // A missing part counts as 1, and a missing result code is passed as -110.
            Integer part = intent.getIntExtra("part", 1);

            smsStatusTracker.onDelivered(id, part, intent.getIntExtra("result_code", -110));
        }
    }
}
