/*
 * Accumulates a count and an amount under a title, alongside a fixed limit and note. addCount and
 * addAmount add onto the values the constructor set, and the getters read the running totals.
 */
package net.garvotro.units;

public class Tally {

    private String title;
    private Double amount;
    private int count;
    private int limit;
    private String note;

    public Tally(String title, Double amount, int count, int limit, String note) {
        this.title = title;
        this.amount = amount;
        this.count = count;
        this.limit = limit;
        this.note = note;
    }

    public void addCount(int rebooked) {
        this.count += rebooked;
    }

    public void addAmount(Double money) {
        // Both Doubles are unboxed, so a null amount or a null money throws NullPointerException.
        this.amount += money;
    }

    public String getTitle() {
        return title;
    }

    public int getLimit() {
        return limit;
    }

    public int getCount() {
        return count;
    }

    public String getNote() {
        return note;
    }

    public Double getAmount() {
        return amount;
    }
}
