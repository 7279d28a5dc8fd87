/*
 * Reports the sent result of one SMS part to a new SmsStatusTracker once sync is ready. The result
 * code comes from the "result_code" extra when present, otherwise from the broadcast's own result,
 * and the part defaults to 1.
 */
package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppPreferences;

import net.garvotro.sms.SmsStatusTracker;

public class SmsReceiverSent extends BroadcastReceiver {
    public SmsReceiverSent() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppPreferences.isSyncReady()) {

            SmsStatusTracker smsStatusTracker = new SmsStatusTracker();

            String id = intent.getStringExtra("id");
            Integer part = intent.getIntExtra("part", 1);

            smsStatusTracker.onSent(id, part, intent.getIntExtra("result_code", getResultCode()));
        }
    }
}
