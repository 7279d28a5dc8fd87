/*
 * Pairs an amount with a period in one of three forms, told apart by which list is set: a range
 * open at the start, a start–end range, or a sorted list of single days. Each day is stored as the
 * milliseconds of its local midnight read as UTC. setKind switches forms and seeds defaults,
 * getKind reads the form back from the fields, and describe turns it into display text. Gson
 * persists the fields under short numeric keys.
 */
package net.garvotro.units;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;
import net.garvotro.R;
import net.garvotro.app.App;
import app.util.AppUtils;
import app.util.TimeFormatter;
import hirondelle.date4j.DateTime;

public class PeriodFilter {

    @SerializedName("1") private Double amount;
    /**
     * bounds holds [start, end]; a start of -1 marks kind 1, which has no lower limit.
     */
    @SerializedName("2") private List<Long> bounds;
    @SerializedName("3") private List<Long> dates;

    public PeriodFilter() {
    }

    public PeriodFilter(boolean initValues) {
        setKind(1);
    }

    /**
     * Needs dates to be non-null, as after setKind(3). Duplicates are rejected with false, and
     * sorting keeps the last entry the latest day, which UnitSchedule.isActive reads.
     */
    public boolean addDate(Long date){
        if(!dates.contains(date)){
            dates.add(date);
            Collections.sort(dates);
            return true;
        }
        return false;
    }

    @Override
    public PeriodFilter clone() {
        // The copy gets the same bounds and dates list objects, so setStart, setEnd or addDate on
        // one is seen by the other.
        return new PeriodFilter(amount, bounds, dates);
    }

    public PeriodFilter(Double amount, List<Long> bounds, List<Long> dates) {
        this.amount = amount;
        this.bounds = bounds;
        this.dates = dates;
    }

    public boolean isSame(PeriodFilter other) {
        try {
            // Amounts go through getAmount, so a missing amount compares as 0; any exception is
            // logged and counts as not the same.
            return AppUtils.valuesEqual(this.getAmount(), other.getAmount())
                && AppUtils.valuesEqual(this.getBounds(), other.getBounds())
                && AppUtils.valuesEqual(this.getDates(), other.getDates());
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return false;
    }

    public Double getAmount() {
        return amount == null ? 0d : amount;
    }

    public List<Long> getDates() {
        return dates;
    }

    public List<Long> getBounds() {
        return bounds;
    }

    public int getKind() {
        if (bounds != null) {
            // Example: bounds [-1, end] gives 1 and [start, end] gives 2; with neither list set
            // the kind is 0, for which describe returns an empty string.
            return bounds.get(0) == -1 ? 1 : 2;
        } else if (dates != null) {
            return 3;
        }
        return 0;
    }

    public Long getEnd() {
        return bounds.get(1);
    }

    public Long getStart() {
        return bounds.get(0);
    }

    public String describe() {

        String result = "";
        switch (getKind()) {
            case 1:
                result = App.getAppContext().getResources().getString(R.string.string_to_date) +
                    " " + TimeFormatter.formatCustomDate(getEnd());
                break;
            case 2:
                result = App.getAppContext().getResources().getString(R.string.string_from_time) +
                    " " + TimeFormatter.formatCustomDate(getStart()) + " " +
                    App.getAppContext().getResources().getString(R.string.string_to_time) +
                    " " + TimeFormatter.formatCustomDate(getEnd());
                break;
            case 3:
                List<String> dates = new ArrayList<>();
                for (Long instance : getDates()) {
                    dates.add(TimeFormatter.formatCustomDate(instance));
                }
                result = TextUtils.join(", ", dates);
                break;
        }
        return result;
    }

    public boolean isEmpty() {
        // Only the amount decides emptiness; bounds or dates without an amount still count as
        // empty.
        return amount == null;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setKind(int kind) {
        switch (kind) {
            case 1:
                dates = null;
                // Taking the month's last day, adding one day and going to its month start gives
                // the first day of the next month, so the default range lasts until next month
                // begins.
                Long end = DateTime.today(TimeZone.getDefault()).getEndOfMonth().plusDays(1).getStartOfMonth().getMilliseconds(TimeZone.getTimeZone("UTC"));
                // Arrays.asList gives a fixed-size list, so setStart and setEnd can replace
                // entries but nothing can be added.
                bounds = Arrays.asList(-1L, end);
                break;
            case 2:
                dates = null;
                bounds = Arrays.asList(
                    DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")),
                    DateTime.today(TimeZone.getDefault()).getEndOfMonth().plusDays(1).getStartOfMonth().getMilliseconds(TimeZone.getTimeZone("UTC")));
                break;
            case 3:
                bounds = null;
                dates = new ArrayList<>();
        }
    }

    public void setEnd(Long end) {
        bounds.set(1, end);
    }

    public void setStart(Long start) {
        bounds.set(0, start);
    }
}
