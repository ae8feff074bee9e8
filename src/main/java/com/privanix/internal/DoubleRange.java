package com.privanix.internal;

/**
 * Range composed of minimum and maximum doubles.
 */
public class DoubleRange {
    /**
     * Both bounds are boxed and may be null; nothing here checks that min is not greater than max.
     */
    private Double min;
    private Double max;

    /**
     * Creates a new <code>DoubleRange</code> with the specified values.
     * @param min Minimum value.
     * @param max Maximum value.
     */
    public DoubleRange(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Accessor for min.
     * @return the minimum value of the range.
     */
    public Double getMin() {
        return min;
    }

    /**
     * Accessor for max.
     * @return the maximum value of the range.
     */
    public Double getMax() {
        return max;
    }
}
