package net.garvotro.units;

/**
 * Reminder configuration made of a type and a minute offset.
 */
public class ReminderSetting {

    private int type;
    private int minutes;

    public ReminderSetting(int type, int minutes) {
        this.type = type;
        this.minutes = minutes;
    }

    /**
     * @return the stored offset in minutes
     */
    public int getMinutes() {
        return minutes;
    }

    /**
     * @return the reminder type
     */
    public int getType() {
        return type;
    }

    /**
     * Produces "type:minutes", so type 2 with 60 minutes gives "2:60". This is the form the string
     * constructor parses.
     */
    public String encode() {
        return type + ":" + minutes;
    }

    /**
     * @return {@code true} when minutes hold the sentinel value -1500000
     */
    public boolean isUnset() {
        return minutes == -1500000;
    }

    /**
     * @return {@code true} when minutes are greater than zero
     */
    public boolean isPositive() {
        return minutes > 0;
    }

    /**
     * @return {@code true} when type is {@code 0}
     */
    public boolean isNone() {
        return type == 0;
    }

    /**
     * @return {@code true} when minutes are zero or less
     */
    public boolean isNonPositive() {
        // Also true for the -1500000 value checked by isUnset.
        return minutes <= 0;
    }

    /**
     * @return {@code true} when type is {@code 5}
     */
    public boolean isType5() {
        return type == 5;
    }

    /**
     * @return {@code true} when type is {@code 2}
     */
    public boolean isType2() {
        return type == 2;
    }

    /**
     * @return {@code true} when type is {@code 1}
     */
    public boolean isType1() {
        return type == 1;
    }

    /**
     * @return {@code true} when type is {@code 4}
     */
    public boolean isType4() {
        return type == 4;
    }

    /**
     * @return {@code true} when type is {@code 3}
     */
    public boolean isType3() {
        return type == 3;
    }

    // Types: 0 automatic SMS, 1 notification on the device, 2 SMS, 3 WhatsApp, 4 Viber and 5 a
    // call, sent by hand from the reminders centre.

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Unlike encode(), this ends with ';', so its output cannot be fed back to the string
        // constructor.
        return type + ":" + minutes + ";";
    }

    public ReminderSetting(String code) {
        // Needs at least two ':'-separated integers, or parsing throws. Parts after the second are
        // ignored.
        String[] elements = code.split(":");
        this.type = Integer.parseInt(elements[0]);
        this.minutes = Integer.parseInt(elements[1]);
    }
}
