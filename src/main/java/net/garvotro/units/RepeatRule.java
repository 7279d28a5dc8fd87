/*
 * Holds a repeat schedule: a type code, a start day, per-weekday flags, working-hour ranges keyed
 * by weekday, and an optional cycle of day counts. The boolean constructor seeds a non-repeating
 * rule starting today. extraRanges and dayBounds stay null until their getters create them, and
 * isSame reads both through those getters. Gson stores each field under a numeric key.
 */
package net.garvotro.units;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;
import app.util.AppUtils;
import hirondelle.date4j.DateTime;

/**
 * Repeat settings. isDue checks day flags and startTime first, then the type: 1 never repeats, 8
 * and 9 use date.getDay() parity, and other types use the dayBounds cycle.
 */
public class RepeatRule {

    @SerializedName("1")
    public int type;

    @SerializedName("2")
    public long startTime;

    @SerializedName("3")
    public Map<Integer, Integer> dayFlags;

    @SerializedName("4")
    public Map<Integer, Map<String, Integer>> timeRanges;

    @SerializedName("5")
    public Map<Integer, Map<String, Integer>> excludedRanges;

    @SerializedName("6")
    public Map<Integer, ArrayList<Map<String, Integer>>> extraRanges;

    @SerializedName("7")
    public List<Integer> dayBounds;


    public RepeatRule(boolean initValues) {
        this.type = 1;
        // Today's local midnight read as UTC milliseconds, the same day value isDue compares
        // against.
        this.startTime = DateTime.today(TimeZone.getDefault()).getMilliseconds(TimeZone.getTimeZone("UTC"));
        this.dayFlags = new HashMap<>();
        this.timeRanges = new HashMap<>();
        this.excludedRanges = new HashMap<>();
        // Keys 1 to 7 get flag 0 so isDayEnabled finds an entry for each weekday number; a missing
        // key would fail when the null Integer is unboxed.
        for (int i = 1; i < 8; i++) {
            this.dayFlags.put(i, 0);
        }
        Map<String, Integer> timeRange = new HashMap<>();
        // Default general hours are 540 to 1080 minutes, that is 9:00 to 18:00.
        timeRange.put("s", 540);
        timeRange.put("e", 1080);
        this.timeRanges.put(0, timeRange);
    }

    public boolean isDayEnabled(int day) {
        return dayFlags.get(day) == 1;
    }

    public boolean isDue(DateTime date) {
        if (isDayEnabled(date.getWeekDay()) || date.getMilliseconds(TimeZone.getTimeZone("UTC")) < this.startTime) {
            return true;
        }
        if (type == 1) {
            return false;
        }
        if (type == 8) {
            return date.getDay() % 2 == 1;
        }
        if (type == 9) {
            return date.getDay() % 2 == 0;
        }
        // With dayBounds [a, b], the day distance from startTime modulo a+b must be at least a.
        // Example: type 5 gives [2, 3]; distances 0–1 are not due, 2–4 are, and 7 (7 % 5 = 2) is
        // due again.
        return Math.abs(date.numDaysFrom(DateTime.forInstant(startTime, TimeZone.getTimeZone("UTC")))) % (getDayBounds().get(0) + getDayBounds().get(1)) >= getDayBounds().get(0);
    }

    public boolean isSame(RepeatRule other) {
        try {
            // getDayBounds and getExtraRanges fill in missing values on both objects, so a null
            // extraRanges equals an empty one; any exception is logged and returns false.
            return this.type == other.type
                && this.startTime == other.startTime
                && this.getDayBounds().equals(other.getDayBounds())
                && this.dayFlags.equals(other.dayFlags)
                && this.timeRanges.equals(other.timeRanges)
                && this.excludedRanges.equals(other.excludedRanges)
                && this.getExtraRanges().equals(other.getExtraRanges());
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return false;
    }


    public Map<Integer, ArrayList<Map<String, Integer>>> getExtraRanges() {
        if (extraRanges == null) extraRanges = new HashMap<>();
        return extraRanges;
    }

    /**
     * Work hours ("s" start, "e" end, in minutes) by weekday; key 0 holds the general hours.
     */
    public Map<Integer, Map<String, Integer>> getWorkHoursByWeekDay() {
        return timeRanges;
    }

    public int getType() {
        return type;
    }

    public List<Integer> getDayBounds() {
        if (dayBounds == null) {
            // Splits the type into two halves, floor first: type 4 gives [2, 2] and type 7 gives
            // [3, 4]. Types of 0 or less get [1, 0], whose cycle never reaches the due threshold.
            if (type > 0) {
                dayBounds = Arrays.asList(
                    (int) Math.floor(type / 2d),
                    (int) Math.ceil(type / 2d));
            } else {
                dayBounds = Arrays.asList(1, 0);
            }
        }
        return dayBounds;
    }

    public void setExtraRanges(Map<Integer, ArrayList<Map<String, Integer>>> extraRanges) {
        this.extraRanges = extraRanges;
    }

    public void setType(int type) {
        this.type = type;
    }
}
