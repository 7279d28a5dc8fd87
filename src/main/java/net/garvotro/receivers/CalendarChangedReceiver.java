/*
 * On a calendar-change broadcast, once sync is ready, work moves to a background task that checks
 * the cached orders. If any exist, it sends a local "net.garvotro.updateUi" broadcast flagged for
 * calendar events. When the stored settings enable the calendar, it also marks the widgets dirty
 * and pushes widget updates.
 */
package net.garvotro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.WidgetUpdater;

import net.garvotro.app.App;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import task.BackgroundTask;

/**
 * Reacts to calendar changes: when there are orders, asks the UI to refresh its calendar events
 * and, if the calendar setting is enabled, updates the widgets.
 */
public class CalendarChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (AppPreferences.isSyncReady()) {
            AppUtils.runAsync(new BackgroundTask() {

                @Override
                public void execute() {
                    // With an empty order list nothing is sent, so a calendar change then updates
                    // neither the UI nor the widgets, whatever the calendar setting.
                    if (SessionManager.getInstance().getUserCache().getOrders().size() > 0) {
                        Intent updateUI = new Intent("net.garvotro.updateUi");
                        updateUI.putExtra("up_ui_events_calendar", true);
                        // The local broadcast uses the application context, not the receiver's
                        // context parameter.
                        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(updateUI);

                        if (SessionManager.getInstance().getUserCache().getStoredSettings().getSettings().isCalendarEnabled()) {
                            WidgetUpdater.markWidgetsDirty();
                            WidgetUpdater.sendWidgetUpdates();
                        }
                    }
                }
            });
        }
    }
}
