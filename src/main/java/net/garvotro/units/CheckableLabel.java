/*
 * A Checkable made of a name and a checked flag. The name is fixed at construction, and setChecked
 * alone changes the flag.
 */
package net.garvotro.units;

import app.model.Checkable;

public class CheckableLabel implements Checkable {
    private String name;
    private boolean checked;

    public CheckableLabel(String name, boolean checked)  {
        this.name = name;
        this.checked = checked;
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
