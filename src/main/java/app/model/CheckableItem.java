/*
 * Checkable entry serialized by Gson under numeric keys, with the checked flag and the revision
 * kept out of the serialized form.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class CheckableItem implements Identifiable, Checkable {

    /**
     * UI-only selection state; transient, so every deserialized item starts unchecked.
     */
    private transient boolean checked = false;

    @SerializedName("0")
    public String id;

    @SerializedName("1")
    public int status;

    @SerializedName("2")
    public String name;

    @SerializedName("3")
    public int priority;

    /**
     * Not serialized; set to 1 for new items and raised by incrementRevision.
     */
    public transient int revision;

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CheckableItem() {
    }

    @Override
    public boolean isChecked() {
        return checked;
    }


    @Override
    public int getRevision() {
        return revision;
    }

    public int getPriority() {
        return priority;
    }

    public void incrementRevision() {
        this.revision += 1;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void resetStatus() {
        this.status = 0;
    }

    /**
     * New items start with status 1, priority 0 and revision 1, and resetStatus later sets status
     * to 0; id stays null until setId.
     */
    public CheckableItem(String name) {
        this.name = name;
        this.priority = 0;
        this.status = 1;
        this.revision = 1;
    }

}
