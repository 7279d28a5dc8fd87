/*
 * Hands each remote list a DayWidgetViewsFactory built from the application context and the
 * binding intent that WidgetDay sets up.
 */
package net.garvotro.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

import net.garvotro.app.App;

/**
 * Class for ListAdapter for Day Widget
 */

public class WidgetDayListService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return (new DayWidgetViewsFactory(App.getAppContext(), intent));
    }
}
