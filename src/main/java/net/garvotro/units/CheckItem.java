/*
 * Holds a named item with a fixed position and a checked flag; name and position are set once by
 * the constructor, and only the flag can change afterwards through setChecked.
 */
package net.garvotro.units;

import app.model.Checkable;

/**
 * Item that can be checked
 */
public class CheckItem implements Checkable {

    private String name;
    private int position;
    private boolean checked;

    public CheckItem(String name, int position,  boolean checked) {
        this.name = name;
        this.position = position;
        this.checked = checked;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }
}
