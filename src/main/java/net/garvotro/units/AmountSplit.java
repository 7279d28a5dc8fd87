/*
 * Splits an amount by a scale: a zero scale keeps the amount as given with scale 0; otherwise the
 * amount is reduced by AppUtils.applyPercent's result, or by its whole part when that result
 * exceeds it.
 */
package net.garvotro.units;

import app.util.AppUtils;

public class AmountSplit {

    private Double amount;
    private Integer scale;

    public AmountSplit(Double amount, Integer scale) {

        this.amount = amount;
        this.scale = 0;

        if (scale != 0) {

            Double math = AppUtils.applyPercent(amount, scale);

            if (math > amount) {
                // intValue truncates toward zero, so 12.75 gives whole 12.0, amount 0.75 and scale
                // -12.
                Double whole = (double) (amount.intValue() * 1);
                this.amount = AppUtils.roundTo2Decimals(amount - whole);
                this.scale = (int) (whole * -1.0);
            } else {
                this.amount = AppUtils.roundTo2Decimals(amount - math);
                this.scale = scale;
            }
        }
    }

    public Double getAmount() {
        return amount;
    }

    public Integer getScale() {
        return scale;
    }
}
