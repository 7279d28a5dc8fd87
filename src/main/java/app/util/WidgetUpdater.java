/*
 * Tracks which month and day home-screen widgets exist and asks them to redraw. The widget id
 * arrays are read when the class is first used and again only through refreshWidgetIds.
 * markWidgetsDirty raises a pending flag only when at least one widget exists, and
 * sendWidgetUpdates acts only on that flag, so the two calls must come in that order.
 */
package app.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import net.garvotro.app.App;
import net.garvotro.widgets.WidgetDay;
import net.garvotro.widgets.WidgetMonth;

public class WidgetUpdater {

	/**
	 * Reading these at class load needs the application context to be ready the first time the
	 * class is touched.
	 */
	private static int[] monthWidgetIds =
			AppWidgetManager.getInstance(App.getAppContext())
					.getAppWidgetIds(new ComponentName(App.getAppContext(), WidgetMonth.class));

	private static int[] dayWidgetIds =
			AppWidgetManager.getInstance(App.getAppContext())
					.getAppWidgetIds(new ComponentName(App.getAppContext(), WidgetDay.class));

	private static boolean updatePending = false;

	public static void refreshWidgetIds() {

		monthWidgetIds =
				AppWidgetManager.getInstance(App.getAppContext())
						.getAppWidgetIds(new ComponentName(App.getAppContext(), WidgetMonth.class));

		dayWidgetIds =
				AppWidgetManager.getInstance(App.getAppContext())
						.getAppWidgetIds(new ComponentName(App.getAppContext(), WidgetDay.class));
	}

	public static void markWidgetsDirty() {
		if(monthWidgetIds.length > 0 || dayWidgetIds.length > 0) { updatePending = true; }
	}

	/**
	 * Marks the widgets for a redraw and sends the update at once.
	 */
	public static void update() {
		markWidgetsDirty();
		sendWidgetUpdates();
	}

	public static void resetWidgetCounts() {

		if(monthWidgetIds.length > 0) { AppPreferences.setWidgetMonthOffset(0); }
		if(dayWidgetIds.length > 0) { AppPreferences.setWidgetDayOffset(0); }
	}

	public static void sendWidgetUpdates() {

		if(updatePending) {

			// Cleared before sending, so a second call without a new markWidgetsDirty sends
			// nothing.
			updatePending = false;

			if(monthWidgetIds.length > 0) {

				Intent intent = new Intent(App.getAppContext(), WidgetMonth.class);
				intent.setAction("net.garvotro.widget.ACTION_UPDATE");
				App.getAppContext().sendBroadcast(intent);
			}

			if(dayWidgetIds.length > 0) {

				Intent intent = new Intent(App.getAppContext(), WidgetDay.class);
				intent.setAction("net.garvotro.widget.ACTION_UPDATE");
				App.getAppContext().sendBroadcast(intent);
			}
		}
	}
}
