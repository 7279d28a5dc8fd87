package app.model;

/**
 * One pending reminder of an event: the moment it fires, the event's master and id, and the
 * reminder setting string it was built from. Rows are keyed by stringEventReminder plus event, so
 * getId is fixed and setId does nothing.
 */
public class Reminder implements Identifiable {

    public Long time;

    public String stringEventReminder;

    public String event;

    public String master;

    public Reminder() {
    }

    public Reminder(Long time, String master, String event, String stringEventReminder) {
        this.time = time;
        this.master = master;
        this.event = event;
        this.stringEventReminder = stringEventReminder;
    }

    public Long getTime() {
        return time;
    }

    public String getSetting() {
        return stringEventReminder;
    }

    public String getEvent() {
        return event;
    }

    public String getMaster() {
        return master;
    }

    @Override
    public void setId(String id) {
        // do nothing
    }

    /**
     * Always "-1": a reminder has no id of its own.
     */
    @Override
    public String getId() {
        return "-1";
    }

    @Override
    public int getRevision() {
        return 0;
    }
}
