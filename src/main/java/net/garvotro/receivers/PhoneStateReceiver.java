package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.util.AppPreferences;
import app.util.SessionManager;

import net.garvotro.services.PhoneStateEngine;
import net.garvotro.tools.CallState;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * One engine for the process: it keeps the state of the current call between broadcasts.
     */
    private static PhoneStateEngine callHandler;

    private static synchronized PhoneStateEngine getCallHandler() {
        if (callHandler == null) {
            callHandler = new PhoneStateEngine();
        }
        return callHandler;
    }

    public PhoneStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppPreferences.isSyncReady()) {

            // When both the caller ID state and the current master's mode equal 1, all call
            // broadcasts are ignored.
            if (AppPreferences.getCallerIdState() == 1 &&
                AppPreferences.getCallerIdMode(SessionManager.getInstance().getUserCache().getCurrentMaster().getId()) == 1) {
                return;
            }

            String action = null;

            if (intent != null) {
                String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // Broadcasts forwarded by the services module name their action in this extra; the
                // system's own call broadcasts carry it as the intent action.
                String source = intent.getStringExtra("EXTRA_ACTION_GARVOTRO_SERVICES") != null
                        ? intent.getStringExtra("EXTRA_ACTION_GARVOTRO_SERVICES") : intent.getAction();

                // A broadcast carrying a number but no call state only reports the outgoing number
                // and never reaches enqueueCallState().
                if (stateStr == null && intent.getStringExtra("android.intent.extra.PHONE_NUMBER") != null) {

                    if (source != null && source.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                        getCallHandler().setPhoneNumber(intent.getStringExtra("android.intent.extra.PHONE_NUMBER"));
                    }
                }

                // only react when the call state actually changed
                if (stateStr != null && !CallState.lastState.equals(stateStr)) {
                    // The state is stored before handling, so a repeat of the same state is
                    // dropped. CallState.lastState must not be null.
                    CallState.lastState = stateStr;
                    action = source;
                }
            }

            // Action is set only on a state change.
            if(action == null) {
                return;
            }

            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) ||
                action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                getCallHandler().enqueueCallState(intent);
            }
        }
    }


}
