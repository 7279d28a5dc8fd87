/*
 * Holds a list of excluded days and an optional PeriodFilter that gives a separate amount to
 * certain days. getAmountAt and isActive work out the filter's form from whichever of its lists is
 * set, and isEmpty turns empty parts into null.
 */
package net.garvotro.units;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;
import app.util.AppUtils;
import hirondelle.date4j.DateTime;

public class UnitSchedule {

    @SerializedName("1") private List<Integer> excludedDays;
    @SerializedName("2") private PeriodFilter filter;


    private PeriodFilter getFilterOrEmpty() {
        // Used only by isSame, so a missing filter compares like a filter with no amount, bounds
        // or dates.
        return filter == null ? new PeriodFilter() : filter;
    }

    public boolean isSame(UnitSchedule other) {
        try {
            return this.getExcludedDays().equals(other.getExcludedDays()) &&
                this.getFilterOrEmpty().isSame(other.getFilterOrEmpty());
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return false;
    }

    public Double getAmountAt(Long time) {
        if (filter != null) {
            // Range forms include the start and exclude the end, and kind 1's start of -1 lets
            // every day before the end match. Example: bounds [s, e] returns the amount for s but
            // null for e.
            if (filter.getBounds() != null &&
                time >= filter.getStart() &&
                time < filter.getEnd()) {

                return filter.getAmount();
            }
            // A listed day must match the stored value exactly; null is returned when neither form
            // covers the time.
            if (filter.getDates() != null && filter.getDates().contains(time)) {
                return filter.getAmount();
            }
        }
        return null;
    }

    public PeriodFilter getFilter() {
        return filter;
    }

    public List<Integer> getExcludedDays() {
        if (excludedDays == null) excludedDays = new ArrayList<>();
        return excludedDays;
    }

    public boolean isActive() {
        if (filter != null) {
            Long now = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
            if (filter.getBounds() != null) {
                // Active while today is before the range end, or, for the dates form, on or before
                // the last date, which addDate keeps as the latest; the dates list must not be
                // empty.
                return now < filter.getEnd();
            } else if (filter.getDates() != null) {
                return now <= filter.getDates().get(filter.getDates().size() - 1);
            }
        }
        return false;
    }

    /**
     * The special price of a period, while that period has not ended.
     */
    public boolean hasSecondaryPrice() {
        return hasFilter() && isActive();
    }

    public boolean hasFilter() {
        return filter != null;
    }

    public boolean isEmpty() {

        // Changes the object as it checks: an empty excludedDays becomes null, and a filter
        // without an amount is dropped even if it has bounds or dates.
        if (getExcludedDays().size() == 0) {
            setExcludedDays(null);
        }

        if (filter != null && filter.isEmpty()) {
            filter = null;
        }

        return excludedDays == null && filter == null;
    }

    public void setFilter(PeriodFilter filter) {
        this.filter = filter;
    }

    public void setExcludedDays(List<Integer> excludedDays) {
        this.excludedDays = excludedDays;
    }
}
