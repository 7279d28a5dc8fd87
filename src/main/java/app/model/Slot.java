/*
 * Holds one Gson-serialized slot with an index, name, optional date and width, plus a transient
 * ticks counter that serves as its revision. A slot is open while state is nonzero. The
 * three-argument constructor opens it with width 0 and ticks 1, and close sets state to 0.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class Slot implements Identifiable {
    @SerializedName("0")
    public String id ;

    @SerializedName("1")
    public int state ;

    /**
     * Not serialized, so after Gson loading it starts at 0.
     */
    public transient int ticks ;

    @SerializedName("2")
    public int slotIndex ;

    @SerializedName("3")
    public String slotName ;

    /**
     * A boxed Integer, so it may be null after loading.
     */
    @SerializedName("4")
    public Integer slotDate ;

    @SerializedName("5")
    public int slotWidth ;

    public Integer getSlotDate() {
        return slotDate;
    }

    @Override
    public int getRevision() {
        return ticks ;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getSlotName() {
        return slotName;
    }

    public int getSlotWidth() {
        return slotWidth;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public boolean isOpen() {
        return state != 0;
    }

    public void tick() {
        ticks ++ ;
    }

    public void setSlotDate(Integer slotDate) {
        this.slotDate = slotDate;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public void setSlotWidth(int slotWidth) {
        this.slotWidth = slotWidth;
    }

    public void close() {
        this.state = 0 ;
    }

    public Slot() {
    }

    @Override
    public String getId() {
        return id;
    }

    public Slot(int index, String name, Integer slotDate) {
        slotIndex = index ;

        slotName = name ;

        this.slotDate = slotDate ;

        slotWidth = 0 ;

        ticks = 1 ;

        state = 1 ;
    }
}
