/*
 * Stores a small Gson record with three strings, a weight and a stamp, plus lifeState and
 * staleFlag ints that expire and setStale change. New notes start live (1) and fresh (0), and
 * getRevision is always 0.
 */
package app.model;

import java.util.TimeZone;

import com.google.gson.annotations.SerializedName;
import hirondelle.date4j.DateTime;

public class Note implements Identifiable {
    @SerializedName("0")
    public String id ;

    @SerializedName("1")
    public int lifeState ;

    @SerializedName("2")
    public Long stamp ;

    @SerializedName("3")
    public int weight ;

    @SerializedName("4")
    public String first ;

    @SerializedName("5")
    public String third ;

    @SerializedName("6")
    public String second ;

    @SerializedName("7")
    public int staleFlag ;

    @Override
    public int getRevision() {
        return 0 ;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public Long getStamp() {
        return stamp;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public String getId() {
        return id;
    }

    public boolean isFresh() {
        // Fresh only while staleFlag is 0; setStale writes 0 or 1.
        return staleFlag == 0 ;
    }

    public void setStale(boolean stale) {
        this.staleFlag = stale ? 1 : 0 ;
    }

    public void expire() {
        this.lifeState = 0 ;
    }

    public Note() {
    }

    public Note(int weight, String first, String third, String second) {
        // Current local wall-clock time read as if it were UTC, so 10:00 local in any zone is
        // stored as 10:00 UTC.
        this.stamp =
            DateTime
                .forInstant(System.currentTimeMillis(), TimeZone.getDefault())
                .getMilliseconds(
                    TimeZone.getTimeZone("UTC")
                );

        this.weight = weight;

        this.first = first;

        this.third = third;

        this.second = second;

        this.staleFlag = 0 ;

        this.lifeState = 1 ;
    }
}
