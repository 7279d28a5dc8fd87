/*
 * Contract for named items whose checked flag callers can toggle.
 */
package app.model;

public interface Checkable {
    String getName();
    boolean isChecked();
    void setChecked(boolean checked);
}
