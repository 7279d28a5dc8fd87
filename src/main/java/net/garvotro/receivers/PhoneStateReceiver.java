package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import net.garvotro.tools.AppDataManager;
import net.garvotro.tools.CallState;
import net.garvotro.tools.Session;

public class PhoneStateReceiver extends BroadcastReceiver {
    public PhoneStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(Session.isLoggedIn()) {

            // When both the caller ID state and the current master's mode equal 1, all call
            // broadcasts are ignored.
            if (AppDataManager.getInstance().getSettings().getCallerIdState().intValue() == 1 &&
                AppDataManager.getInstance().getMasterData().getCurrentMaster().getPreferences().getCallerIdMode().intValue() == 1) {
                return;
            }

            String action = null;

            if (intent != null) {
                String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

                // A broadcast carrying a number but no call state only reports the outgoing number
                // and never reaches handle().
                if (stateStr == null && intent.getStringExtra("android.intent.extra.PHONE_NUMBER") != null) {

                    if (intent.getStringExtra("EXTRA_ACTION_GARVOTRO_SERVICES") != null
                            && intent.getStringExtra("EXTRA_ACTION_GARVOTRO_SERVICES").equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                        AppDataManager.getInstance().getCallHandler().onOutgoingNumber(intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
                    }
                }

                // only react when the call state actually changed
                if (stateStr != null && !CallState.lastState.equals(stateStr)) {
                    // The state is stored before handling, so a repeat of the same state is
                    // dropped. CallState.lastState must not be null.
                    CallState.lastState = stateStr;
                    action = intent.getStringExtra("EXTRA_ACTION_GARVOTRO_SERVICES");
                }
            }

            // Action is set only on a state change.
            if(action == null) {
                return;
            }

            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) ||
                action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                AppDataManager.getInstance().getCallHandler().handle(intent);
            }
        }
    }


}
