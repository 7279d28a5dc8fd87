/*
 * Handles the time picked for a break row's end: hour and minute become minutes since midnight, so
 * 17:30 gives 1050. The value is stored under e in the row's breakTimes map and shown in the row,
 * but only if it fits the day's work range. Otherwise a toast appears and the map is left
 * unchanged.
 */
package net.garvotro.modules;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.util.TimeFormatter;

import net.garvotro.R;
import net.garvotro.app.App;

class BreakEndTimeListener implements TimePickerDialog.OnTimeSetListener {

    final BreakEndClickListener owner;

    BreakEndTimeListener(BreakEndClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minutes) {
        int time = hour * 60 + minutes;
        // Both bounds are exclusive, so a break ending exactly at the work end is rejected.
        if (time > this.owner.module.presenter.getModel().timeRanges.get(this.owner.dayIndex).get("s").intValue()
                && time < this.owner.module.presenter.getModel().timeRanges.get(this.owner.dayIndex).get("e").intValue()) {
            this.owner.breakTimes.put("e", time);
            this.owner.timeView.setText(TimeFormatter.formatTime(((Integer)this.owner.breakTimes.get("e")).intValue()));
        } else {
            owner.module.showMessage(App.getAppContext().getResources().getString(R.string.settings_schedule_error_end_break_time));
        }
    }
}
