/*
 * Holds a start and an end as Long, a min and a max as Double, an int step and a label. All are
 * set once in the constructor and exposed only through getters, so an instance never changes.
 */
package net.garvotro.units;

public class Span {

    private Long start, end;
    private Double min, max;
    private int step;
    private String label;

    public Span(Long start, Long end, Double min, Double max, int step, String label) {
        this.start = start;
        this.end = end;
        this.min = min;
        this.max = max;
        this.step = step;
        this.label = label;
    }

    public Long getStart() {
        return start;
    }

    public Long getEnd() {
        return end;
    }

    public Double getMin() {
        return min;
    }

    public String getLabel() {
        return label;
    }

    public Double getMax() {
        return max;
    }

    public int getStep() {
        return step;
    }
}
