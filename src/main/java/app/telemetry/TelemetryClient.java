/*
 * Configures a client for a bound remote service: the overrides return the interface descriptor,
 * the bind action and the connection bundle, and s turns the bound binder into a w1.a_2 proxy. The
 * options passed to the constructor are kept and converted into that bundle each time A is called.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import t1.h_2;

import u1.g_2;
import u1.v_2;

public final class TelemetryClient extends g_2 {
    /**
     * Set once in the constructor and read only by A.
     */
    private final v_2 options;

    @Override
    protected final String E() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String F() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean I() {
        return true;
    }

    @Override
    public final int g() {
        return 203400000;
    }

    @Override
    public final r1.d_2[] v() {
        return e2.d_2.b;
    }

    @Override
    protected final Bundle A() {
        // A new bundle is built from the stored options on each call, so it reflects their state
        // at connection time.
        v_2 loggingOptions = this.options;
        return loggingOptions.d();
    }

    // Uses the in-process implementation when the binder offers one, otherwise wraps the binder.
    @Override
    protected final IInterface s(IBinder binder) {
        w1.a_2 service;
        // A null binder yields a null service rather than a proxy.
        if (binder == null) {
            service = null;
        } else {
            // The descriptor matches the one E returns, so a same-process binder is used directly
            // instead of being wrapped.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if (localInterface instanceof w1.a_2) {
                service = (w1.a_2) localInterface;
            } else {
                service = new w1.a_2(binder);
            }
        }
        return service;
    }

    public TelemetryClient(Context context, Looper looper, u1.d_2 settings, v_2 options, t1.c_2 connectionCallbacks, h_2 connectionFailedListener) {
        // Options are stored only after the base constructor returns, so A must not be called from
        // within that constructor.
        super(context, looper, 270, settings, connectionCallbacks, connectionFailedListener);
        this.options = options;
    }
}
