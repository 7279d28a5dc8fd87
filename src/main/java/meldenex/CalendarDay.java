/*
 * Pairs one grid date with the rectangle it was last drawn in; MeldenexView fills the bounds while
 * drawing and hit-tests touches against them.
 */
package meldenex;

import android.graphics.RectF;

import hirondelle.date4j.DateTime;

public class CalendarDay {
    private RectF bounds;
    private DateTime date;

    public DateTime getDate() {
        return date;
    }


    public RectF getBounds() {
        return bounds;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }
}
