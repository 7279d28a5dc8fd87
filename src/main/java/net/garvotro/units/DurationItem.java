package net.garvotro.units;

/**
 * A named duration in minutes, e.g. one weekday with its free-time interval. The key identifies
 * the entry (the weekday number); the minutes can be changed by the list that shows it.
 */
public class DurationItem {
    private String name;
    private int key;
    private Integer minutes;

    public DurationItem(String name, int key, Integer minutes) {
        this.name = name;
        this.key = key;
        this.minutes = minutes;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public Integer getMinutes() {
        return minutes;
    }

    public void setMinutes(Integer minutes) {
        this.minutes = minutes;
    }

}
