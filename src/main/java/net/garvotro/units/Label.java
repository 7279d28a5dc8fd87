/*
 * Wraps one text string that can be read and replaced.
 */
package net.garvotro.units;

public class Label {

    private String text;

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
