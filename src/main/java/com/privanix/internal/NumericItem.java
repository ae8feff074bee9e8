package com.privanix.internal;

/**
 * Item with name and numeric value.
 */
public class NumericItem extends NamedItem {

    /**
     * Stored as a primitive, so unlike the boxed fields elsewhere it can never be null.
     */
    private double value;

    /**
     * Creates a new <code>NumericItem</code> with the specified name and value.
     * @param name Name.
     * @param value Value.
     */
    public NumericItem(String name, double value) {
        super(name);
        this.value = value;
    }

    /**
     * Accessor for value.
     * @return the numeric value.
     */
    public double getValue() {
        return value;
    }
}
