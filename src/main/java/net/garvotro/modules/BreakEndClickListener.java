/*
 * Opens a time picker for a break row's end and passes the result to BreakEndTimeListener. The
 * fields keep everything that listener reads: the module, the row's shared breakTimes map, the day
 * number and the row's end-time text.
 */
package net.garvotro.modules;

import android.view.View;
import android.widget.TextView;

import app.util.Dialogs;

import java.util.Map;

class BreakEndClickListener implements View.OnClickListener
{
    final ScheduleMasterModule module;
    final Map breakTimes;
    final int dayIndex;
    final TextView timeView;

    BreakEndClickListener(ScheduleMasterModule module, Map breakTimes, int dayIndex, final TextView breakTimeTo)
    {
        this.module = module;
        this.breakTimes = breakTimes;
        this.dayIndex = dayIndex;
        this.timeView = breakTimeTo;
    }

    @Override
    public void onClick(View v) {
        // The picker starts at the row's current end time, stored in minutes since midnight under
        // key e.
        Dialogs.showTimePickerFromMinutes(this.module.activity, ((Integer)this.breakTimes.get("e")).intValue(), new BreakEndTimeListener(this));
    }
}
