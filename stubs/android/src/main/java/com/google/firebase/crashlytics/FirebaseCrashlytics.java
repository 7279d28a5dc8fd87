// Plain stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics, the crash-reporting service:
// the served artifact needs its whole Firebase graph (whose dependencies don't resolve here) and an
// initialised Firebase project. Not the library's code: recordException only writes the error to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", "recorded", throwable);
    }
}
