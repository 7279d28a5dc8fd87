/*
 * Handles the time picked for a break row's start: hour and minute become minutes since midnight,
 * so 12:15 gives 735. The value is stored under s in the row's breakTimes map and shown in the
 * row, but only if it fits the day's work range. Otherwise a toast appears and the map is left
 * unchanged.
 */
package net.garvotro.modules;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.util.TimeFormatter;

import net.garvotro.R;
import net.garvotro.app.App;

class BreakStartTimeListener implements TimePickerDialog.OnTimeSetListener
{
    final BreakStartClickListener owner;

    BreakStartTimeListener(BreakStartClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minutes) {
        int time = hour * 60 + minutes;
        // Both bounds are exclusive: with a work range of 540 to 1080, a start of 540 is rejected
        // and 541 is accepted.
        if (time > owner.module.presenter.getModel().timeRanges.get(owner.dayIndex).get("s").intValue()
                && time < owner.module.presenter.getModel().timeRanges.get(owner.dayIndex).get("e").intValue()) {
            this.owner.breakTimes.put("s", time);
            this.owner.timeView.setText(TimeFormatter.formatTime(((Integer)this.owner.breakTimes.get("s")).intValue()));
        }
        else {
            this.owner.module.showMessage(App.getAppContext().getResources().getString(R.string.settings_schedule_error_start_break_time));
        }
    }
}
