package net.garvotro.units;

import app.util.AppUtils;

/**
 * A name with an index and a value rounded to two decimals.
 */
public class NamedValue {

    private String name;
    private int index;
    private Double value;

    /**
     * Stores the attributes, rounding the value to two decimal places on construction.
     * @param name  the name
     * @param index the index
     * @param value the value
     */
    public NamedValue(String name, int index, Double value) {
        this.name = name;
        this.index = index;
        // Values are rounded here and in setValue, so the stored value is always the rounded form.
        this.value = AppUtils.roundTo2Decimals(value);
    }

    public int getIndex() {
        return index;
    }

    // A service of a record: name is the service id, index the count, value the price.

    public String getName() {
        return name;
    }

    public String describe() {
        // Fields are joined with ':', so a name containing ':' makes the parts ambiguous.
        return name + ":" + index + ":" + AppUtils.formatDouble(this.value);
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = AppUtils.roundTo2Decimals(value);
    }
}
