/*
 * Forwards analytics events, user properties and listener registrations from named origins to one
 * shared MeasurementClient. getInstance builds that client once under a class lock. For the
 * default application instance, it also subscribes to DataCollectionChange events so that later
 * changes are pushed to the client. logEvent, setUserProperty and registerListener each pass their
 * arguments through b_2 checks and drop the call when a check fails. Registrations are kept in a
 * concurrent map, one per origin.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.w2_2;
import com.google.firebase.analytics.connector.internal.f_2;

import common.Checks;
import core.ApplicationInstance;
import core.DataCollectionChange;
import events.Subscriber;
import measurement.MeasurementClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements AnalyticsConnector {
    final MeasurementClient measurement;
    /**
     * Maps an origin string to its registration object. There is at most one entry per origin,
     * because registerListener refuses origins that are already present.
     */
    final Map listeners;

    /**
     * volatile, so the unlocked first read in getInstance sees either null or a fully built
     * object.
     */
    private static volatile AnalyticsConnector instance;

    AnalyticsConnectorImpl(MeasurementClient measurement) {
        Checks.checkNotNull(measurement);
        this.measurement = measurement;
        listeners = new ConcurrentHashMap();
    }

    /**
     * Returns the singleton instance of {@link AnalyticsConnector}.
     */
    public static AnalyticsConnector getInstance(
            ApplicationInstance firebaseApp,
            Context context,
            Subscriber subscriber) {
        Checks.checkNotNull(firebaseApp);
        Checks.checkNotNull(context);
        Checks.checkNotNull(subscriber);
        Checks.checkNotNull(context.getApplicationContext());
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    if (firebaseApp.isDefaultInstance()) {
                        // Subscribed before instance is set. The handler takes the same class
                        // lock, so an event arriving during construction waits until instance is
                        // assigned. Runnable::run runs the handler on the thread that delivers the
                        // event.
                        subscriber.subscribe(
                                DataCollectionChange.class,
                                Runnable::run,
                                event -> {
                                    boolean isDataCollectionDefaultEnabled = ((DataCollectionChange) event.getPayload()).enabled;
                                    synchronized (AnalyticsConnectorImpl.class) {
                                        Checks.checkNotNull(instance);
                                        final MeasurementClient analytics =
                                                ((AnalyticsConnectorImpl) instance)
                                                        .measurement;
                                        analytics.setDataCollectionEnabled(isDataCollectionDefaultEnabled);
                                    }
                                });
                        // The bundle carries the app's default data collection flag only for the
                        // default instance; otherwise it is passed on empty.
                        bundle.putBoolean("dataCollectionDefaultEnabled", firebaseApp.isDataCollectionDefaultEnabled());
                    }
                    instance = new AnalyticsConnectorImpl(w2_2.s(context, null, null, null, bundle).p());
                }
            }
        }
        return instance;
    }

    @Override
    public AnalyticsConnector.Handle registerListener(
            String origin, AnalyticsConnector.Listener listener) {
        Checks.checkNotNull(listener);
        // Returns null and registers nothing when the origin fails b_2.d, already has a
        // registration, or is neither "fiam" nor "clx".
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
            return null;
        }

        if (isRegistered(origin)) {
            return null;
        }

        MeasurementClient appMeasurement = measurement;
        Object listenerRegistration = null;
        if ("fiam".equals(origin)) {
            listenerRegistration = new com.google.firebase.analytics.connector.internal.d_2(appMeasurement, listener);
        } else if ("clx".equals(origin)) {
            listenerRegistration = new f_2(appMeasurement, listener);
        }
        if (listenerRegistration != null) {
            listeners.put(origin, listenerRegistration);
            // The returned handle has no members of its own; the registration itself stays in
            // listeners.
            return new AnalyticsConnector.Handle() {
            };
        }
        return null;
    }

    @Override
    public void logEvent(
            String origin, String name, Bundle params) {
        // A null params is replaced by an empty Bundle, so the checks and the extra key below
        // always have a bundle to work on.
        if (params == null) {
            params = new Bundle();
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.b(name, params)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.a(origin, name, params)) {
            return;
        }
        // Only this pair of origin and event name gets the extra long value 1 under "_r".
        if ("clx".equals(origin) && "_ae".equals(name)) {
            params.putLong("_r", 1);
        }
        measurement.logEvent(origin, name, params);
    }

    @Override
    public void setUserProperty(
            String origin, String name, Object value) {
        if (!com.google.firebase.analytics.connector.internal.b_2.d(origin)) {
            return;
        }
        if (!com.google.firebase.analytics.connector.internal.b_2.e(origin, name)) {
            return;
        }
        measurement.setUserProperty(origin, name, value);
    }

    private boolean isRegistered(String appId) {
        // An empty origin is never reported as registered.
        return !appId.isEmpty() && listeners.containsKey(appId) && listeners.get(appId) != null;
    }
}
