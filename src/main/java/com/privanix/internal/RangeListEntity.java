package com.privanix.internal;

import java.util.List;

/**
 * Named entity with a list of <code>DoubleRange</code> values.
 */
public class RangeListEntity extends NamedEntity {

    private List<DoubleRange> ranges;

    /**
     * Creates a new <code>RangeListEntity</code> with the specified name and ranges.
     * @param name Name.
     * @param ranges <code>DoubleRanges</code> used by this entity.
     */
    public RangeListEntity(String name, List<DoubleRange> ranges) {
        super(name);
        // The list is kept by reference and may be null; individual ranges may carry null bounds.
        this.ranges = ranges;
    }

    /**
     * Accessor for ranges.
     * @return the <code>DoubleRanges</code> associated with this entity.
     */
    public List<DoubleRange> getRanges() {
        return ranges;
    }
}
