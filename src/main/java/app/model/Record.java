/*
 * Gson-serialized record keyed by digit strings, carrying a time, name, score and note plus an
 * unserialized revision.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Record implements Identifiable {

    @SerializedName("0")
    public String id;
    @SerializedName("1")
    public int state;
    @SerializedName("2")
    public String name;
    @SerializedName("3")
    public Long time;

    @SerializedName("4")
    public Double score;

    @SerializedName("5")
    public String note;

    /**
     * Transient, so Gson does not write it and a deserialized record has 0 here.
     */
    public transient int revision;

    public Record() {
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getRevision() {
        return revision;
    }

    public Double getScore() {
        return score;
    }

    public String getNote() {
        return note;
    }

    public Long getTime() {
        return time;
    }

    /**
     * New records get state 1 and revision 1; id stays null until setId assigns one.
     */
    public Record(Long time, String name, Double score, String note) {
        this.name = name;
        this.time = time;
        this.score = score;
        this.note = note;
        this.revision = 1;
        this.state = 1;
    }

    public void setName(String name) {
        this.name = name;
    }
}
