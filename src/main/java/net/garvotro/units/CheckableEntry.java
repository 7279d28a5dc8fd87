/*
 * Pairs a name and a description with a checked state as a Checkable. The constructor fixes the
 * name and description, and setChecked is the only way to change the checked state afterwards.
 */
package net.garvotro.units;

import app.model.Checkable;

public class CheckableEntry implements Checkable {
    private String name;
    private String description;
    private boolean checked;

    public CheckableEntry(String name, String description, boolean checked) {
        this.name = name;
        this.description = description;
        this.checked = checked;
    }

    public String getDescription() {
        return description;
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
