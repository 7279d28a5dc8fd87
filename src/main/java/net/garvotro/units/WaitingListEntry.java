/*
 * Describes which days and times a waiting-list entry accepts, with one stored form for the days
 * (an until day, a start–end range or a list) and one for the times (a range with keys "s" and
 * "e", a list, or none). The transient kinds and cachedEnd are not stored; updateKinds derives
 * them from whichever fields are set and must run after deserialization, since until then the
 * include checks return false. setDateKind and setTimeKind clear the other forms and seed
 * defaults, and the describe methods build display text from the current kinds.
 */
package net.garvotro.units;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;
import net.garvotro.R;
import net.garvotro.app.App;
import app.util.AppUtils;
import app.util.TimeFormatter;
import hirondelle.date4j.DateTime;

public class WaitingListEntry {

    @SerializedName("3") List<Long> dates;
    @SerializedName("5") List<Integer> times;
    @SerializedName("1") Long untilDate;
    @SerializedName("2") Map<String, Long> dateRange;
    @SerializedName("4") Map<String, Integer> timeRange;

    /**
     * cachedEnd is the last accepted day, read by isExpired. dateKind is 1 until, 2 range, 3 list;
     * timeKind is 4 before, 5 after, 6 range, 7 list, 8 any time.
     */
    private transient Long cachedEnd;
    private transient int dateKind;
    private transient int timeKind;

    public WaitingListEntry() {
    }

    /**
     * Sets directly what updateKinds would derive for an entry with only an until day; having no
     * time fields means kind 8.
     */
    public WaitingListEntry(Long untilDate) {
        this.untilDate = untilDate;
        dateKind = 1;
        cachedEnd = untilDate;
        timeKind = 8;
    }

    public boolean addDate(Long date) {
        // Needs dates to be non-null, as after setDateKind(3); duplicates return false, and
        // sorting keeps the last entry the latest, which updateKinds takes as cachedEnd.
        if (!dates.contains(date)) {
            dates.add(date);
            Collections.sort(dates);
            return true;
        }
        return false;
    }

    public boolean addTime(Integer time) {
        // Needs times to be non-null, as after setTimeKind(7), and follows the same duplicate and
        // sort rules as addDate.
        if (!times.contains(time)) {
            times.add(time);
            Collections.sort(times);
            return true;
        }
        return false;
    }

    public boolean isSame(WaitingListEntry other) {
        try {
            // The getters turn a null until day into 0 and null dates or a null date range into
            // empty collections, so missing and empty compare alike; timeRange and times are
            // compared as stored.
            return AppUtils.objectsEqual(this.getUntilDate(), other.getUntilDate())
                && AppUtils.objectsEqual(this.getDateRange(), other.getDateRange())
                && AppUtils.objectsEqual(this.getDates(), other.getDates())
                && AppUtils.objectsEqual(this.getTimeRange(), other.getTimeRange())
                && AppUtils.objectsEqual(this.getTimes(), other.getTimes());
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return false;
    }

    public String describeDates() {
        switch (dateKind) {
            case 1:
                return App.getAppContext().getResources().getString(R.string.string_until_date) +
                    ": " + TimeFormatter.formatCustomDate(untilDate);
            case 2:
                return App.getAppContext().getResources().getString(R.string.string_period) +
                    ": " + TimeFormatter.formatCustomDate(dateRange.get("s")) + " - "
                    + TimeFormatter.formatCustomDate(dateRange.get("e"));
            case 3:
                List<String> dates = new ArrayList<>();
                for (Long date : this.dates) {
                    dates.add(TimeFormatter.formatCustomDate(date));
                }
                return App.getAppContext().getResources().getString(R.string.waiting_list_actual_type_dates) +
                    ": " + TextUtils.join(",  ", dates);
        }
        return "";
    }

    public String describeTimes() {
        switch (timeKind) {
            case 4:
                // Before shows only the end value and after only the start value, since the other
                // end is fixed.
                return App.getAppContext().getResources().getString(R.string.waiting_list_actual_time_before).toLowerCase() + " " +
                    TimeFormatter.formatTime(timeRange.get("e"));
            case 5:
                return App.getAppContext().getResources().getString(R.string.waiting_list_actual_time_after).toLowerCase() + " " +
                    TimeFormatter.formatTime(timeRange.get("s"));
            case 6:
                return TimeFormatter.formatTime(timeRange.get("s")) + " - " +
                    TimeFormatter.formatTime(timeRange.get("e"));
            case 7:
                List<String> times = new ArrayList<>();
                for (Integer time : this.times) {
                    times.add(TimeFormatter.formatTime(time));
                }
                return TextUtils.join(",  ", times);
            case 8:
                return App.getAppContext().getResources().getString(R.string.waiting_list_actual_time_all).toLowerCase();
        }
        return "";
    }

    public int getDateKind() {
        return dateKind;
    }

    public int getTimeKind() {
        return timeKind;
    }

    public Long getCachedEnd() {
        return cachedEnd;
    }

    public Long getUntilDate() {
        return untilDate == null ? 0 : untilDate;
    }

    public List<Long> getDates() {
        // The empty list returned for a null field is new and not kept, so adding to it changes
        // nothing.
        return dates == null ? new ArrayList<Long>() : dates;
    }

    public Map<String, Long> getDateRange() {
        return dateRange == null ? new HashMap<String, Long>() : dateRange;
    }

    public int getTimeBoundary() {
        // Returns the one editable end of the range: "e" for before, "s" for after, 0 for any
        // other kind; setTimeValue writes the same end.
        switch (timeKind) {
            case 4:
                return timeRange.get("e");
            case 5:
                return timeRange.get("s");
            default:
                return 0;
        }
    }

    public Map<String, Integer> getTimeRange() {
        return timeRange;
    }

    public List<Integer> getTimes() {
        return times;
    }

    public void updateKinds() {
        // Date forms are tried in the order until, range, list; if none is set, dateKind and
        // cachedEnd keep their previous values.
        if (untilDate != null) {
            cachedEnd = untilDate;
            dateKind = 1;
        } else if (dateRange != null) {
            cachedEnd = dateRange.get("e");
            dateKind = 2;
        } else if (dates != null) {
            cachedEnd = dates.get(dates.size() - 1);
            dateKind = 3;
        }

        if (timeRange != null) {
            // Examples: s=540, e=1080 and s=0, e=1440 both give 6; s=0, e=720 gives 4; s=720,
            // e=1440 gives 5.
            if ((timeRange.get("s") > 0 && timeRange.get("e") < 1440) ||
                (timeRange.get("s") == 0 && timeRange.get("e") == 1440)) {
                timeKind = 6;
            } else if (timeRange.get("s") == 0) {
                timeKind = 4;
            } else if (timeRange.get("e") == 1440) {
                timeKind = 5;
            }
        } else if (times != null) {
            timeKind = 7;
        } else {
            timeKind = 8;
        }
    }

    public boolean isDateIncluded(Long date) {
        switch (dateKind) {
            case 1:
                // The until form includes the until day itself, and the range form includes both
                // ends.
                return !(date > untilDate);
            case 2:
                return !(date < dateRange.get("s")
                    || date > dateRange.get("e"));
            case 3:
                return dates.contains(date);
        }
        return false;
    }

    public boolean isTimeIncluded(Integer time) {
        switch (timeKind) {
            case 4:
            case 5:
            case 6:
                // Kinds 4 to 6 share one inclusive check, which works because before keeps s at 0
                // and after keeps e at 1440. Example: before with e=720 accepts 0 through 720.
                return time >= getTimeRange().get("s")
                    && time <= getTimeRange().get("e");
            case 7:
                return getTimes().contains(time);
            case 8:
                return true;
        }
        return false;
    }

    public boolean isExpired() {
        // The entry stays valid through its end day and expires the day after; cachedEnd must
        // first be set by the constructor or by updateKinds.
        return DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")) > cachedEnd;
    }

    public void setUntilDate(Long untilDate) {
        this.untilDate = untilDate;
    }

    public void setDateKind(int dateKind) {
        switch (dateKind) {
            case 1:
                dateRange = null;
                dates = null;
                // cachedEnd is not updated here, so call updateKinds before isExpired to pick up
                // the new end.
                this.untilDate = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
                break;
            case 2:
                untilDate = null;
                dates = null;
                dateRange = new HashMap<>();
                dateRange.put("s", DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC")));
                dateRange.put("e", DateTime.today(TimeZone.getDefault()).plusDays(7).getMilliseconds(TimeZone.getTimeZone("UTC")));
                break;
            case 3:
                dateRange = null;
                untilDate = null;
                dates = new ArrayList<>();
        }
        // The kind is stored even for a value no case handles, in which case no fields change.
        this.dateKind = dateKind;
    }

    public void setTimeKind(int timeKind) {
        switch (timeKind) {
            case 4:
                times = null;
                timeRange = new HashMap<>();
                timeRange.put("s", 0);
                // The defaults are: before ends at 720, after starts at 720, and the range runs
                // from 540 to 1080.
                timeRange.put("e", 720);
                break;
            case 5:
                times = null;
                timeRange = new HashMap<>();
                timeRange.put("s", 720);
                timeRange.put("e", 1440);
                break;
            case 6:
                times = null;
                timeRange = new HashMap<>();
                timeRange.put("s", 540);
                timeRange.put("e", 1080);
                break;
            case 7:
                timeRange = null;
                times = new ArrayList<>();
                break;
            case 8:
                // Clearing both fields lets updateKinds map the entry back to 8.
                timeRange = null;
                times = null;
                break;
        }
        this.timeKind = timeKind;
    }

    public void setTimeValue(int value) {
        // Only kinds 4 and 5 react, and timeRange must be non-null. The fixed end is written again
        // so that the range keeps the shape updateKinds recognises.
        switch (timeKind) {
            case 4:
                timeRange.put("s", 0);
                timeRange.put("e", value);
                break;
            case 5:
                timeRange.put("s", value);
                timeRange.put("e", 1440);
                break;
        }
    }
}
