package com.privanix.internal;

import java.util.List;

/**
 * Named entity with a list of strings
 */
public class ListEntity extends NamedEntity {

    private List<String> values;

    /**
     * Creates a new <code>ListEntity</code> with the specified name and values.
     * @param name Name.
     * @param values String values.
     */
    public ListEntity(String name, List<String> values) {
        super(name);
        // The list is kept by reference, so later changes by the caller show through getValues.
        this.values = values;
    }

    /**
     * Accessor for values.
     * @return the string values.
     */
    public List<String> getValues() {
        return values;
    }
}
