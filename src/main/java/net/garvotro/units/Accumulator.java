/*
 * Keeps running income and expense totals, both starting at 0.0, that callers only add to and read
 * back; adding a null value throws on unboxing.
 */
package net.garvotro.units;

public class Accumulator {

    private Double income;
    private Double expense;

    public Accumulator() {
        expense = 0.0;
        income = 0.0;
    }

    public void addIncome(Double value) {
        income += value;
    }

    public void addExpense(Double value) {
        expense += value;
    }

    public Double getIncome() {
        return income;
    }

    public Double getExpense() {
        return expense;
    }
}
