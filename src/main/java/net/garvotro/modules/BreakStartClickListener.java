/*
 * Opens a time picker for a break row's start and passes the result to BreakStartTimeListener. The
 * fields keep everything that listener reads: the module, the row's shared breakTimes map, the day
 * number and the row's start-time text.
 */
package net.garvotro.modules;

import android.view.View;
import android.widget.TextView;

import app.util.Dialogs;

import java.util.Map;

class BreakStartClickListener implements View.OnClickListener
{
    final ScheduleMasterModule module;
    final Map breakTimes;
    final int dayIndex;
    final TextView timeView;

    BreakStartClickListener(ScheduleMasterModule module, Map breakTimes, int dayIndex, final TextView breakTimeFrom)
    {
        this.module = module;
        this.breakTimes = breakTimes;
        this.dayIndex = dayIndex;
        this.timeView = breakTimeFrom;
    }

    @Override
    public void onClick(View v) {
        // The picker starts at the row's current start time, stored in minutes since midnight
        // under key s.
        Dialogs.showTimePickerFromMinutes(this.module.activity, ((Integer)this.breakTimes.get("s")).intValue(), new BreakStartTimeListener(this));
    }
}
