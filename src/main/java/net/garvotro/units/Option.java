/*
 * Pairs an integer code with a label. toString returns the label, so printing an option shows the
 * label rather than the code.
 */
package net.garvotro.units;

public class Option {

    private int code;
    private String subtitle;
    private String label;

    public Option(int code, String label) {
        // Delegates to the three-argument constructor with "" as the subtitle.
        this(code, "", label);
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }

    public Option(int code, String subtitle, String label) {
        this.code = code;
        this.subtitle = subtitle;
        this.label = label;
        this.selected = false;
    }

    private boolean selected;
}
