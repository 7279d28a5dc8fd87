/*
 * Holds a name, a count and a checked state as a Checkable. Only the checked state can change
 * after construction, through setChecked; the name and count stay as the constructor set them.
 */
package net.garvotro.units;

import app.model.Checkable;

public class CheckableCounted implements Checkable  {
    private String name;
    private boolean checked;
    private int count;

    public CheckableCounted(String name, int count, boolean checked) {
        this.name = name;
        this.count = count;
        this.checked = checked;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String getName() {
    return this.name;
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
