// Plain stand-in for com.google.firebase.iid.FirebaseInstanceIdService, a class that no served
// firebase-iid version holds any more (MyFirebaseInstanceIDService extends it). Not the library's
// code: a bare Service whose onTokenRefresh() a subclass overrides; nothing calls it here.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the instance id token changes; empty here. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
