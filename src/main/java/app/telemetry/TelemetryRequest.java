/*
 * Carries one s_2 request; accept takes a TelemetryClient and a completion source, sends the
 * request through the client's w1.a_2 proxy, then completes the source with null.
 */
package app.telemetry;

import o2.k_2;

import t1.i_2;

import u1.s_2;

public final class TelemetryRequest implements i_2 {
    public final s_2 request;

    public TelemetryRequest(s_2 request) {
        this.request = request;
    }

    @Override
    public final void accept(Object clientObject, Object sourceObject) {
        s_2 pendingRequest = this.request;
        TelemetryClient client = (TelemetryClient)clientObject;
        k_2 completionSource = (k_2)sourceObject;

        int ignored = w1.d_2.n;
        ((w1.a_2)client.D()).N(pendingRequest);
        // Completion runs only after N returns, so if N throws, the source is left uncompleted.
        completionSource.c(null);
    }
}
