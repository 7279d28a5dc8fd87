package net.garvotro.units;

import app.util.AppUtils;

/**
 * setValue rounds through AppUtils.roundTo2Decimals, but the two-argument constructor stores the
 * value unrounded.
 */
public class NameValue {
    private String name = "";
    private Double value = 0d;

    public String getName() {
        return name;
    }

    /**
     * The result is the name, a colon, then the value formatted by AppUtils.formatDouble.
     */
    public String toKeyValueString(){
        return this.name + ":" + AppUtils.formatDouble(this.value);
    }

    public Double getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Double value) {
        this.value = AppUtils.roundTo2Decimals(value);
    }

    public NameValue(String name, Double value) {
        this.name = name;
        this.value = value;
    }

    public NameValue(){

    }
}
